/*
 * Lets recharge page script drive a PayFragment: it shows or hides the progress dialog, shows a
 * result dialog when a matching JSON-like result arrives, closes the activity, or triggers the
 * back handling. Each method is a JavascriptInterface entry point that delegates to BaseFragment
 * or PayFragment behaviour.
 */
package com.dorrevik.fragment;

import android.view.WindowManager;
import android.webkit.JavascriptInterface;

import com.dorrevik.dialog.RechargeResultDialog;
import com.dorrevik.util.ResourceIds;
import com.dorrevik.util.Util;

public class UcenterRechargeBridge {
    PayFragment mFragment;
    private static final String TAG=UcenterRechargeBridge.class.getName();

    public UcenterRechargeBridge(PayFragment fragment){
        mFragment = fragment;
    }
    @JavascriptInterface
    public void showTip(String msg, int isForce){
        // Only isForce equal to 1 shows the progress dialog, with no cancel listener; any other
        // value is ignored.
        if(isForce ==1 ){
            mFragment.showProgress(msg, null);
        }
    }
    @JavascriptInterface
    public void hideTip(int isForce){
        // The isForce argument is not read; it always dismisses the tracked progress.
        mFragment.dismissProgress();
    }
    @JavascriptInterface
    public void onResult(String result){
        // The result must be non-null, start with "{" and contain the localized
        // recharge_result_keyword string; for example "{}" without the keyword shows nothing.
        if(result != null && result.startsWith("{") && result.contains(mFragment.getAppContext().getString(ResourceIds.string.recharge_result_keyword))){
            RechargeResultDialog dialog = new RechargeResultDialog(mFragment.getActivity(), ResourceIds.style.dialog_theme);
            android.view.WindowManager.LayoutParams layoutParams = dialog.getWindow().getAttributes();
            // The dialog width comes from the dialog_width integer resource, passed through
            // Util.getInt with the activity.
            layoutParams.width = Util.getInt(
                    mFragment.getActivity(),
                    mFragment.getAppContext().getResources().getInteger(
                            ResourceIds.integer.dialog_width));
            dialog.getWindow().setAttributes(layoutParams);
            // The class-name tag makes a later result replace an earlier result dialog.
            mFragment.showDialog(dialog, RechargeResultDialog.class.getName());
        }
    }

    @JavascriptInterface
    public void closeDialog(){
        mFragment.finishActivity();
    }

    @JavascriptInterface
    public void goBack(){
        // The returned flag is discarded.
        mFragment.onBackPressed();
    }
}
