/*
 * Settings view whose radio group selects what applyPosition does. The first option passes true to
 * showDorrevikIconAfterLogined and cancels the notification. The second posts a notification that
 * opens SdkActivity and passes false, and the third cancels the notification and passes false.
 * initView restores the saved choice from Util, falling back to the first option, checks it, shows
 * its text in the label and applies it. Each later change is applied, shown in the label, saved
 * back through Util and followed by a programmatic click on the dcnFloatSettingsCancel view.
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
import com.dorrevik.util.NotificationHelper;
import com.dorrevik.util.ResourceLookup.DrawableRes;
import com.dorrevik.util.ResourceLookup.IdRes;
import com.dorrevik.util.ResourceLookup.LayoutRes;
import com.dorrevik.util.ResourceLookup.StringRes;
import com.dorrevik.util.Util;

/**
 * 悬浮菜单位置设置控件
 */
public class FMSettingsPositionView extends FrameLayout {

	private RadioGroup radioGroup;
	private TextView titleView;
	private View confirmButton;

	private FMSettingsPositionView(Context context) {
		super(context);
		initView(context);
	}

	public FMSettingsPositionView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}

	public FMSettingsPositionView(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
		initView(context);
	}

	/**
	 * Relies on a button being checked, which initView ensures at construction.
	 */
	public final String getSelectedText() {
		return ((RadioButton) this.radioGroup.findViewById(this.radioGroup
				.getCheckedRadioButtonId())).getText().toString();
	}

	private void initView(final Context context) {
		LayoutInflater.from(context).inflate(
				LayoutRes.dcnFloatMenuSettingsPosition, this);
		titleView = (TextView) findViewById(IdRes.dcnFmPostionLabel);
		radioGroup = (RadioGroup) findViewById(IdRes.dcnFmPostionValueGroup);
		confirmButton = findViewById(IdRes.dcnFloatSettingsCancel);

		int checkedRadioId = Util.getFloatingSettingRadioId(context);
		// Falls back to the first option when nothing usable was saved: an id of 0 or less, or an
		// id that does not name a RadioButton inside this group.
		if (checkedRadioId <= 0 || !(radioGroup.findViewById(checkedRadioId) instanceof RadioButton)) {
			checkedRadioId = IdRes.dcnFmPostionValue0;
		}
		// Checked before the listener is attached, so restoring the choice neither saves it again
		// nor clicks the button; the restored option is instead applied explicitly at the end of
		// initView.
		radioGroup.check(checkedRadioId);
		titleView.setText(((RadioButton) radioGroup
				.findViewById(checkedRadioId)).getText());

		radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				applyPosition(checkedId, context);
				titleView.setText(((RadioButton) group.findViewById(checkedId))
						.getText());
				Util.setFloatingSettingRadioId(context,
						group.getCheckedRadioButtonId());
				// Fires whatever click handler the host attached to that view, after the new
				// choice has been applied and saved.
				confirmButton.performClick();
			}
		});

		applyPosition(checkedRadioId, context);
	}

	/**
	 * Ids other than the three options fall through with no effect.
	 */
	private static void applyPosition(int id, Context context) {
		if (id == IdRes.dcnFmPostionValue0) {
			Dorrevik.getInstance().showDorrevikIconAfterLogined(true);
			NotificationHelper.cancelNotification(context);
		} else if (id == IdRes.dcnFmPostionValue1) {
			NotificationCompat.Builder builder = new NotificationCompat.Builder(
					context);
			builder.setTicker(
					context.getString(StringRes.dcnFloatingMenuNotifyTicker01))
					.setWhen(System.currentTimeMillis())
					.setPriority(NotificationCompat.PRIORITY_DEFAULT)
					.setOngoing(false)
					.setSmallIcon(DrawableRes.dcnBearNormal)
					.setAutoCancel(true)
					.setContentTitle(
							context.getString(StringRes.dcnFloatingMenuNotifyTitle))
					.setContentText(
							context.getString(StringRes.dcnFloatingMenuNotifyText02));

			Intent intent = new Intent(context, SdkActivity.class);
			intent.putExtra("KEY_POSITION", 6);
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			PendingIntent de = PendingIntent.getActivity(context, 0, intent,
					PendingIntent.FLAG_UPDATE_CURRENT);
			builder.setContentIntent(de);

			NotificationManager nm = (NotificationManager) context
					.getSystemService(Context.NOTIFICATION_SERVICE);
			// The fixed id 100 makes a repeated post replace the earlier notification instead of
			// adding one. Request code 0 with FLAG_UPDATE_CURRENT likewise reuses one
			// PendingIntent and refreshes its extras.
			nm.notify(100, builder.build());
			Dorrevik.getInstance().showDorrevikIconAfterLogined(false);
		} else if (id == IdRes.dcnFmPostionValue2) {
			NotificationHelper.cancelNotification(context);
			Dorrevik.getInstance().showDorrevikIconAfterLogined(false);
		}
	}

}
