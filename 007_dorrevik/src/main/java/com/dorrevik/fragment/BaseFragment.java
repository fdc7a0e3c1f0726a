/*
 * Hosts the shared fragment plumbing: dialogs wrapped in DialogWrapperFragment on the child
 * fragment manager, a single tracked progress dialog, and guarded calls to the attached activity.
 * BaseFragment adds or replaces dialog wrappers by tag in one transaction, and keeps the current
 * progress wrapper in a field guarded by a lock so a show always dismisses the previous one first.
 * Subclasses read appContext after onCreate, override onBackPressed to claim the back key, and use
 * finishActivity to close the screen. On resume the activity is closed when Dorrevik has no
 * instance, and on detach the framework's private child manager field is cleared through
 * reflection.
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
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.dorrevik.Dorrevik;
import com.dorrevik.dialog.LoadingDialog;

import java.lang.reflect.Field;

public class BaseFragment extends Fragment {
    /**
     * The only progress wrapper this fragment tracks; it is null when none is showing, and it is
     * read and written under lock.
     */
    private DialogWrapperFragment progressDialog;
    /**
     * Set in onCreate, so it is null if read before then.
     */
    protected Context appContext;
    /**
     * Serialises showCancelableProgress and dismissProgress so the replace-then-add of
     * progressDialog happens as one step.
     */
    private Object lock = new Object();
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        appContext = getActivity().getApplicationContext();
    }
    
    /**
     * Remove and add share one transaction, so a second call with the same tag replaces the
     * earlier dialog instead of stacking another. commitAllowingStateLoss lets the call run after
     * the activity has saved its state. A null listener leaves the wrapper's cancel listener
     * unset.
     */
    protected DialogFragment showDialogFragment(Dialog dialog, String tag,
            DialogInterface.OnCancelListener listener) {
        FragmentManager fm = getChildFragmentManager();
        Fragment f = fm.findFragmentByTag(tag);
        FragmentTransaction ft = fm.beginTransaction();
        if (f != null) {
            ft.remove(f);
        }
        DialogWrapperFragment wrapperFragment = new DialogWrapperFragment();
        if (listener != null) {
            wrapperFragment.setCancelListener(listener);
        }
        wrapperFragment.setWrappedDialog(dialog);
        ft.add(wrapperFragment, tag);
        ft.commitAllowingStateLoss();
        return wrapperFragment;
    }
    
    public final DialogFragment showDialog(Dialog dialog, String tag) {
        return showDialogFragment(dialog, tag, null);
    }
    
    public final void showProgress(String msg, DialogInterface.OnCancelListener listener) {
        showCancelableProgress(msg, listener, true);
    }
    
    /**
     * Returns without doing anything when the fragment is detached. Otherwise it first dismisses
     * any tracked progress, so at most one wrapper is kept in progressDialog. Cancelable is
     * applied to both the dialog and its wrapper; the listener is passed through even when null.
     */
    protected void showCancelableProgress(String msg, DialogInterface.OnCancelListener listener, boolean cancelable) {
        if (getActivity() == null) {
            return;
        }
        synchronized (lock) {
            dismissProgress();
            FragmentManager fm = getChildFragmentManager();
            FragmentTransaction ft = fm.beginTransaction();
            // Every progress wrapper is added under the LoadingDialog class name as its tag.
            String tag = LoadingDialog.class.getName();
            LoadingDialog progressDialog = new LoadingDialog(getActivity());
            progressDialog.setMessage(msg);
            progressDialog.setOnCancelListener(listener);
            progressDialog.setCancelable(cancelable);
            this.progressDialog = new DialogWrapperFragment();
            this.progressDialog.setWrappedDialog(progressDialog);
            this.progressDialog.setCancelable(cancelable);
            ft.add(this.progressDialog, tag);
            ft.commitAllowingStateLoss();
        }
    }
    
    /**
     * Does nothing while detached; any Throwable from the transaction is printed, not thrown, and
     * in that case the field stays set.
     */
    public final void dismissProgress() {
        if (getActivity() != null) {
            synchronized (lock) {
                try {
                    if (progressDialog != null) {
                        FragmentTransaction ft;
                        (ft = getChildFragmentManager().beginTransaction()).remove(progressDialog);
                        ft.commitAllowingStateLoss();
                        progressDialog = null;
                    }
                } catch (Throwable e) {
                    e.printStackTrace();
                }
            }
        }
    }
    
    /**
     * @return 是否拦截back key
     */
    public boolean onBackPressed() {
        return false;
    }

    /**
     * 关闭activity
     */
    protected final void finishActivity() {
        Activity activity;
        if ((activity = getActivity()) != null) {
            activity.finish();
        }
    }
    
    /**
     * Sets RESULT_OK with the given data on the attached activity; it is a no-op while detached.
     */
    private void setActivityResult(Intent data) {
        Activity activity;
        if ((activity = getActivity()) != null) {
            activity.setResult(Activity.RESULT_OK, data);
        }
    }

    /**
     * 发送广播消息
     */
    private void sendBroadcastIntent(Intent intent) {
        Activity activity;
        if ((activity = getActivity()) != null) {
            activity.sendBroadcast(intent);
        }
    }

    /**
     * 获取activity的application context
     */
    public final Context getAppContext() {
        return appContext;
    }
    
    @Override
    public void onResume() {
        super.onResume();
        // Closes the hosting activity when the global Dorrevik instance is absent when this
        // fragment resumes.
        if (Dorrevik.getInstance() == null) {
            finishActivity();
        }
    }
    
    /**
     * Holds the support Fragment's private mChildFragmentManager field, made accessible; it is
     * null when that field does not exist.
     */
    private static final Field childFragmentManagerField;
    static {
        Field f = null;
        try {
            f = Fragment.class.getDeclaredField("mChildFragmentManager");
            f.setAccessible(true);
        } catch (NoSuchFieldException e) {
        }
        childFragmentManagerField = f;
    }
    
    @Override
    public void onDetach() {
        super.onDetach();
        // Setting the field to null drops the child manager this fragment held while attached; any
        // reflection failure is ignored.
        if (childFragmentManagerField != null) {
            try {
                childFragmentManagerField.set(this, null);
            } catch (Exception e) {
            }
        }
    }
    
    /**
     * When set, getHostActivity answers with the host's activity instead of this fragment's own.
     */
    protected DelayedFragment host;
    public final void setHost(DelayedFragment host) {
        this.host = host;
    }
    
    public final FragmentActivity getHostActivity() {
        return host != null ? host.getActivity() : getActivity();
    }
}
