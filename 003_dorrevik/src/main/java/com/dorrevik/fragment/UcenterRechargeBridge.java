package com.dorrevik.fragment;

import android.view.WindowManager;
import android.webkit.JavascriptInterface;

import com.dorrevik.dialog.RechargeResultDialog;
import com.dorrevik.util.ResourceIds;
import com.dorrevik.util.Util;

/**
 * An instance of this class is attached to the javascript engine inside of the WebView
 * as a Java object, allowing communication between the webpage and the running application.
 */
public class UcenterRechargeBridge {
	private static final String TAG = UcenterRechargeBridge.class.getName();
	public UcenterRechargeBridge(PayFragment fragment) {
		super();
		this.mFragment = fragment;
	}
	
	/**
	 * Display the specified message in a loading screen.
	 * @param tips Message to be displayed.
	 * @param type Type of tips.
	 */
	@JavascriptInterface
	public void showTip(String tips, int type) {
		// Only type 1 shows a loading screen; other types are ignored.
		if (type == 1) {
			mFragment.showLoading(tips, null);
		}
	}

	/**
	 * Dismiss the loading screen.
	 * @param type Type of tips.
	 */
	@JavascriptInterface
	public void hideTip(int type) {
		// Dismisses whatever loading screen is showing, whatever the type.
		mFragment.dismissLoading();
	}

	/**
	 * Shows the recharge result dialog when the returned JSON contains the expected marker text.
	 * @param data The data returned by the recharge API.
	 */
	@JavascriptInterface
	public void onResult(String data) {
		// Only a JSON object containing the marker text opens the dialog.
		if (data == null || !data.startsWith("{") || !data.contains(mFragment.getAppContext().getString(ResourceIds.StringIds.recharge_result_marker))) {
			return;
		}
		RechargeResultDialog dialog = new RechargeResultDialog(mFragment.getActivity(), ResourceIds.StyleIds.recharge_result_dialog);
		WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
		// The width comes from an integer resource passed through Util.getInt with the activity,
		// and it is set before the dialog is shown.
		params.width = Util.getInt(mFragment.getActivity(), mFragment.getAppContext().getResources().getInteger(ResourceIds.IntegerIds.recharge_dialog_width));
		dialog.getWindow().setAttributes(params);
		mFragment.showDialog(dialog, RechargeResultDialog.class.getName());
	}

	/**
	 * Finish the hosting activity, called by javascripts in webpage.
	 */
	@JavascriptInterface
	public void closeDialog() {
		mFragment.finishActivity();
	}
	
	@JavascriptInterface
	public void goBack() {
		// Hands the back action to the fragment, which may step back in web history or decline.
		mFragment.onBackPressed();
	}
	
	PayFragment mFragment;
}
