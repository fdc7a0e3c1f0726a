/*
 * Handles a sign response for a FloatMenuWindow: on code 2000 it marks the user signed, saves the
 * user, swaps the sign button for the task button and shows the reward dialog; any other code
 * shows the server's message as a toast.
 */
package com.dorrevik.widget;

import android.view.View;
import android.widget.Toast;

import com.android.volley.Response;
import com.dorrevik.data.to.SignResult;
import com.dorrevik.data.to.TaskTo;
import com.dorrevik.util.ResourceLookup;
import com.dorrevik.util.Util;

final class SignResponseListener implements Response.Listener<SignResult> {

	final FloatMenuWindow owner;

    SignResponseListener(FloatMenuWindow t) {
        this.owner = t;
    }

	@Override
    public final void onResponse(SignResult result) {
        owner.dismissProgress();
        if (result.getCode() == 2000l) {
            owner.signButton
                    .setBackgroundResource(ResourceLookup.DrawableRes.dcnSignButtonSignedBg);
            owner.signButton
                    .setText(owner.context.getResources().getString(
                            ResourceLookup.StringRes.dcnSigned));
            // Replacing the listener stops later taps from reopening the progress dialog.
            owner.signButton.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // 已签到，点击不再发起签到
                }
            });
            // Raising the finished count before saving and calling updateTaskButton makes the new
            // label include this sign-in, e.g. 2/5 becomes 3/5.
            owner.user.setSignState(1);
            TaskTo taskTo = owner.user.getTask();
            if (taskTo != null)
                taskTo.setFinishedCount(
                        owner.user.getTask().getFinishedCount() + 1);
            Util.saveUser(owner.context, owner.user);
            owner.taskButton.setVisibility(View.VISIBLE);
            owner.signButton.setVisibility(View.GONE);
            owner.updateTaskButton();
            owner.showSignResult(result);
        } else {
            Toast.makeText(owner.context, result.getMessage(),
                    Toast.LENGTH_LONG).show();
        }

    }
}
