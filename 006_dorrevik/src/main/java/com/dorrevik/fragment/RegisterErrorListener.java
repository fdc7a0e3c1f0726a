/*
 * Handles a failed background registration for LoginFragment by retrying the login a few times
 * over plain HTTP. After that it gives up with a toast and a callback. The retry counter is the
 * static LoginFragment.loginRetryCount, so every listener and fragment instance shares it.
 */
package com.dorrevik.fragment;

import com.dorrevik.LoginInfo;
import com.dorrevik.android.volley.Response;
import com.dorrevik.android.volley.VolleyError;
import com.dorrevik.data.ServerUrls;
import com.dorrevik.util.ResConstants;
import com.dorrevik.util.SdkCallbackHolder;

//后台注册失败回调
class RegisterErrorListener implements Response.ErrorListener{

    final LoginFragment loginFragment;
    RegisterErrorListener(LoginFragment loginFragment){
    	this.loginFragment = loginFragment;
    }
    @Override
    public void onErrorResponse( VolleyError error ) {
    	// No work is done once the fragment has no activity.
    	if(loginFragment.getActivity() == null){
    		return;
    	}
    	new StringBuilder("HttpReqCount register = ").append(LoginFragment.loginRetryCount);
        // Counts 0, 1 and 2 each retry and post message 100016 after 3 seconds. The fourth failure
        // resets the count to 0, reports code 2001 with the error message, or an empty string when
        // the error is null, and starts one more login.
        if( LoginFragment.loginRetryCount < 3) {
            ServerUrls.useHttps = false;
            loginFragment.executeLogin();
            LoginFragment.loginRetryCount++;
            loginFragment.handler.sendEmptyMessageDelayed(100016, 3000);
        } else {
            LoginFragment.loginRetryCount = 0;
            loginFragment.hideLoading();
            loginFragment.showToast(loginFragment.activity.getString(ResConstants.StringIds.registerFailed));
            // 允许执行有回调通知
            if(null != SdkCallbackHolder.loginCallback) {
                String value = "";
                if( null != error ) {
                    value = error.getMessage();
                }
                SdkCallbackHolder.loginCallback.callback(2001, new LoginInfo(value));
            }
            loginFragment.executeLogin();
        }
    }
    
}
