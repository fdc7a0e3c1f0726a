/*
 * Handles the parsed reply to the sign-in request, hiding the loading indicator first. On the
 * success code it gives the sign view its signed look, redirects its click, marks the user as
 * signed, bumps the task count, saves the user, then refreshes the task view and shows the dialog.
 * Any other code shows the server's message in a long toast.
 */
package com.dorrevik.fragment;

import android.widget.Toast;

import com.android.volley.Response;
import com.dorrevik.data.to.SignResult;
import com.dorrevik.util.ResourceLookup;
import com.dorrevik.util.Util;

final class UserCenterSignResponseListener implements Response.Listener<SignResult> {
    final /* synthetic */ UserCenterSignClickListener outer;

    private static UserCenterSignClickListener getOuter(UserCenterSignResponseListener listener) {
        return listener.outer;
    }

    UserCenterSignResponseListener(UserCenterSignClickListener outer) {
        this.outer = outer;
    }

    private void handleSignResult(SignResult result) {
        this.outer.fragment.dismissLoading();
        // 2000 marks a successful sign-in
        if(result.getCode() == 2000L) {
            this.outer.fragment.signText.setBackgroundResource(ResourceLookup.DrawableRes.dcnSignedBg);
            this.outer.fragment.signText.setText(this.outer.fragment.getResources().getString(ResourceLookup.StringRes.dcnSigned));
            // Replacing the layout's click listener sends later taps to
            // SignedDetailPageClickListener, which gets this listener so it can reach the
            // fragment.
            this.outer.fragment.signLayout.setOnClickListener(new SignedDetailPageClickListener(this));
            this.outer.fragment.user.setSignStatus(1);
            // Increments the finished count of user.getTask() by one, for example 4 becomes 5, before the
            // user is saved.
            this.outer.fragment.user.getTask().setFinishedCount(this.outer.fragment.user.getTask().getFinishedCount() + 1);
            // Saving comes after both user changes, so the stored user holds the new sign status
            // and count.
            Util.saveUser(this.outer.fragment.getHostContext(), this.outer.fragment.user);
            this.outer.fragment.updateTaskView();
            this.outer.fragment.showSignDialog(result);
        } else {
            Toast.makeText(this.outer.fragment.getHostContext(), result.getMessage(), Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public void onResponse(SignResult result) {
        this.handleSignResult(result);
    }
}
