/*
 * Receives the reply to a crash upload and only logs its message under the shared tag, logging an
 * empty string when the reply is null.
 */
package com.dorrevik.util;

import android.util.Log;

import com.android.volley.Response;
import com.dorrevik.data.to.BaseTO;

final class CrashResponseListener implements Response.Listener<BaseTO> {
	final CrashHandler crashHandler;
	
	CrashResponseListener(CrashHandler handler){
		this.crashHandler = handler;
	}
    private static void logResponse(BaseTO response) {
        Log.d("com.dorrevik", response == null ? "" : response.getMessage());
    }

    @Override
    public void onResponse(BaseTO response) {
        logResponse(response);
    }
}
