/*
 * Shows the locally stored accounts in a centered list where the user can pick one, delete one,
 * mark a default or edit a remark. Accounts are read from the local database when the view is
 * first created. Remarks come from a map shared by reference with LoginFragment, so remarks saved
 * here show up there too. The adapter holds the row state: selectedPosition for the long-pressed
 * row with a delete button, editingPosition for the row in remark edit mode, and defaultAccountId
 * for the stored default. Saving a remark goes to the server, which may ask for a verification
 * code first.
 */
package com.dorrevik.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.dorrevik.data.RequestUrls;
import com.dorrevik.data.request.RequestManager;
import com.dorrevik.data.request.GsonRequest;
import com.dorrevik.data.to.AccountRemarkTO;
import com.dorrevik.data.to.BaseTO;
import com.dorrevik.data.to.UserTO;
import com.dorrevik.db.DatabaseUtil;
import com.dorrevik.util.ResourceLookup;
import com.dorrevik.util.Util;
import com.dorrevik.widget.TitleLayer;
import com.dorrevik.widget.verify.VerifyCodeDialog;
import com.dorrevik.widget.verify.VerifyCodePanel;
import com.dorrevik.widget.verify.VerifyDialog;

import java.util.HashMap;
import java.util.List;

/**
 * 本地账号列表界面<br>
 * 
 * @ClassName: AccountListFragment
 * @Description: 本地账号列表
 */
public class AccountListFragment extends BaseFragment {
	/**
	 * Backing list for the adapter; list indexes are row positions, and deleting removes from this
	 * list directly.
	 */
	private List<UserTO> users;

	/**
	 * Keyed by account mid; a missing key means the account has no remark yet, and getView handles
	 * that null.
	 */
	private HashMap<Long, AccountRemarkTO> remarkMap;
	private View rootView;
	private ListView listView;

	AccountAdapter adapter;

	private TitleLayer titleLayer;

