/*
 * Lists join-group entries from a caller-supplied list, each row showing a group's name on a
 * button and its number on a text view, below a title, message and hint and above one action
 * button. The anonymous adapter reads the dialog's groups field for the count and for each row.
 * Both views in a row forward clicks to the single item listener with that row's position. Action
 * and item clicks only call their listeners; only the hidden button dismisses the dialog, after
 * calling the dismiss listener.
 */
package com.dorrevik.dialog2;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.dorrevik.data.to.QQGroup;
import com.dorrevik.util.ResourceLookup;

import java.util.List;

/**
 * 进群对话弹出窗
 *
 */
public final class QQGroupDialog extends Dialog {

    private Context context;
    private TextView titleView;
    private Button hiddenButton;
    private TextView messageView;
    private TextView hintView;
    private ListView groupListView;
    private Button actionButton;

    private List<QQGroup> groups;
    private LayoutInflater inflater;
    private View contentView;

    private View.OnClickListener dismissListener;
    private View.OnClickListener actionListener;
    private AdapterView.OnItemClickListener itemClickListener;

    /**
     * 构造对话框对象
     *
     * @param context 上下文
     * @param groups  群列表
     */
    public QQGroupDialog(Context context, List<QQGroup> groups) {
        super(context, ResourceLookup.StyleRes.dcnMainDialog);
        this.context = context;
        // The same list reference is kept; the adapter indexes it by position, so it must not be
        // null, and rows follow its order.
        this.groups = groups;
        inflater = LayoutInflater.from(this.context);
        contentView = inflater.inflate(ResourceLookup.LayoutRes.dcnJoinQqGroupDialog, null);
        setContentView(contentView);
        // Touches outside the dialog do not cancel it.
        setCanceledOnTouchOutside(false);

        titleView = (TextView) contentView.findViewById(ResourceLookup.IdRes.dcnTitleText);
        hiddenButton = (Button) contentView.findViewById(ResourceLookup.IdRes.dcnHiddenBtn);
        messageView = (TextView) contentView.findViewById(ResourceLookup.IdRes.dcnMessage);
        hintView = (TextView) contentView.findViewById(ResourceLookup.IdRes.dcnHintText);
        groupListView = (ListView) contentView.findViewById(ResourceLookup.IdRes.dcnGroupListView);
        actionButton = (Button) contentView.findViewById(ResourceLookup.IdRes.dcnActionBtn);

        // The button starts GONE, so its dismiss path runs only if the button is made visible.
        hiddenButton.setVisibility(View.GONE);

        hiddenButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (dismissListener != null) {
                    // The listener runs before dismiss, so it still sees the dialog showing.
                    dismissListener.onClick(v);
                }
                dismiss();
            }
        });

        actionButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (actionListener != null) {
                    actionListener.onClick(v);
                }
            }
        });

        groupListView.setAdapter(new BaseAdapter() {

            @Override
            public View getView(final int position, View convertView, ViewGroup parent) {
                // A fresh row is inflated on each call and convertView is not reused, so listeners
                // are never carried over from another position.
                convertView = inflater.inflate(ResourceLookup.LayoutRes.dcnQqGroupItem, parent, false);
                final QQGroup group = QQGroupDialog.this.groups.get(position);
                Button b = (Button) convertView.findViewById(ResourceLookup.IdRes.dcnJoinGroupBtn);
                b.setText(group.getName());
                b.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        if (itemClickListener != null) {
                            // The parent is null and the id is 0, so the listener should identify
                            // the group by its position in the list it supplied.
                            itemClickListener.onItemClick(null, v, position, 0);
                        }
                    }
                });

                TextView t = (TextView) convertView.findViewById(ResourceLookup.IdRes.dcnGroupNumText);
                t.setText(group.getQq());
                t.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        if (itemClickListener != null) {
                            itemClickListener.onItemClick(null, v, position, 0);
                        }
                    }
                });
                return convertView;
            }

            @Override
            public long getItemId(int position) {
                // Items and ids are not provided; callers go by position.
                return 0;
            }

            @Override
            public Object getItem(int position) {
                return null;
            }

            @Override
            public int getCount() {
                // The count follows the list's current size each time it is asked.
                return QQGroupDialog.this.groups.size();
            }
        });
    }

    /**
     * 设置标题文字
     *
     * @param title 标题
     */
    public final void setTitle(String title) {
        titleView.setText(title);
    }

    /** As setTitle. */
    public final void setTitleText(String title) {
        setTitle(title);
    }

    /**
     * 获取消息文字对象
     *
     * @return message 消息对象
     */
    public final TextView getMessageView() {
        // Returns the message text view so callers can set its text; the constructor leaves it as
        // the layout defines it.
        return messageView;
    }

    /**
     * 设置点关闭按钮时事件监听
     *
     * @param listener 监听事件
     */
    public final void setDismissListener(View.OnClickListener listener) {
        // This listener is called just before the dialog dismisses itself from the hidden button.
        dismissListener = listener;
    }

    /**
     * 设置操作按钮文字及点击事件监听
     *
     * @param btnName  按钮文字
     * @param listener 监听事件
     */
    public final void setActionButton(String btnName, View.OnClickListener listener) {
        // The action button does not dismiss the dialog; the listener decides.
        actionButton.setText(btnName);
        actionListener = listener;
    }

    /**
     * @param listener 设置列表项单击事件监听
     */
    public final void setItemClickListener(AdapterView.OnItemClickListener listener) {
        // Receives clicks on both the name button and the number text of a row.
        itemClickListener = listener;
    }

    private Button getHiddenButton() {
        return hiddenButton;
    }

    private Button getActionButton() {
        return actionButton;
    }

    private TextView getHintView() {
        return hintView;
    }

    private TextView getMessageLabel() {
        return messageView;
    }

    private TextView getTitleView() {
        return titleView;
    }
}
