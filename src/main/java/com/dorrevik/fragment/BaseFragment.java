package com.dorrevik.fragment;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface.OnCancelListener;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;

import com.dorrevik.Dorrevik;
import com.dorrevik.dialog.LoadingDialog;

public class BaseFragment extends Fragment {
	private DialogWrapperFragment loadingDialogFragment;

	private Object lock = new Object();

	protected Context context;

	/** The application context, as context. */
	protected Context appContext;

	/** The activity that holds this fragment; null before onCreate. */
	protected FragmentActivity activity;

	/** getHostContext() as it was at onCreate. */
	protected Context hostContext;

	/** The floating menu page that shows this fragment, or null when the activity shows it. */
	protected DrogueMenuFragment host;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The application context is kept so it outlives the activity; it is null before onCreate.
		context = getActivity().getApplicationContext();
		appContext = context;
		activity = getActivity();
		hostContext = getHostContext();
	}
	
	protected final DialogFragment showDialog(Dialog dialog, String name) {
		return showDialog(dialog, name, null);
	}
	
	protected DialogFragment showDialog(Dialog dialog, String name, OnCancelListener onCancelListener) {
		Fragment fragment = null;
		DialogWrapperFragment dialogFragment = null;
		FragmentManager fragmentManager = getChildFragmentManager();
		// A dialog with the same tag is removed in the same transaction, so a tag is never shown
		// twice.
		fragment = fragmentManager.findFragmentByTag(name);
		FragmentTransaction transaction = fragmentManager.beginTransaction();
		if (null != fragment) {
			transaction.remove(fragment);
		}
		
		dialogFragment = new DialogWrapperFragment();
		if (onCancelListener != null) {
			dialogFragment.setCancelListener(onCancelListener);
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
			loadingDialogFragment = new DialogWrapperFragment();
			loadingDialogFragment.setDialog(dialog);
			// The dialog fragment takes the dialog's cancel events, so it gets the listener.
			loadingDialogFragment.setCancelListener(listener);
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
	 * use the key. Subclasses may override it, or handleBackPressed, or canHandleBack.
	 */
	public boolean onBackPressed() {
		return handleBackPressed();
	}

	/** Called by onBackPressed; true when the key was used. */
	public boolean handleBackPressed() {
		return canHandleBack();
	}

	/** Called by handleBackPressed; true when the key was used. */
	public boolean canHandleBack() {
		return false;
	}

	protected final DialogFragment addDialog(Dialog dialog, String name) {
		return showDialog(dialog, name);
	}

	protected final DialogFragment addDialogFragment(Dialog dialog, String name, OnCancelListener onCancelListener) {
		return showDialog(dialog, name, onCancelListener);
	}

	public final void showProgress(String message, OnCancelListener listener) {
		showLoading(message, listener);
	}

	public final void showProgress(String message, OnCancelListener listener, boolean isCancel) {
		showLoading(message, listener, isCancel);
	}

	protected final void showProgressDialog(String message, OnCancelListener listener) {
		showLoading(message, listener);
	}

	protected void showWaitingDialog(String message, OnCancelListener listener, boolean isCancel) {
		showLoading(message, listener, isCancel);
	}

	public final void dismissProgress() {
		dismissLoading();
	}

	protected DialogFragment showCancelableDialog(Dialog dialog, String name, OnCancelListener onCancelListener) {
		return showDialog(dialog, name, onCancelListener);
	}

	/** A loading tip with the text, as showLoading. */
	protected void showTip(String message, OnCancelListener listener) {
		showLoading(message, listener);
	}

	/** As dismissLoading. */
	protected void hideTip() {
		dismissLoading();
	}

	/** As dismissLoading. */
	protected void hideProgress() {
		dismissLoading();
	}

	/** As dismissLoading. */
	protected void dismissProgressDialog() {
		dismissLoading();
	}

	/** Closes this page, as finishActivity. */
	protected void close() {
		finishActivity();
	}

	/** As close. */
	protected void finish() {
		close();
	}

	/** As close. */
	protected void dismiss() {
		close();
	}

	/** As close. */
	protected void closePage() {
		close();
	}

	/** As close. */
	protected void closeFragment() {
		close();
	}

	/** As close. */
	protected void dismissFragment() {
		close();
	}

	/** As close: the SDK's pages are shown as dialogs. */
	protected void dismissDialog() {
		close();
	}

	/** The view this fragment made in onCreateView. */
	protected View getContainerView() {
		return getView();
	}

	/** Sets the result the activity returns to its caller. */
	protected final void setResult(int resultCode, Intent data) {
		Activity activity = getActivity();
		if (activity != null) {
			activity.setResult(resultCode, data);
		}
	}

	protected final void setResultAndFinish(int resultCode, Intent data) {
		setResult(resultCode, data);
		finishActivity();
	}

	/** Called by the floating menu page that shows this fragment. */
	public void setMenuFragment(DrogueMenuFragment menuFragment) {
		host = menuFragment;
	}

	/** The activity of the floating menu page showing this fragment, else this fragment's. */
	public final FragmentActivity getHostActivity() {
		return host != null ? host.getActivity() : getActivity();
	}

	/** The application context, which holds the SDK's resources. */
	public final Context getSdkContext() {
		return context;
	}

	/**
	 * Called with a result that a web page shown by this fragment hands back; fragments that
	 * wait for one override it.
	 */
	public void onJsResult(String result, String data) {
	}

	/** The host activity while there is one, else the application context. */
	public final Context getHostContext() {
		Context hostActivity = getHostActivity();
		return hostActivity != null ? hostActivity : context;
	}
	
	/**
	 * Finish the activity currently.
	 */
	protected void finishActivity() {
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
