package com.dorrevik.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;

import com.dorrevik.Dorrevik;
import com.dorrevik.InitListener;
import com.dorrevik.data.RequestUrls;
import com.dorrevik.util.CallbackHolder;
import com.dorrevik.util.ResourceLookup;

/**
 * The loading activity that {@link Dorrevik#initDorrevik} starts with the game's parameters in the
 * bundle "CPINFO". It initialises the SDK with itself as the activity, so the init helper reports
 * here when the platform's server cannot be reached; it finishes once init is complete.
 */
public class SdkLoadActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The starting intent must carry CPINFO with the four keys read below.
		Bundle cpInfo = getIntent().getBundleExtra("CPINFO");
		// The game's listener is read once, at creation; a later change to the holder is not seen.
		final InitListener gameListener = CallbackHolder.pendingInitListener;
		Dorrevik.getInstance(this, cpInfo.getString("MERCHANT_ID"), cpInfo.getString("APP_ID"),
				cpInfo.getString("SERVER_SEQ_NUM"), cpInfo.getString("APP_KEY"), new InitListener() {

					@Override
					public void onInitComplete() {
						// The loading screen finishes before the game hears that init is complete.
						finish();
						if (gameListener != null) {
							gameListener.onInitComplete();
						}
					}
				});
	}

	/** The so-info request failed on the normal host: retry, or switch to the reserved host. */
	public void onLoadFailed() {
		showRetryDialog(ResourceLookup.StringRes.dcnInitConnectionFailedMsg,
				ResourceLookup.StringRes.dcnSwitchReserved, true);
	}

	/** The so-info request failed on the reserved host: retry, or switch back to the normal host. */
	public void reloadLastInit() {
		showRetryDialog(ResourceLookup.StringRes.dcnReservedServerErrorContent,
				ResourceLookup.StringRes.dcnSwitchMain, false);
	}

	private void showRetryDialog(int messageId, int switchTextId, final boolean reserved) {
		// No dialog is shown on an activity that is already finishing.
		if (isFinishing()) {
			return;
		}
		new AlertDialog.Builder(this)
				.setTitle(ResourceLookup.StringRes.dcnInitConnectionFailedTitle)
				.setMessage(messageId)
				.setCancelable(false)
				.setNegativeButton(ResourceLookup.StringRes.dcnInitRetry,
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog, int which) {
								restartInit();
							}
						})
				.setPositiveButton(switchTextId, new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Either switch turns https back on before the host changes.
						RequestUrls.useHttps = true;
						// true comes from onLoadFailed and false from reloadLastInit;
						// setReservedMode also sets the server notice flag.
						RequestUrls.setReservedMode(reserved);
						restartInit();
					}
				}).show();
	}

	private void restartInit() {
		// Retry does nothing while there is no init manager.
		if (Dorrevik.getInitManager() != null) {
			Dorrevik.getInitManager().checkSoFileUpdate();
		}
	}
}
