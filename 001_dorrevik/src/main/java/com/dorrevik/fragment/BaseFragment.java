/*
 * Base for the fragments here. It keeps the application context from onCreate, shows dialogs as
 * child DialogWrapperFragments, and tracks one progress dialog at a time under a lock. It also
 * offers activity helpers that do nothing once the fragment is detached, and a back-press hook
 * that returns false by default.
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
import com.dorrevik.dialog.ProgressDialog;

public class BaseFragment extends Fragment {

	/**
	 * Guards dialogFragment so that showing and dismissing the progress dialog do not interleave.
	 */
	private Object lock = new Object();
	private DialogWrapperFragment dialogFragment;
	protected Context appContext;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// appContext stays null until onCreate runs, so subclasses can use it only from onCreate
		// onward.
		appContext = getActivity().getApplicationContext();
	}

	@SuppressWarnings("deprecation")
	protected final DialogFragment addDialogFragment(Dialog dialog, String tag, DialogInterface.OnCancelListener cancelListener) {
		FragmentManager fm = getChildFragmentManager();
		// A fragment already holding the same tag is removed in the same transaction, so repeated
		// calls leave only the newest dialog.
		Fragment prev = fm.findFragmentByTag(tag);
		FragmentTransaction ft = fm.beginTransaction();
		if (prev != null) {
			ft.remove(prev);
		}
		DialogWrapperFragment dialogfragment = new DialogWrapperFragment();
		if (cancelListener != null) {
			dialogfragment.setCancelListener(cancelListener);
		}
		dialogfragment.setDialog(dialog);
		ft.add(dialogfragment, tag);
		// commitAllowingStateLoss lets this run after the activity saved its state, at the cost
		// that the change may be lost on restore.
		ft.commitAllowingStateLoss();
		return dialogfragment;
	}
	
	protected final DialogFragment addDialog(Dialog dialog, String tag) {
		return addDialogFragment(dialog, tag, null);
	}

	protected final void showProgress(String text, DialogInterface.OnCancelListener listener) {
	    showProgressDialog(text, listener, true);
	}
	
	@SuppressWarnings("deprecation")
    protected final void showProgressDialog(String text, DialogInterface.OnCancelListener listener, boolean cancelable) {
		if (getActivity() == null) {
			return;
		}
		synchronized (lock) {
		    // The lock is reentrant, so calling dismissProgress while holding it does not block,
		    // and any earlier progress dialog is removed first.
		    dismissProgress();
		    FragmentTransaction ft = getChildFragmentManager().beginTransaction();
		    String tag = ProgressDialog.class.getName();
		    ProgressDialog pd = new ProgressDialog(getActivity());
		    pd.setMessage(text);
		    pd.setOnCancelListener(listener);
		    pd.setCancelable(cancelable);
		    dialogFragment = new DialogWrapperFragment();
		    dialogFragment.setDialog(pd);
		    // The wrapper fragment sets cancelability too, because DialogFragment applies its own
		    // cancelable flag to the dialog it shows.
		    dialogFragment.setCancelable(cancelable);
		    ft.add(dialogFragment, tag);
		    ft.commitAllowingStateLoss();
		}
	}

	public final void dismissProgress() {
		if (getActivity() == null) {
			return;
		}
		synchronized (lock) {
			try {
				// With no tracked dialog, this is a no-op, so dismissing twice is harmless.
				if (dialogFragment != null){
                            FragmentTransaction ft = getChildFragmentManager().beginTransaction();
                            ft.remove(dialogFragment);
                            ft.commitAllowingStateLoss();
                            dialogFragment = null;
                }
			} catch (Throwable e) {
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * 没有处理则返回false
	 */
	public boolean handleBackPressed() {
	        return false;
	}
	
	/**
	 * 关闭activity
	 */
	protected final void finishActivity() {
		Activity activity = getActivity();
		if (activity != null) {
			activity.finish();
		}
	}
	
	protected final void setResult(int code, Intent intent) {
	    Activity activity = getActivity();
	    if (activity != null) {
	        activity.setResult(code, intent);
	    }
	}

	private void sendBroadcastIntent(Intent intent) {
		// Does nothing when the fragment is not attached to an activity.
		Activity activity = getActivity();
		if (activity != null) {
			activity.sendBroadcast(intent);
		}
	}

	public final Context getAppContext(){
	    return appContext;
	}

	@Override
	public void onResume() {
		super.onResume();
		// With no Dorrevik instance the screen closes on every resume.
		if (Dorrevik.getInstance() == null) {
			finishActivity();
		}
	}
}
