/*
 * Base for the SDK's fragments. It caches the application context in onCreate and hosts dialogs as
 * child DialogHostFragments committed with commitAllowingStateLoss. It tracks one loading dialog
 * under a lock, so each new one replaces the last. On resume it finishes the activity if
 * Dorrevik.getInstance() returns null. Subclasses override onBackPressed, whose default returns
 * false.
 */
package com.dorrevik.fragment;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.dorrevik.Dorrevik;
import com.dorrevik.dialog.MessageDialog3;

public class BaseFragment extends Fragment {
	protected Context appContext;
	/**
	 * Holds only the loading dialog's host; showDialog uses a local of the same name and never
	 * sets this field.
	 */
	private DialogHostFragment dialogFragment;
	private Object lock = new Object();
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Set here, so appContext is null before onCreate; the application context outlives the
		// activity.
		appContext = getActivity().getApplicationContext();
	}
	
	protected final DialogFragment showDialog(Dialog dialog, String tag, DialogInterface.OnCancelListener listener) {
		FragmentManager fm = getChildFragmentManager();
		// A fragment already under this tag is removed in the same transaction, so at most one
		// dialog per tag stays attached.
		Fragment old = fm.findFragmentByTag(tag);
		FragmentTransaction ft = fm.beginTransaction();
		if (old != null) {
			ft.remove(old);
		}

		DialogHostFragment dialogFragment = new DialogHostFragment();
		if (listener != null) {
			dialogFragment.setCancelListener(listener);
		}
		dialogFragment.setDialog(dialog);
		ft.add(dialogFragment, tag);
		// This commit still runs after the activity saved its state, at the cost that the change
		// may not survive a state restore.
		ft.commitAllowingStateLoss();
		return dialogFragment;
	}
	
	protected final DialogFragment showDialog(Dialog dialog, String tag) {
		return showDialog(dialog, tag, null);
	}

	/**
	 * 显示加载提示框
	 */
	protected final void showLoading(String message,
			DialogInterface.OnCancelListener listener) {
		showLoading(message, listener, true);
	}

	/**
	 * 显示加载提示框
	 */
	protected final void showLoading(String message,
			DialogInterface.OnCancelListener listener, boolean cancellable) {
		// A detached fragment has no activity, so no dialog is shown.
		if (getActivity() == null) {
			return;
		}
		synchronized (lock) {
			// Removes any current loading dialog first, so the field never refers to more than one
			// host.
			dismissLoading();
			FragmentManager fm = getChildFragmentManager();
			FragmentTransaction ft = fm.beginTransaction();

			final String tag = MessageDialog3.class.getName();
			MessageDialog3 messageDialog = new  MessageDialog3
					(getActivity());
			messageDialog.setMessage(message);
			messageDialog.setOnCancelListener(listener);
			messageDialog.setCancelable(cancellable);
			dialogFragment = new DialogHostFragment();
			dialogFragment.setDialog(messageDialog);
			// Cancelability is set on both the dialog and its host fragment.
			dialogFragment.setCancelable(cancellable);
			ft.add(dialogFragment, tag);
			ft.commitAllowingStateLoss();
		}
	}

	/**
	 * 销毁加载提示框
	 */
	public final void dismissLoading() {
		if (getActivity() == null) {
			return;
		}
		synchronized (lock) {
			try {
				if (dialogFragment != null) {
					FragmentManager fm = getChildFragmentManager();
					FragmentTransaction ft = fm.beginTransaction();
					ft.remove(dialogFragment);
					ft.commitAllowingStateLoss();
					// Cleared so repeated calls are no-ops until the next showLoading.
					dialogFragment = null;
				}
			} catch (Throwable t) {
				t.printStackTrace();
			}
		}
	}
	
	public boolean onBackPressed() {
		return false;
	}

	protected final void finishActivity() {
		Activity activity = getActivity();
		if (activity != null) {
			activity.finish();
		}
	}

	protected final void setResultAndFinish(int resultCode, Intent data) {
		// Only sets the result on the attached activity; the activity is not finished here.
		Activity activity = getActivity();
		if (activity != null) {
			activity.setResult(resultCode, data);
		}
	}

	private void broadcastIntent(Intent intent) {
		Activity activity = getActivity();
		if (activity != null) {
			activity.sendBroadcast(intent);
		}
	}
	public final Context getAppContext() {
		return appContext;
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// Finishes the activity when no Dorrevik instance exists on resume.
		if (Dorrevik.getInstance() == null) {
			finishActivity();
		}
	}
}
