/*
 * Shows the stored accounts as a centred list panel and returns the tapped account to the caller
 * through setResult and finish. Each row shows the user name, mid, a remark, the last app and a
 * date from remarkMap, plus a checkbox for the default login account, which is kept in shared
 * preferences. Two adapter positions drive how rows are drawn: pressedPosition (set by a long
 * press) shows a delete button, and editingPosition (set by tapping the remark area) shows an OK
 * button. OK sends the remark to the server with Volley; depending on the reply code, it opens a
 * verify dialog that resends with a code, or it updates the remark map. A broadcast triggers a
 * redraw of the rows.
 */
package com.dorrevik.fragment;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnLongClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.FrameLayout.LayoutParams;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.dorrevik.data.RequestUrls;
import com.dorrevik.data.request.GsonRequest;
import com.dorrevik.data.request.RequestManager;
import com.dorrevik.data.to.AccountRemarkTO;
import com.dorrevik.data.to.BaseTO;
import com.dorrevik.data.to.UserTO;
import com.dorrevik.db.DatabaseUtil;
import com.dorrevik.util.ResourceLookup;
import com.dorrevik.util.Util;
import com.dorrevik.widget.TitleLayer;
import com.dorrevik.widget.verify.VerifyDialog;
import com.dorrevik.widget.verify.VerifyPanel;

import java.util.HashMap;
import java.util.List;

public class AccountSelectFragment extends BaseFragment {

    private View rootView;
    private TitleLayer titleLayer;
    private ListView accountListView;
    private LayoutInflater inflater;
    private List<UserTO> accountList;
    /**
     * Same map object as LoginFragment.accountRemarks, keyed by mid, so remarks added on a
     * successful save are also visible through that static field.
     */
    private HashMap<Long, AccountRemarkTO> remarkMap;
    AccountListAdapter adapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered here and unregistered in onDestroy; the two calls must stay paired, because
        // unregistering a receiver that was never registered throws IllegalArgumentException.
        appContext.registerReceiver(refreshReceiver,
                new IntentFilter("com.dorrevik.action.refresh_user_mark"));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        this.inflater = inflater;
        // Read again on every onCreateView, so the adapter always uses the map that
        // LoginFragment.accountRemarks refers to at that moment.
        remarkMap = LoginFragment.accountRemarks;

        // The view is inflated and the account list is read from the database only once per
        // fragment instance; later onCreateView calls reuse both and do not reload accounts.
        if (rootView == null) {
            rootView = (View) inflater.inflate(ResourceLookup.LayoutRes.dcnSelectAccountLayout, null);

            // Only the side effect is used here, since the return value is dropped; keep this call
            // ahead of the static getUsers read.
            DatabaseUtil.getInstance(appContext);
            accountList = DatabaseUtil.getUsers();

            setupViews();
        }

        // 防止rootView已经有parent时抛IllegalStateException异常
        ViewGroup parent = (ViewGroup) rootView.getParent();
        if (parent != null) {
            parent.removeView(rootView);
        }

