/*
 * Handles a tap on the player-group row: it logs event B007, builds a QQGroupDialog from the
 * fragment user's group list, wires its item, action-button and dismiss callbacks through one
 * shared QqGroupClickListener, and shows the dialog through the fragment under the tag "hint1".
 */
package com.dorrevik.fragment;

import android.view.View;

import com.dorrevik.dialog2.QQGroupDialog;
import com.dorrevik.util.ResourceLookup.StringRes;
import com.dorrevik.util.StatsManager;

import java.util.List;

final class GroupLayoutClickListener implements android.view.View.OnClickListener {

    final UserCenterFragment fragment;

    GroupLayoutClickListener(UserCenterFragment usercenterfragment) {
        super();
        fragment = usercenterfragment;
    }

    @Override
    public void onClick(View v) {

        StatsManager.logEvent(fragment.context, "B007");

        List groups = fragment.user.getGroups();
        final QQGroupDialog dialog = new QQGroupDialog(fragment.getHostActivity(), groups);

        dialog.setTitleText("示例玩家交流群");
        dialog.getMessageView();
        // A single QqGroupClickListener is handed to all three dialog listeners below.
        QqGroupClickListener owner = new QqGroupClickListener(fragment);
        dialog.setItemClickListener(new QqGroupItemClickListener(owner));
        dialog.setActionButton(fragment.context.getString(StringRes.dcnGroupDialogAction), new DismissClickListener(owner, dialog));
        dialog.setDismissListener(new CancelClickListener(owner, dialog));
        fragment.showDialog(dialog, "hint1");
    }
}
