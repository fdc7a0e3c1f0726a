package com.dorrevik.fragment;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface.OnCancelListener;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.dorrevik.Dorrevik;
import com.dorrevik.dialog.LoadingDialog;

public class BaseFragment extends Fragment {
	private DialogHostFragment loadingDialogFragment;

	private Object lock = new Object();

	protected Context context;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The application context is kept so it outlives the activity; it is null before onCreate.
		context = getActivity().getApplicationContext();
	}
	
	protected final DialogFragment showDialog(Dialog dialog, String name) {
		return showDialog(dialog, name, null);
	}
	
	protected DialogFragment showDialog(Dialog dialog, String name, OnCancelListener onCancelListener) {
		Fragment fragment = null;
		DialogHostFragment dialogFragment = null;
		FragmentManager fragmentManager = getChildFragmentManager();
		// A dialog with the same tag is removed in the same transaction, so a tag is never shown
		// twice.
		fragment = fragmentManager.findFragmentByTag(name);
		FragmentTransaction transaction = fragmentManager.beginTransaction();
		if (null != fragment) {
			transaction.remove(fragment);
		}
		
		dialogFragment = new DialogHostFragment();
		if (onCancelListener != null) {
			dialogFragment.setOnCancelListener(onCancelListener);
		}
		dialogFragment.setDialog(dialog);
		transaction.add(dialogFragment, name);
		// Allowing state loss lets this run after onSaveInstanceState without throwing, but the
		// change may be lost on restore.
		transaction.commitAllowingStateLoss();
		return dialogFragment;
	}
	
	protected final void showLoading(String message, OnCancelListener listener) {
		showLoading(message, listener, true);
	}
	
	protected void showLoading(String message, OnCancelListener listener, boolean isCancel) {
		Activity activity = getActivity();
		if (activity == null) {
			return;
		}
		// The lock makes the dismiss and replace one step, so at most one loading dialog is
		// tracked at a time.
		synchronized(lock) {
			dismissLoading();
			FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
			String name = LoadingDialog.class.getName();
			LoadingDialog dialog = new LoadingDialog(getActivity());
			dialog.setMessage(message);
			dialog.setOnCancelListener(listener);
			dialog.setCancelable(isCancel);
			loadingDialogFragment = new DialogHostFragment();
			loadingDialogFragment.setDialog(dialog);
			loadingDialogFragment.setCancelable(isCancel);
			transaction.add(loadingDialogFragment, name);
			transaction.commitAllowingStateLoss();
		}
	}
	
	public final void dismissLoading() {
		Activity activity = getActivity();
		// Without an activity the child fragment manager cannot be used, so nothing is done.
		if (activity == null) {
			return;
		}
		synchronized(lock) {
			try {
				if (loadingDialogFragment != null) {
					FragmentManager fragmentManager = getChildFragmentManager();
					FragmentTransaction transaction = fragmentManager.beginTransaction();
					transaction.remove(loadingDialogFragment);
					transaction.commitAllowingStateLoss();
					loadingDialogFragment = null;
				}
			}catch(Throwable th) {
				th.printStackTrace();
			}
		}
	}
	
	/**
	 * Returns false so the host applies its default back action; subclasses return true when they
	 * use the key.
	 */
	public boolean onBackPressed() {
		return false;
	}
	
	/**
	 * Finish the activity currently.
	 */
	protected final void finishActivity() {
		Activity activity = getActivity();
		if(activity!=null){
			activity.finish();
		}
	}
	
	/**
	 * Set data to current intent which can be retrieved later.
	 * @param intent Intent
	 */
	@SuppressWarnings("unused")
	private void setActivityResult(Intent intent) {
		Activity activity = getActivity();
		if(activity!=null){
			activity.setResult(Activity.RESULT_OK, intent);
		}
	}
	
	/**
	 * Send broadcast with specified intent, which can be received by other components.
	 * @param intent Intent
	 */
	@SuppressWarnings("unused")
	private void broadcastIntent(Intent intent){
		Activity activity = getActivity();
		if(activity!=null){
			activity.sendBroadcast(intent);
		}
	}
	
	public final Context getAppContext(){
		return context;
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// A missing Dorrevik instance closes the screen when it comes back to the foreground.
		if(Dorrevik.getInstance() == null){
			finishActivity();
		}
	}
}
