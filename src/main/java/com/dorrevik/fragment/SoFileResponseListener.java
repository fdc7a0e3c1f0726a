/*
 * Handles the parsed reply to the so-file request that UpdateChecker.checkSoFileUpdate sends, and
 * branches on its message code. Code 2000 stores the game-center settings. It then either switches
 * to reserved hosts and repeats the request, or loads the native library and hands off to a worker
 * thread that notifies the checker and starts picture loading. Code 5000 shows a denial dialog
 * whose button ends the game. Any other reply, including null, offers a retry.
 */
package com.dorrevik.fragment;

import android.content.DialogInterface;
import android.text.TextUtils;

import com.dorrevik.Dorrevik;
import com.android.volley.Response;
import com.dorrevik.data.RequestUrls;
import com.dorrevik.data.to.ReservedServerTO;
import com.dorrevik.data.to.SoFileInfoTO;
import com.dorrevik.dialog2.CountdownDialog;
import com.dorrevik.util.ResourceLookup;
import com.dorrevik.util.Util;

/**
 * 结果处理
 */
final class SoFileResponseListener implements Response.Listener<SoFileInfoTO>{

	final UpdateChecker outer;
	SoFileResponseListener(UpdateChecker outer){
		this.outer = outer;
	}

	@Override
	public void onResponse(SoFileInfoTO result) {
		if (result != null && result.getMsgCode() == 2000L) {
			ReservedServerTO reserved = result.getReservedServer();
			if (reserved != null) {
				// These three game-center values are saved whenever a reserved block is present,
				// even when reserved mode is not switched on below.
				Util.sharedPreferencesSave("dj_key_game_center_url",
						reserved.getGameCenterUrl(), outer.context);
				Util.sharedPreferencesSave("dj_KEY_GAME_CENTER_MD5",
						reserved.getGameCenterMd5(), outer.context);
				Util.sharedPreferencesSave("dj_KEY_GAME_CENTER_FILESIZE",
						reserved.getGameCenterFileSize(), outer.context);
			}
			if(reserved!=null&&reserved.isReserved()){
				Util.sharedPreferencesSave("RESERVED_HOST",
						reserved.getReservedHost(), outer.context);
				Util.sharedPreferencesSave("RESERVED_PAY_HOST",
						reserved.getReservedPayHost(), outer.context);
				// After RequestUrls is put into reserved mode, the so-file request is sent again,
				// and the return skips library loading for this reply.
				RequestUrls.setReservedMode(true);
				outer.checkSoFileUpdate();
				return;
			}
			final String path = outer.context.getFilesDir()
					+ "/libdcn_dynamic.so";
			// The first load attempt runs on the thread that delivers this response. Its result is
			// captured as final so the worker thread can read it.
			final boolean loadLibrarySuccess = outer.loadLibrary(path);
			
			new Thread(new Runnable() {
				
				@Override
				public void run() {
					// After a failed first attempt, loadLibraryAndNotify loads again and posts
					// success or error to the checker's handler. notifyLibraryReady and
					// loadPicUrls still run afterwards, whatever that outcome was.
					if (!loadLibrarySuccess) {
						outer.loadLibraryAndNotify(path);
					}
					outer.notifyLibraryReady();
					outer.loadPicUrls();
				}
			}).start();



		} else if(result!=null&&result.getMsgCode() == 5000L) {
			// Both failure branches close the progress dialog first. They then show their dialog
			// through showDialog with the shared cancelListener, so backing out of it also ends
			// the game.
			outer.dismissProgressDialog();
			CountdownDialog dialog = new CountdownDialog(
					outer.activity);
			dialog.setCancelable(true);
			dialog.setCanceledOnTouchOutside(false);
			dialog.setTitleText(outer.context.getString(ResourceLookup.StringRes.dcnInitDeniedTitle));
			// The server's message text is used when present; a null or empty one falls back to
			// the bundled string.
			if(TextUtils.isEmpty(result.getMsg())){
				dialog.setMessage(outer.context.getString(ResourceLookup.StringRes.dcnInitDeniedMessage));
			}else{
				dialog.setMessage(result.getMsg());
			}
			dialog.setPositiveButton(outer.context.getString(android.R.string.ok),new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
					Dorrevik dorrevik = Dorrevik.getInstance();
					if(dorrevik!=null){
						dorrevik.finishGameActivity();
					}
				}
			});
			outer.showDialog(dialog,outer.cancelListener);

		}else {
			outer.dismissProgressDialog();
			CountdownDialog dialog = new CountdownDialog(
					outer.activity);
			dialog.setCancelable(true);
			dialog.setCanceledOnTouchOutside(false);
			dialog.setTitleText(outer.context.getString(ResourceLookup.StringRes.dcnLoadFailedTitle));
			dialog.setMessage(outer.context.getString(ResourceLookup.StringRes.dcnLoadFailedMessage));
			// The retry button dismisses this dialog and sends the whole so-file request again.
			// The value 180 is passed to CountdownDialog along with the label.
			dialog.setPositiveButton(outer.context.getString(ResourceLookup.StringRes.dcnRetry),
					180, new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
							outer.checkSoFileUpdate();
						}
					});
			outer.showDialog(dialog,outer.cancelListener);
		}
	}
}