	private LayoutInflater inflater;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		IntentFilter filter = new IntentFilter("com.dorrevik.action.refresh_user_mark");
		// From Android 13 (API 33) registerReceiver takes an export flag; RECEIVER_NOT_EXPORTED
		// keeps broadcasts from other apps out, while older versions use the two-argument form.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			appContext.registerReceiver(refreshReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
		} else {
			appContext.registerReceiver(refreshReceiver, filter);
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Kept for the adapter, which inflates each row with it; remarkMap is reassigned on every
		// view creation so rows read the shared map.
		this.inflater = inflater;
		// 在线账号获取账号列表备注
		remarkMap = LoginFragment.accountRemarks;
		// The database read and view setup run once; a reused view keeps the same users list and
		// adapter state.
		if (rootView == null) {
			rootView = inflater.inflate(ResourceLookup.LayoutRes.dcnSelectAccountLayout, null);
			// 从数据库获取本地账号列表
			DatabaseUtil databaseUtil = DatabaseUtil.getInstance(appContext);
			users = databaseUtil.getUsers();
			initViews();
		}
		// The cached view is detached from its previous parent, since a view can only be attached
		// to one parent.
		ViewGroup parent = (ViewGroup) rootView.getParent();
		if (parent != null) {
			parent.removeView(rootView);
		}
		return rootView;
	}

	/**
	 * 广播接收器
	 */
	private BroadcastReceiver refreshReceiver = new BroadcastReceiver() {
		public final void onReceive(Context context, Intent intent) {
			// The receiver is registered in onCreate, before any view exists, so a broadcast may
			// arrive while the adapter is still null.
			if(adapter != null) {
				adapter.notifyDataSetChanged();
			}
		}
	};
	private void initViews() {
		
		// Same sizing as the other dialogs here: 90% of the shorter screen side, e.g. 972 pixels
		// on a 1080x1920 screen.
		int width = (int) (Math.min(Util.getScreenWidth(appContext),
				Util.getScreenHeight(appContext)) * 0.9);
		android.widget.FrameLayout.LayoutParams params = (android.widget.FrameLayout.LayoutParams) rootView
				.getLayoutParams();
		if (params == null) {
			params = new android.widget.FrameLayout.LayoutParams(width,
					ViewGroup.LayoutParams.WRAP_CONTENT);
		}
		params.gravity = Gravity.CENTER;
		rootView.setLayoutParams(params);

		// 标题栏
		titleLayer = (TitleLayer) rootView.findViewById(ResourceLookup.IdRes.dcnFloatSettingsTitle);
		titleLayer.setTitleRes(ResourceLookup.StringRes.dcnSelectAccountTitle);
		titleLayer.setBackClickListener(new TitleLayer.BackClickListener() {
			@Override
			public void onBackButtonClicked(View backbutton) {
				finishActivity();
			}
		});
		titleLayer.showBack();
		// 账号列表
		listView = (ListView) rootView.findViewById(ResourceLookup.IdRes.dcnAccounts);

		// 底部删除账号提示
		TextView tipView = new TextView(appContext);
		tipView.setTextSize(16);
		tipView.setTextColor(Color.parseColor("#acacac"));
		tipView.setText(appContext
				.getString(ResourceLookup.StringRes.dcnSelectAccountTipDelete));
		tipView.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
		tipView.setGravity(Gravity.CENTER);
		// The footer is not in users, so getCount and the row positions cover accounts only.
		listView.addFooterView(tipView);

		adapter = new AccountAdapter();
		listView.setAdapter(adapter);

	}

	@Override
	public void onDestroy() {
		// Matches the registration in onCreate; without it the receiver would stay registered
		// after the fragment is gone.
		appContext.unregisterReceiver(refreshReceiver);
		super.onDestroy();
	}


	/**
	 * 本地账号列表适配器
	 * 
	 * @ClassName: AccountAdapter
	 * @Description: 本地账号列表适配器
	 */
	final class AccountAdapter extends BaseAdapter implements View.OnClickListener,
	View.OnLongClickListener, View.OnTouchListener {
		/**
		 * -1 means no row shows its delete button.
		 */
		private int selectedPosition = -1;// 选中的position
		private long defaultAccountId;

		public AccountAdapter() {
			// Read once when the adapter is built; onClick then updates this field and the stored
			// value together, so the two stay in step.
			defaultAccountId = Util.getFromSharedPreferences(
					"dj__default_account", appContext, -1L);
		}

		@Override
		public int getCount() {
			return users.size();
		}

		@Override
		public Object getItem(int position) {
			return users.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder viewHolder;
			UserTO userTO = users.get(position);

			// Null when the account has no remark entry.
			AccountRemarkTO remark = remarkMap.get(userTO.getMid());
			if (convertView == null) {
				viewHolder = new ViewHolder();
				convertView = inflater.inflate(ResourceLookup.LayoutRes.dcnSelectAccountItemLayout, null);
				viewHolder.nameText = (TextView) convertView.findViewById(ResourceLookup.IdRes.dcnSelectAccountTvUsername);
				viewHolder.idText = (TextView) convertView.findViewById(ResourceLookup.IdRes.dcnSelectAccountTvMid);
				viewHolder.deleteButton = convertView.findViewById(ResourceLookup.IdRes.dcnDelete);
				viewHolder.remarkEdit = (EditText) convertView.findViewById(ResourceLookup.IdRes.dcnSelectAccountRemarks);
				viewHolder.saveButton = (TextView) convertView.findViewById(ResourceLookup.IdRes.dcnSelectAccountBtnOk);
				viewHolder.remarkText = (TextView) convertView.findViewById(ResourceLookup.IdRes.dcnSelectAccountTvLastapp);
				viewHolder.extraText = (TextView) convertView.findViewById(ResourceLookup.IdRes.dcnSelectAccountTvDate);
				viewHolder.defaultCheck = (CheckBox) convertView.findViewById(ResourceLookup.IdRes.dcnSelectAccountDefaultRadio);
				viewHolder.defaultLabel = (TextView) convertView.findViewById(ResourceLookup.IdRes.dcnSelectAccountRadioText);
				viewHolder.contentView = convertView.findViewById(ResourceLookup.IdRes.dcnClickView);
				// The holder is stored on the row so recycled rows skip the lookups; it is also
				// set as the tag of each clickable child so onClick and onTouch can reach the row
				// data.
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}

			// Rebound on every call because a recycled row may have shown a different account
			// before.
			viewHolder.user = userTO;
			viewHolder.remark = remark;
			viewHolder.position = position;
			String currentMark;
			if(remark == null) {
				currentMark = "";
			} else {
				currentMark = remark.getRemark();
			}
			// The editing row keeps the text the user has typed; only other rows reload the saved
			// remark, so a redraw does not wipe an edit in progress.
			if(editingPosition == position) {
				viewHolder.contentView.setVisibility(View.GONE);
				viewHolder.remarkEdit.requestFocus();
				viewHolder.saveButton.setVisibility(View.VISIBLE);
			} else {
				viewHolder.remarkEdit.clearFocus();
				viewHolder.remarkEdit.setText(currentMark);
				viewHolder.contentView.setVisibility(View.VISIBLE);
				viewHolder.saveButton.setVisibility(View.GONE);
			}
			
			/* 设置View内容*/
			viewHolder.nameText.setText(userTO.getUsername());

			String str = appContext.getString(ResourceLookup.StringRes.dcnSelectAccountMidTag,
					userTO.getMid());
			viewHolder.idText.setText(str);
			if (remark != null) {
				if (!TextUtils.isEmpty(remark.getLastApp())) {
					viewHolder.remarkText.setText(remark.getLastApp());
				} else {
					viewHolder.remarkText.setText(appContext
							.getString(ResourceLookup.StringRes.dcnSelectAccountLastAppNone));
				}
				String str2 = remark.getLastDate();
				viewHolder.extraText.setText(str2);
			} else {
				viewHolder.remarkText.setText(appContext.getString(
						ResourceLookup.StringRes.dcnSelectAccountLastAppNone));
				viewHolder.extraText.setText(null);
			}
			
			/*设置点击删除按钮*/
			if (position == selectedPosition) {
				// Only the long-pressed row gets a live delete button; the else branch clears,
				// disables and hides it on every other row so a recycled row cannot delete the
				// wrong account.
				viewHolder.deleteButton.setOnClickListener(this);
				viewHolder.deleteButton.setTag(viewHolder);
				viewHolder.deleteButton.setEnabled(true);
				viewHolder.deleteButton.setVisibility(View.VISIBLE);
			} else {
				viewHolder.deleteButton.setOnClickListener(null);
				viewHolder.deleteButton.setTag(viewHolder);
				viewHolder.deleteButton.setEnabled(false);
				viewHolder.deleteButton.setVisibility(View.GONE);
			}
			/*设置点击保存按钮*/
			viewHolder.saveButton.setTag(viewHolder);
			viewHolder.saveButton.setOnClickListener(this);
			/*设置点击切换为文本模式*/
			viewHolder.contentView.setTag(viewHolder);
			viewHolder.contentView.setOnClickListener(this);
			
			
			/*展示默认账号*/
			boolean isDefault = userTO.getMid() == defaultAccountId;
			// The checkbox and its label both show this state, and the label forwards its clicks
			// to the checkbox.
			viewHolder.defaultCheck.setChecked(isDefault);
			viewHolder.defaultCheck.setTag(viewHolder);
			viewHolder.defaultCheck.setOnClickListener(this);
			
			
			viewHolder.defaultLabel.setSelected(isDefault);
			viewHolder.defaultLabel.setTag(viewHolder);
			viewHolder.defaultLabel.setOnClickListener(this);

			// The background marks the long-pressed row; onTouch changes it further while a press
			// is in progress.
			if (position == selectedPosition) {
				convertView.setBackgroundResource(ResourceLookup.DrawableRes.dcnSelectAccountItemBgRed);
			} else {
				convertView.setBackgroundResource(ResourceLookup.DrawableRes.dcnSelectAccountItemSelector);
			}
			// The row itself also carries the holder tag, so a plain row click falls to the final
			// else branch of onClick and returns the account.
			convertView.setOnClickListener(this);
			convertView.setOnLongClickListener(this);
			convertView.setOnTouchListener(this);
			return convertView;
		}

		@Override
		public void onClick(View v) {
			// Every view given this listener was tagged with its row's ViewHolder in getView.
			ViewHolder holder = (ViewHolder) v.getTag();
			int id = v.getId();
			if (id == ResourceLookup.IdRes.dcnDelete) {
				/*删除数据库中账号*/
				users.remove(selectedPosition);
				// Delete is clickable only on the row at selectedPosition, so the removal above
				// took this holder's own row; the database copy is removed by mid.
				DatabaseUtil.getInstance(appContext).deleteUser(holder.user.getMid());
				/*重置编辑标识*/
				editingPosition = -1;
			} else if(id == ResourceLookup.IdRes.dcnSelectAccountBtnOk) {
				/*重置编辑标识*/
				editingPosition = -1;
				/*保存备注*/
				String answer = holder.remarkEdit.getText().toString().trim();
				// The empty token makes the first attempt without a verification code; saveRemark
				// resends with one if the server asks.
				saveRemark(holder.user.getMid(),holder.remark,answer,"");
			} else if(id == ResourceLookup.IdRes.dcnClickView) {
				/*切换到编辑模式*/
				editingPosition = holder.position;
			} else if(id == ResourceLookup.IdRes.dcnSelectAccountDefaultRadio) {
				// Clicking the current default clears it to -1, and clicking any other account
				// moves the default to it, so at most one row is checked.
				if(defaultAccountId != holder.user.getMid()) {
					Util.sharedPreferencesSave("dj__default_account", holder.user.getMid(), appContext);
					defaultAccountId = holder.user.getMid();
				} else {
					Util.sharedPreferencesSave("dj__default_account", -1L, appContext);
					defaultAccountId = -1;
				}
			} else if(id == ResourceLookup.IdRes.dcnSelectAccountRadioText) {
				// Routes through the checkbox's own click so the toggle logic lives in one branch;
				// this runs a nested onClick and a second refresh.
				holder.defaultCheck.performClick();
			} else {
				/*点击账号列表项，选中*/
				Intent data = new Intent();
				data.putExtra("_data", holder.user);
				// -1 is Activity.RESULT_OK; the chosen account travels to the caller in the _data
				// extra.
				setResultAndFinish(-1, data);
				finishActivity();
			}
			// Every click ends the delete selection, so the delete button hides on the next
			// redraw.
			selectedPosition = -1;
			adapter.notifyDataSetChanged();
		}

		@Override
		public boolean onLongClick(View v) {
			// A second long press on the same row hides its delete button again; a press on
			// another row moves it there.
			ViewHolder viewHolder = (ViewHolder) v.getTag();
			/*长按切换删除按钮的显示*/
			if (viewHolder.position == selectedPosition) {
				selectedPosition = -1;
			} else {
				selectedPosition = viewHolder.position;
			}
			adapter.notifyDataSetChanged();
			// Returning true consumes the long press, so no click fires after it and
			// selectedPosition keeps the row whose delete button shows.
			return true;
		}

		@Override
		public boolean onTouch(View v, MotionEvent event) {
			ViewHolder holder = (ViewHolder) v.getTag();
			// Only the background changes here; returning false leaves click and long-click
			// handling to the row, and a cancelled press on the long-pressed row leaves its
			// background as it is.
			if (event.getAction() == MotionEvent.ACTION_DOWN) {
				v.setBackgroundResource(ResourceLookup.DrawableRes.dcnSelectAccountItemBgBlue);
			} else if (event.getAction() == MotionEvent.ACTION_CANCEL
					&& (holder.position != selectedPosition)) {
				v.setBackgroundResource(ResourceLookup.DrawableRes.dcnSelectAccountItemBgGrey);
			} else if (event.getAction() == MotionEvent.ACTION_UP) {
				v.setBackgroundResource(ResourceLookup.DrawableRes.dcnSelectAccountItemBgRed);
			}
			return false;
		}

		/**
		 * 单个账号视图<br>
		 * 存放各个子view便于快速获取
		 */
		private final class ViewHolder {
			/** 列表项对应的用户实体*/
			UserTO user;
			/** 列表项对应的账号备注*/
			AccountRemarkTO remark;
			/** 账户名*/
			TextView nameText;
			/** 账号id*/
			TextView idText;
			/** 删除按钮*/
			View deleteButton;
			/** 编辑状态下的备注框*/
			EditText remarkEdit;
			/** 编辑状态下的保存按钮*/
			TextView saveButton;
			/** 最近使用的应用*/
			TextView remarkText;
			/** 最近使用时间*/
			TextView extraText;
			/** 默认账号选框*/
			CheckBox defaultCheck;
			/** 默认账号文字效果*/
			TextView defaultLabel;
			/** 点击切换编辑状态区域*/
			View contentView;

			/** 列表项位置 */
			int position;

		}

		/**
		 * -1 means no row is in edit mode; getView reads it and onClick sets or clears it.
		 */
		private int editingPosition = -1;
		/**
		 * Kept across retries so that a repeated verification request reuses the same dialog.
		 */
		VerifyCodeDialog verifyDialog;

		/**
		 * 保存账户的备注<br>
		 * @param id 账号ID
		 * @param oldAccount 原备注信息
		 * @param askValue 新备注
		 * @param tokenCode 动态令牌验证码
		 */
		final void saveRemark(final long id, final AccountRemarkTO oldAccount, final String askValue,
				String tokenCode) {
			// Sends the remark as a Volley request and branches on the reply code: 2001 opens a
			// verification dialog whose submit calls saveRemark again with the entered code, 2000
			// stores the new remark locally, and anything else reports failure.
			Uri remarkUri = RequestUrls.getAccountRemarkUri(appContext);
			
			HashMap<String, String> paramMap = RequestUrls.getAccountRemarkParams(id, askValue,tokenCode);
			// 1: POST
			GsonRequest<BaseTO> changeRemarkRequest = new GsonRequest<BaseTO>(1, remarkUri.toString(), new Response.Listener<BaseTO>() {
				@Override
				public void onResponse(BaseTO response) {
					if(response != null &&
							response.getCode() == 2001L){
						//显示动态令牌
						VerifyCodePanel.OnCodeSubmitListener code = new VerifyCodePanel.OnCodeSubmitListener() {
							
							// The dialog is closed before resending; if the server answers 2001
							// again, the branch below reopens it with the new data.
							@Override
							public void onSubmit(String s) {
								//重新提交数据
								if(verifyDialog != null && verifyDialog.isShowing()) {
									verifyDialog.dismiss();
								}
								saveRemark(id, oldAccount, askValue, s);
							}
						};
						// An existing dialog gets the new response data instead of a second dialog
						// being created.
						if(verifyDialog != null) {
							verifyDialog.setData(response);
						} else {
							verifyDialog = new VerifyCodeDialog(getActivity(), ResourceLookup.StyleRes.dcnDialogLogin, response);
						}
						verifyDialog.setListener(code);
						showDialog(verifyDialog, VerifyDialog.class.getName());
						return;
					} else if(response != null && response.getCode() == 2000L) {
						String text = appContext.getString(ResourceLookup.StringRes.dcnChangeAnswerSuccess);
						Util.showToast(appContext, text);
						// An existing remark object is updated in place, which also changes the
						// entry in the shared map; an account without one gets a new entry keyed
						// by its id.
						if(oldAccount != null) {
							oldAccount.setRemark(askValue);
						} else {
							AccountRemarkTO newRemark = new AccountRemarkTO();
							newRemark.setRemark(askValue);
							remarkMap.put(id, newRemark);
						}
						if(null != adapter){
							AccountListFragment.this.adapter.notifyDataSetChanged();
						}
						// The dialog is dropped after success so the next save starts with a fresh
						// one.
						if(verifyDialog != null){
							if(verifyDialog.isShowing()) {
								verifyDialog.dismiss();
							}
							verifyDialog = null;
						}
					} else {
						String text = appContext.getString(ResourceLookup.StringRes.dcnChangeAnswerFailed);
						// A null response passes null text instead of the failure message.
						if(null == response){
							text = null;
						}
						Util.showToastContainsTokenError(getActivity(), text);
						if(verifyDialog != null) {
							if(verifyDialog.isShowing()) {
								verifyDialog.dismiss();
							}
							verifyDialog = null;
						}
					}
				}
				
			}, new Response.ErrorListener() {
				@Override
				public void onErrorResponse(VolleyError arg0) {
					// Request errors show the plain failure toast and drop the dialog reference.
					String text = appContext.getString(ResourceLookup.StringRes.dcnChangeAnswerFailed);
					Util.showToast(appContext, text);
					if(verifyDialog != null) {
						verifyDialog = null;
					}
				}
			}, paramMap, BaseTO.class);
			// The request is queued and sent asynchronously, so both listeners run after this
			// method has returned.
			RequestManager.addRequest(appContext, changeRemarkRequest);
		}
		
	}
	
}
