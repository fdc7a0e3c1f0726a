/*
 * Handles the server reply to a sign-in request from FloatMenuWindow. Code 2000 marks the user as
 * signed, saves the user and swaps the sign button for the task button. Any other code shows the
 * reply's message in a long toast.
 */
package com.dorrevik.widget;

import android.widget.Toast;

import com.android.volley.Response;
import com.dorrevik.data.to.SignResult;
import com.dorrevik.data.to.TaskTo;
import com.dorrevik.util.ResourceLookup;
import com.dorrevik.util.Util;

final class SignResponseCallback implements Response.Listener<SignResult> {
    final FloatMenuWindow task;

    SignResponseCallback(FloatMenuWindow signTask) {
        this.task = signTask;
    }

    @Override
    public final void onResponse(SignResult signResult) {
        this.task.dismissProgress();
        if (signResult.getCode() == 2000L) {
            this.task.signButton.setBackgroundResource(ResourceLookup.DrawableRes.dcnSignedButtonBg);
            this.task.signButton.setText(this.task.context.getResources().getString(ResourceLookup.StringRes.dcnSignedText));
            // Removing the listener stops an already signed user from sending the request again.
            this.task.signButton.setOnClickListener(null);
            this.task.user.setSignState(1);
            TaskTo taskTo = this.task.user.getTask();
            // A user without a task is still marked signed; only the finished-count update is
            // skipped.
            if (taskTo != null) {
                taskTo.setFinishedCount(this.task.user.getTask().getFinishedCount() + 1);
            }
            Util.saveUser(this.task.context, this.task.user);
            // 0 is View.VISIBLE and 8 is View.GONE, so the sign button also leaves the layout.
            this.task.taskButton.setVisibility(0);
            this.task.signButton.setVisibility(8);
            this.task.updateTaskButton();
            this.task.showSignResult(signResult);
            return;
        }
        Toast.makeText(this.task.context, signResult.getMessage(), 1).show();
    }
}
