/*
 * Lets the user choose where the entry point appears: a floating icon, a notification, or neither.
 * The view inflates a radio group, restores the saved choice and applies it once. After that, each
 * check change applies the new choice, updates the label, saves the id through Util and clicks the
 * confirm view. applyPosition is where a radio id becomes icon and notification changes; any other
 * id changes nothing.
 */
package com.dorrevik.widget;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.NotificationCompat;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.dorrevik.Dorrevik;
import com.dorrevik.activity.SdkActivity;
import com.dorrevik.util.NotificationUtil;
import com.dorrevik.util.ResourceIds;
import com.dorrevik.util.Util;

public class FMSettingsPositionView extends FrameLayout {
	private FMSettingsPositionView(Context con) {
		super(con);
		initView(con);
	}

	public FMSettingsPositionView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}

	public FMSettingsPositionView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initView(context);
	}

	private TextView selectedText;
	private RadioGroup positionGroup;
	private View confirmView;

	/**
	 * Needs a checked button. With none checked, getCheckedRadioButtonId gives -1, findViewById
	 * returns null and the call throws; initView always checks one.
	 */
	public final String getCheckedText() {
		return ((RadioButton) positionGroup.findViewById(positionGroup.getCheckedRadioButtonId())).getText().toString();
	}

	private void initView(final Context con) {
		LayoutInflater.from(con).inflate(ResourceIds.LayoutRes.fmSettingsPosition, this);
		selectedText=(TextView) findViewById(ResourceIds.IdRes.positionText);
		positionGroup = (RadioGroup) findViewById(ResourceIds.IdRes.positionGroup);
		confirmView=findViewById(ResourceIds.IdRes.positionConfirm);
		int rbId=Util.getFloatingSettingRadioId(con);
		// A saved id that is zero or negative, or that is not a RadioButton in this group, falls
		// back to the floating choice, so the check and cast below always get a usable id.
		if (rbId<=0 || !(positionGroup.findViewById(rbId) instanceof RadioButton)) rbId=ResourceIds.IdRes.positionFloat;
		// Checked before the listener is attached, so restoring the choice neither saves it again
		// nor clicks the confirm view; the explicit applyPosition call after the listener applies
		// it instead.
		positionGroup.check(rbId);
		selectedText.setText(((RadioButton)positionGroup.findViewById(rbId)).getText());
		positionGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				applyPosition(checkedId,con);
				selectedText.setText(((RadioButton)group.findViewById(checkedId)).getText());
				Util.setFloatingSettingRadioId(con,group.getCheckedRadioButtonId());
				// Runs whatever click listener the confirm view has, so picking a choice also
				// confirms it.
				confirmView.performClick();
			}
		});
		applyPosition(rbId,con);
	}

	private static void applyPosition(int checkedId, Context con) {
		if (checkedId == ResourceIds.IdRes.positionFloat) {
			Dorrevik.getInstance().showDorrevikIconAfterLogined(true);
			NotificationUtil.cancelDownloadNotification(con);
		} else if (checkedId == ResourceIds.IdRes.positionNotification) {
			// Default priority, not ongoing, and removed when tapped; a tap starts SdkActivity in
			// a new task. FLAG_UPDATE_CURRENT with request code 0 refreshes the extras of an
			// existing pending intent, and posting under id 100 replaces any earlier notification
			// with that id.
			NotificationCompat.Builder builder = new NotificationCompat.Builder(con);
			builder.setTicker(con.getString(ResourceIds.StringRes.notificationTicker))
					.setWhen(System.currentTimeMillis()).setPriority(0).setOngoing(false)
					.setSmallIcon(ResourceIds.DrawableRes.notificationIcon)
					.setAutoCancel(true).setContentTitle(con.getString(ResourceIds.StringRes.notificationTitle))
					.setContentText(con.getString(ResourceIds.StringRes.notificationContent));
			Intent intent = new Intent(con, SdkActivity.class);
			intent.putExtra("KEY_POSITION", 6);
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			builder.setContentIntent(PendingIntent.getActivity(con, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT));
			((NotificationManager) con.getSystemService(Context.NOTIFICATION_SERVICE)).notify(100, builder.build());
			Dorrevik.getInstance().showDorrevikIconAfterLogined(false);
		} else if (checkedId == ResourceIds.IdRes.positionHidden) {
			NotificationUtil.cancelDownloadNotification(con);
			Dorrevik.getInstance().showDorrevikIconAfterLogined(false);
		}
	}
}
