/*
 * Reacts to a failed Volley login request by dismissing the loading indicator and showing a
 * centred network-error toast, unless the fragment has already left its activity.
 */
package com.dorrevik.fragment;

import android.view.Gravity;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.dorrevik.util.ResourceLookup;

/**
 * 登录接口异常回调
 */
final class LoginErrorListener implements Response.ErrorListener {
    final LoginFragment fragment; // 父fragment的引用

    LoginErrorListener(LoginFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        // Returning early also skips dismissLoading, since a detached fragment has no screen left
        // to update.
        if (fragment.getActivity() == null) {
            return;
        }
        fragment.dismissLoading();
        Toast toast = Toast.makeText(fragment.context,
                fragment.context.getString(ResourceLookup.StringRes.dcnNetworkError), Toast.LENGTH_SHORT);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
    }
}
