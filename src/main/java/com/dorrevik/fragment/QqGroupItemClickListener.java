/*
 * Handles a tap on a group in the group dialog: it tries to join the group by its key, and when
 * that returns false it copies the group number to the clipboard and shows a long toast instead.
 */
package com.dorrevik.fragment;

import android.content.Context;
import android.text.ClipboardManager;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Toast;

import com.dorrevik.data.to.QQGroup;
import com.dorrevik.util.Util;

final class QqGroupItemClickListener implements AdapterView.OnItemClickListener {

    final QqGroupClickListener listener;

    QqGroupItemClickListener(QqGroupClickListener qqGroupClickListener) {
        listener = qqGroupClickListener;
    }

    @Override
    public final void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        // Index i matches the list the dialog was built from, so the user record must still hold
        // the same groups.
        QQGroup qqGroup = (QQGroup) listener.fragment.user.getQqGroups().get(i);
        boolean joined = Util.joinQQGroup(listener.fragment.context, qqGroup.getKey());
        if(!joined){
            //复制群号
            ClipboardManager cmb = (ClipboardManager)listener.fragment.context.getSystemService(Context.CLIPBOARD_SERVICE);
            cmb.setText(qqGroup.getQq());
            Toast.makeText(listener.fragment.context, "已复制群号，请在QQ客户端中加群", Toast.LENGTH_LONG).show();
        }
    }
}
