/*
 * Opens the group dialog listing the fragment user's groups when the group entry is tapped.
 * Closing the dialog or pressing its cancel button only dismisses it. A tap on a group goes to
 * QqGroupItemClickListener, which reads the same list by index, and the dialog is then passed to
 * the fragment's showDialog with tag hint1.
 */
package com.dorrevik.fragment;

import android.view.View;

import com.dorrevik.dialog2.QQGroupDialog;
import com.dorrevik.data.to.QQGroup;
import com.dorrevik.util.ResourceLookup.StringRes;

import java.util.List;

final class QqGroupClickListener implements View.OnClickListener {

    final UserCenterFragment fragment;

    QqGroupClickListener(UserCenterFragment userCenterFragment) {
        fragment = userCenterFragment;
    }

    @Override
    public final void onClick(View view) {
        List<QQGroup> qqGroups = fragment.user.getQqGroups();
        final QQGroupDialog dialog = new QQGroupDialog(fragment.getActivity(), qqGroups);
        dialog.setTitle("示例玩家交流群");
        dialog.show();
        dialog.setDismissListener(new DismissClickListener(this, dialog));
        dialog.setActionButton(fragment.context.getString(StringRes.dcnCancel),
                new CancelClickListener(this, dialog));
        dialog.setItemClickListener(new QqGroupItemClickListener(this));
        fragment.showDialog(dialog, "hint1");
    }
}
