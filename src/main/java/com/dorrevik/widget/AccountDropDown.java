package com.dorrevik.widget;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.dorrevik.activity.SdkActivity;
import com.dorrevik.data.to.AccountRemarkTO;
import com.dorrevik.data.to.UserTO;
import com.dorrevik.db.DatabaseUtil;
import com.dorrevik.fragment.LoginFragment;
import com.dorrevik.util.ResourceLookup;

import java.util.List;

/**
 * Drop-down list of the accounts saved on this device, shown under the login form's account field:
 * tapping one fills the form, the delete button removes it from the device. Either closes the list
 * through the fragment, which shows the form again.
 */
public final class AccountDropDown extends PopupWindow {

	public interface Callback {
		void onAccountSelected(UserTO to);

		void onAccountDeleted();
	}

	private final LoginFragment fragment;
	private final View container;
	private final Callback callback;
	private List<UserTO> accounts;

	public AccountDropDown(LoginFragment fragment, View container, Callback callback) {
		super(fragment.getActivity());
		this.fragment = fragment;
		this.container = container;
		this.callback = callback;
		final Context context = fragment.getActivity();
		DatabaseUtil.getInstance(context);
		accounts = DatabaseUtil.getUsers();
		ListView list = new ListView(context);
		final BaseAdapter adapter = new BaseAdapter() {
			@Override
			public int getCount() {
				return accounts.size();
			}

			@Override
			public Object getItem(int position) {
				return accounts.get(position);
			}

			@Override
			public long getItemId(int position) {
				// The id is just the position in accounts.
				return position;
			}

			@Override
			public View getView(final int position, View convertView, ViewGroup parent) {
				LinearLayout row = new LinearLayout(context);
				row.setPadding(dip2px(context, 12), 0, 0, 0);
				TextView name = new TextView(context);
				UserTO user = accounts.get(position);
				// The remark is looked up by mid in the fragment's static map and appended as
				// "name (remark)" only when it is non-empty.
				AccountRemarkTO remark = LoginFragment.accountRemarks.get(user.getMid());
				name.setText(remark == null || TextUtils.isEmpty(remark.getRemark()) ? user.getUserName()
						: user.getUserName() + " (" + remark.getRemark() + ")");
				row.addView(name, new LinearLayout.LayoutParams(0, dip2px(context, 40), 1));
				name.setGravity(android.view.Gravity.CENTER_VERTICAL);
				Button delete = new Button(context);
				delete.setText("×");
				delete.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						DatabaseUtil.getInstance(context).deleteUser(accounts.get(position).getMid());
						// The list is re-read from the database rather than edited in place, so
						// the rows match what is stored.
						accounts = DatabaseUtil.getUsers();
						// Closed before the fragment reloads its own list, which it checks to close.
						if (accounts.isEmpty()) {
							AccountDropDown.this.fragment.toggleAccountDropDown();
						} else {
							notifyDataSetChanged();
						}
						// Runs after the list has been closed or redrawn.
						AccountDropDown.this.callback.onAccountDeleted();
					}
				});
				row.addView(delete);
				return row;
			}
		};
		// The last row opens the full account list (page 8), where remarks are edited; its pick
		// comes back to the fragment's REQUEST_ACCOUNT_PICKER.
		TextView manage = new TextView(context);
		manage.setText(ResourceLookup.StringRes.dcnSelectAccountTitle);
		manage.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				AccountDropDown.this.fragment.toggleAccountDropDown();
				AccountDropDown.this.fragment.startActivityForResult(new Intent(context, SdkActivity.class)
						.putExtra(SdkActivity.EXTRA_POSITION, 8), LoginFragment.REQUEST_ACCOUNT_PICKER);
			}
		});
		// Added before setAdapter, as older ListView versions require. Passing false for
		// isSelectable makes the footer unclickable, so onItemClick positions map straight onto
		// accounts.
		list.addFooterView(manage, null, false);
		list.setAdapter(adapter);
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The form is filled before the list is closed.
				AccountDropDown.this.callback.onAccountSelected(accounts.get(position));
				AccountDropDown.this.fragment.toggleAccountDropDown();
			}
		});
		setContentView(list);
		// The container has width 0 before its first layout; the list then spans the full width.
		setWidth(container.getWidth() > 0 ? container.getWidth() : ViewGroup.LayoutParams.MATCH_PARENT);
		setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
	}

	/** Keeps the list as wide as the form after the screen turns. */
	public void refreshPosition() {
		// Only the width changes; the current height is kept.
		update(container.getWidth(), getHeight());
	}

	public static int dip2px(Context context, float dp) {
		// Rounds to the nearest pixel, e.g. 12 dp at density 2.625 is 31.5 + 0.5, giving 32 px.
		return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
	}
}