        return rootView;
    }

    /**
     * Only redraws the rows; it does not reload accountList or remarkMap, so it shows only changes
     * made in place to those objects.
     */
    private BroadcastReceiver refreshReceiver = new BroadcastReceiver() {

        @SuppressWarnings("synthetic-access")
        @Override
        public void onReceive(Context context, Intent intent) {
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }
        }

    };

    /**
     * The panel width is 90% of the shorter screen side, e.g. 1080x1920 gives min 1080 and width
     * 972 px. If the inflated view already carries layout params, their width is kept and only the
     * gravity is set.
     */
    private void setupViews() {
        // 根据手机屏幕的分辨率调整弹出框背景的大小
        int screenWidth = Util.getScreenWidth(appContext);
        int screenHight = Util.getScreenHeight(appContext);
        int min = Math.min(screenWidth, screenHight);
        int width = (int) (min * 0.9);
        LayoutParams lParams = (LayoutParams) rootView.getLayoutParams();
        if (lParams == null) {
            lParams = new LayoutParams(width, LayoutParams.WRAP_CONTENT);
        }
        lParams.gravity = Gravity.CENTER;
        rootView.setLayoutParams(lParams);

        titleLayer = (TitleLayer) rootView.findViewById(ResourceLookup.IdRes.dcnFloatSettingsTitle);
        titleLayer.setTitle(ResourceLookup.StringRes.dcnSelectAccountTitle);
        titleLayer.setOnCloseClickListener(new DismissClickListener());
        titleLayer.showCloseButton();

        accountListView = (ListView) rootView.findViewById(ResourceLookup.IdRes.dcnAccounts);

        // footer view
        TextView footerView = new TextView(appContext);
        footerView.setTextSize(16);
        footerView.setTextColor(Color.parseColor("#acacac"));
        footerView.setText(appContext.getString(ResourceLookup.StringRes.dcnSelectAccountTipDelete));
        footerView.setLayoutParams(new AbsListView.LayoutParams(LayoutParams.MATCH_PARENT,
                LayoutParams.WRAP_CONTENT));
        footerView.setGravity(Gravity.CENTER);
        accountListView.addFooterView(footerView);

        adapter = new AccountListAdapter();
        accountListView.setAdapter(adapter);
    }

    @Override
    public void onDestroy() {
        appContext.unregisterReceiver(refreshReceiver);
        super.onDestroy();
    }

    /**
     * One instance listens to clicks, long clicks and touches on every row view and its children;
     * each of those views carries its row's ViewHolder as its tag, which the handlers read back.
     */
    final class AccountListAdapter extends BaseAdapter implements OnClickListener, OnLongClickListener, OnTouchListener {

        /**
         * -1 means no row shows the delete button; at most one row can show it at a time.
         */
        private int pressedPosition = -1;// 满足条件时用于显示删除按钮
        private int editingPosition = -1;// 正在输入备注的item位置,-1则都不在编辑状态
        /**
         * Read once when the adapter is built; -1 means no default account.
         */
        private long defaultAccountId;
        VerifyDialog verifyDialog;

        public AccountListAdapter() {

            defaultAccountId = Util.getFromSharedPreferences("dj__default_account", appContext, -1L);
        }

        @Override
        public int getCount() {
            return accountList.size();
        }

        @Override
        public Object getItem(int position) {
            return accountList.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The position serves as the id, so ids shift after a row is deleted.
            return position;
        }

        @SuppressWarnings("synthetic-access")
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            UserTO account = accountList.get(position);
            // Null when there is no remark entry for this mid; the code below then shows the
            // "none" text and an empty date.
            AccountRemarkTO accountRemark = remarkMap.get(account.getMid());
            ViewHolder holder;

            // Recycled views keep the holder in their tag; every holder field and listener is
            // reset below, because a recycled view may have shown another row.
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = inflater.inflate(ResourceLookup.LayoutRes.dcnSelectAccountItemLayout, null);
                holder.userNameText = (TextView) convertView.findViewById(ResourceLookup.IdRes.dcnSelectAccountTvUsername);
                holder.midText = (TextView) convertView.findViewById(ResourceLookup.IdRes.dcnSelectAccountTvMid);
                holder.deleteView = convertView.findViewById(ResourceLookup.IdRes.dcnDelete);
                holder.remarkEdit = (EditText) convertView.findViewById(ResourceLookup.IdRes.dcnSelectAccountRemarks);
                holder.okButton = (TextView) convertView.findViewById(ResourceLookup.IdRes.dcnSelectAccountBtnOk);
                holder.lastAppText = (TextView) convertView.findViewById(ResourceLookup.IdRes.dcnSelectAccountTvLastapp);
                holder.dateText = (TextView) convertView.findViewById(ResourceLookup.IdRes.dcnSelectAccountTvDate);
                holder.defaultRadio = (CheckBox) convertView.findViewById(ResourceLookup.IdRes.dcnSelectAccountDefaultRadio);
                holder.radioText = (TextView) convertView.findViewById(ResourceLookup.IdRes.dcnSelectAccountRadioText);
                holder.clickView = convertView.findViewById(ResourceLookup.IdRes.dcnClickView);

                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            holder.account = account;
            holder.accountRemark = accountRemark;
            holder.position = position;

            String accountRemarks = (accountRemark == null ? "" : accountRemark.getRemark());
            // The editing row's text is not reset, so typed text survives redraws. Every other row
            // is reset to the stored remark, which discards unsaved typing once editing ends or
            // moves to another row.
            if (editingPosition == position) {// 正在编辑的item
                holder.clickView.setVisibility(View.GONE);
                holder.remarkEdit.requestFocus();
                holder.okButton.setVisibility(View.VISIBLE);
            } else {// 非编辑的item隐藏键盘
                holder.remarkEdit.clearFocus();
                holder.remarkEdit.setText(accountRemarks);
                holder.clickView.setVisibility(View.VISIBLE);
                holder.okButton.setVisibility(View.GONE);
            }

            holder.userNameText.setText(account.getUserName());
            String mid = appContext.getString(ResourceLookup.StringRes.dcnSelectAccountMidTag,
                    account.getMid());
            holder.midText.setText(mid);

            if (accountRemark != null) {//有上次登陆过马甲
            	if(!TextUtils.isEmpty(accountRemark.getLastApp())){
            		holder.lastAppText.setText(accountRemark.getLastApp());
            	}else {
            		holder.lastAppText.setText(appContext.getString(ResourceLookup.StringRes.dcnSelectAccountLastAppNone));
            	}

            	String date = accountRemark.getDate();
            	holder.dateText.setText(date);
            }else {//没有上次登陆过马甲
            	holder.lastAppText.setText(appContext.getString(ResourceLookup.StringRes.dcnSelectAccountLastAppNone));
            	// Clears any date left over from the row this recycled view showed before.
            	holder.dateText.setText(null);
            }
            // 点击删除
            if (position == pressedPosition) {
                holder.deleteView.setOnClickListener(this);
                holder.deleteView.setTag(holder);
                holder.deleteView.setEnabled(true);
                holder.deleteView.setVisibility(View.VISIBLE);
            } else {
                holder.deleteView.setOnClickListener(null);
                holder.deleteView.setTag(holder);
                holder.deleteView.setEnabled(false);
                holder.deleteView.setVisibility(View.GONE);
            }

            holder.okButton.setTag(holder);
            holder.okButton.setOnClickListener(this);

            holder.clickView.setTag(holder);
            holder.clickView.setOnClickListener(this);

            // 设置默认登录的item;
            boolean isChecked = (account.getMid() == defaultAccountId);
            holder.defaultRadio.setChecked(isChecked);
            holder.defaultRadio.setTag(holder);
            holder.defaultRadio.setOnClickListener(this);

            holder.radioText.setSelected(isChecked);
            holder.radioText.setTag(holder);
            holder.radioText.setOnClickListener(this);

            // A red background marks the row that is in delete mode; other rows use the selector.
            if (position == pressedPosition) {
                convertView.setBackgroundResource(ResourceLookup.DrawableRes.dcnSelectAccountItemBgRed);
            } else {
                convertView.setBackgroundResource(ResourceLookup.DrawableRes.dcnSelectAccountItemSelector);
            }

            // Unless the row view's own id matches one of the ids checked in onClick, a tap on it
            // reaches the last branch and returns the account.
            convertView.setOnClickListener(this);
            convertView.setOnLongClickListener(this);
            convertView.setOnTouchListener(this);

            return convertView;
        }

        @Override
        public void onClick(View v) {
            // Every view wired to this listener in getView had its tag set to the row's holder
            // beforehand.
            ViewHolder holder = (ViewHolder) v.getTag();

            int id = v.getId();
            if (id == ResourceLookup.IdRes.dcnDelete) {
                // Removes at pressedPosition rather than holder.position; the two are equal
                // because only the pressed row has an enabled delete button. Editing is reset
                // because the remaining positions shift down by one.
                accountList.remove(pressedPosition);
                DatabaseUtil.getInstance(appContext).deleteUser(holder.account.getMid());
                editingPosition = -1;
            } else if (id == ResourceLookup.IdRes.dcnSelectAccountBtnOk) {// 确认修改备注信息
                editingPosition = -1;
                // Edit mode ends before the server replies, so the redraw shows the old remark
                // until a success reply stores the new one. The first attempt sends an empty
                // verify code.
                final String remark = holder.remarkEdit.getText().toString().trim();
                saveRemark(holder.account.getMid(), holder.accountRemark, remark, "");

            } else if (id == ResourceLookup.IdRes.dcnClickView) {// 点击编辑备注
                editingPosition = holder.position;
            
            } else if (id == ResourceLookup.IdRes.dcnSelectAccountDefaultRadio) {// 默认登录的radio
                // Acts as a toggle: clicking the current default stores -1, so no account is the
                // default. The checkbox's own checked state is overwritten from defaultAccountId
                // on the redraw.
                if (defaultAccountId != holder.account.getMid()) {
                	Util.sharedPreferencesSave("dj__default_account", holder.account.getMid(), appContext);
                    defaultAccountId = holder.account.getMid();
                } else {
                	Util.sharedPreferencesSave("dj__default_account", (long) -1, appContext);
                    defaultAccountId = -1;
                }
            } else if (id == ResourceLookup.IdRes.dcnSelectAccountRadioText) {// 默认登录的文字
                // Runs the checkbox branch through a nested onClick; both calls end by clearing
                // pressedPosition and redrawing.
                holder.defaultRadio.performClick();
            } else {
                // 将当前模拟的账号信息返回给Parent
                Intent intent = new Intent();
                intent.putExtra("_data", holder.account);
                setResult(Activity.RESULT_OK, intent);
                finish();
            }

            // Any click leaves delete mode.
            pressedPosition = -1;
            adapter.notifyDataSetChanged();

        }

        @Override
        public boolean onLongClick(View v) {
            // Only row views get this listener, and their tags are set in getView.
            ViewHolder holder = (ViewHolder) v.getTag();
            int position = holder.position;
            if (position == pressedPosition) {
                // 取消删除显示
                pressedPosition = -1;
            } else {
                // 显示删除按钮
                pressedPosition = position;
            }
            adapter.notifyDataSetChanged();
            // Returning true consumes the long press so no click follows on release.
            return true;
        }

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            // Down turns the row blue, cancel turns it grey unless it is in delete mode, and up
            // turns it red. The redraw that follows a click or long click sets the background
            // again from pressedPosition. Returning false lets click and long-click detection go
            // on.
            ViewHolder holder = (ViewHolder) v.getTag();
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                v.setBackgroundResource(ResourceLookup.DrawableRes.dcnSelectAccountItemBgBlue);
            } else if (event.getAction() == MotionEvent.ACTION_CANCEL) {
                if (holder.position != pressedPosition) {
                    v.setBackgroundResource(ResourceLookup.DrawableRes.dcnSelectAccountItemBgGrey);
                }
            } else if (event.getAction() == MotionEvent.ACTION_UP) {
                v.setBackgroundResource(ResourceLookup.DrawableRes.dcnSelectAccountItemBgRed);
            }
            return false;
        }

        private final class ViewHolder {
            TextView userNameText;
            TextView lastAppText;
            TextView dateText;
            EditText remarkEdit;
            TextView okButton;
            CheckBox defaultRadio;
            TextView radioText;
            View deleteView;
            View clickView;
            TextView midText;
            UserTO account;
            AccountRemarkTO accountRemark;
            /**
             * Refreshed on each getView call, so handlers act on the row the view currently shows.
             */
            int position;// 标识当前ViewHolder对应更新列表的位置
        }

        @SuppressWarnings("synthetic-access")
        final void saveRemark(final long mid, final AccountRemarkTO remarkTO, final String remark, String verifyCode) {

			Uri uri = RequestUrls.getAccountRemarkUri();
			HashMap params = RequestUrls.getAccountRemarkParams(mid, remark, verifyCode);

			GsonRequest<BaseTO> request = new GsonRequest<BaseTO>(1, uri.toString(),
					new SaveResponseListener(remarkTO, remark, mid), new Response.ErrorListener() {

						@Override
						public void onErrorResponse(VolleyError error) {
							String s = appContext.getString(ResourceLookup.StringRes.dcnChangeAnswerFailed);
							Util.showToast(appContext, s);

							if (verifyDialog != null) {
								verifyDialog = null;
							}
						}
					}, params, BaseTO.class);
			RequestManager.addRequest(appContext, request);
        }

        /**
         * Keeps the remark entry, the text and the mid of one request, so a verification retry can
         * repeat exactly the same save.
         */
        final class SaveResponseListener implements Response.Listener {

            private final AccountRemarkTO remarkTO;
            private final String remark;
            private final long mid;

            SaveResponseListener(AccountRemarkTO arTO, String remarks, long m) {
                remarkTO = arTO;
                remark = remarks;
                mid = m;
            }

            @SuppressWarnings("synthetic-access")
            @Override
            public void onResponse(Object obj) {
                BaseTO to = (BaseTO) obj;
                // For reply code 2001, an existing verify dialog is refreshed with the reply;
                // otherwise a new one is built. Either way it gets a new listener bound to this
                // save.
                if (to != null && to.getMsgCode() == 2001) {
                    VerifyResultListener vrl = new VerifyResultListener(mid, remarkTO, remark);
                    if (verifyDialog != null) {
                        verifyDialog.updateData(to);
                    } else {
                        verifyDialog = new VerifyDialog(getActivity(), ResourceLookup.StyleRes.dcnDialogLogin, to);
                    }
                    verifyDialog.setListener(vrl);
                    addDialog(verifyDialog, VerifyDialog.class.getName());
                } else if (to != null && to.getMsgCode() == 2000) {
                    String s = appContext.getString(ResourceLookup.StringRes.dcnChangeAnswerSuccess);
                    Util.showToast(appContext, s);
                    // A remark typed for an account with no remark entry gets a new entry.
                    if (remarkTO != null) {
                        // remarkTO is the object held in remarkMap, so changing it in place is
                        // what getView reads. A new entry has only a remark, so its row shows the
                        // "none" last-app text and an empty date.
                        remarkTO.setRemark(remark);
                    } else {
                        AccountRemarkTO newRemark = new AccountRemarkTO();
                        newRemark.setRemark(remark);
                        remarkMap.put(mid, newRemark);
                    }
                    if (adapter != null) {
                        adapter.notifyDataSetChanged();
                    }
                    if (verifyDialog != null) {
                        if (verifyDialog.isShowing()) {
                            verifyDialog.dismiss();
                        }
                        verifyDialog = null;
                    }
                } else {
                    String s = appContext.getString(ResourceLookup.StringRes.dcnChangeAnswerFailed);
                    // A null reply passes a null message instead of the failure text.
                    Util.showToastContainsTokenError(getActivity(), to == null ? null : s);

                    if (verifyDialog != null) {
                        if (verifyDialog.isShowing()) {
                            verifyDialog.dismiss();
                        }
                        verifyDialog = null;
                    }
                }
            }

            /**
             * On submit, the dialog is dismissed but its reference is kept, so a further reply
             * with code 2001 reuses it through updateData.
             */
            final class VerifyResultListener implements VerifyPanel.VerifyCodeListener {

                private final AccountRemarkTO remarkTO;
                private final String remark;
                private final long mid;

                public VerifyResultListener(long m, AccountRemarkTO arTO, String remarks) {
                    mid = m;
                    remarkTO = arTO;
                    remark = remarks;
                }

                @SuppressWarnings("synthetic-access")
                @Override
                public void onSubmit(String verifyCode) {
                    if (verifyDialog != null && verifyDialog.isShowing()) {
                        verifyDialog.dismiss();
                    }
                    saveRemark(mid, remarkTO, remark, verifyCode);
                }

            }

        }

    }

    /**
     * Closes the panel with a cancelled result and no data.
     */
    final class DismissClickListener implements OnClickListener {

        @Override
        public void onClick(View v) {
            setResult(Activity.RESULT_CANCELED, null);
            finish();
        }

    }

}
