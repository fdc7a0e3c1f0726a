/*
 * Button handler that opens the init info's download URL in a browser from the helper's activity,
 * reaching the helper through the init response listener it was built with.
 */
package com.dorrevik.fragment;

import android.content.DialogInterface;
import android.net.Uri;
import android.widget.Toast;

import com.dorrevik.data.to.InitInfoTO;
import com.dorrevik.util.ResourceLookup;
import com.dorrevik.util.Util;

final class InitInfoOpenUrlClickListener implements DialogInterface.OnClickListener {

    final InitResponseListener listener;
    private final InitInfoTO commonInfo;
    private final Uri uri;

    InitInfoOpenUrlClickListener (InitResponseListener listener, InitInfoTO commonInitInfo, Uri uri) {
        this.listener = listener;
        this.commonInfo = commonInitInfo;
        this.uri = uri;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        String downloadUrl = commonInfo.getDownloadUrl();
        // The branch depends on the request uri given at construction, not on downloadUrl: a
        // non-null uri opens downloadUrl in the browser, while a null one shows the open-failed
        // toast on the application context.
        if (uri != null) {
            Util.openBrowser(listener.helper.activity, downloadUrl);
        } else {
            Toast.makeText(
                    listener.helper.appContext,
                    ResourceLookup.StringRes.dcnOpenUrlFailed, Toast.LENGTH_SHORT)
                    .show();
        }
    }
}
