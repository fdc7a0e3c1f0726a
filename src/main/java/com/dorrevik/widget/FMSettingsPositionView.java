/*
 * Lets the user choose where the floating entry appears — icon, notification or hidden — through a
 * radio group, and applies the choice immediately. initView restores the stored radio id, falling
 * back to the icon option, checks it, shows its label as the title and applies it. Each later
 * check applies the new option, stores its id, updates the title and clicks the confirm view.
 * applyPositionSetting maps each of the three ids to calls on Dorrevik and NotificationUtil, and
 * for the notification option it posts a notification that opens SdkActivity.
 */
package com.dorrevik.widget;

import android.app.Notification;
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
import com.dorrevik.util.ResourceLookup.DrawableRes;
import com.dorrevik.util.ResourceLookup.LayoutRes;
import com.dorrevik.util.ResourceLookup.StringRes;
import com.dorrevik.util.ResourceLookup.IdRes;
import com.dorrevik.util.Util;

public class FMSettingsPositionView extends FrameLayout {

    private RadioGroup radioGroup;
    private TextView titleView;
    private View confirmView;

    private FMSettingsPositionView(Context context) {
        super(context);
        initView(context);
    }

    public FMSettingsPositionView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }
    
    public FMSettingsPositionView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(context);
    }

    /**
     * initView always checks a button, so a checked id exists here unless something clears the
     * group.
     */
    public final String getSelectedText() {
        return ((RadioButton) radioGroup.findViewById(radioGroup.getCheckedRadioButtonId())).getText().toString();
    }

    /** Applies the checked position again (FloatSettingsFragment's confirm). */
    public final void applySelectedPosition() {
        // Applies the current choice again, which for the notification option posts the
        // notification anew.
        applyPositionSetting(radioGroup.getCheckedRadioButtonId(), getContext());
    }

    private void initView(final Context context) {
        LayoutInflater.from(context).inflate(
                LayoutRes.dcnFloatingSettingsPosition, this);
        titleView = (TextView) findViewById(IdRes.dcnPositionTitle);
        radioGroup = (RadioGroup) findViewById(IdRes.dcnPositionRadioGroup);
        confirmView = findViewById(IdRes.dcnPositionConfirm);
        
        int id = Util.getFloatingSettingRadioId(context);
        // A stored id that is 0 or less, or that doesn't name a RadioButton in this group, falls
        // back to the icon option.
        if (id <= 0 || !(radioGroup.findViewById(id) instanceof RadioButton)) {
        	id = IdRes.dcnPositionIcon;
        }
        // The button is checked before the listener is attached, so restoring the saved choice
        // neither stores it again nor clicks confirm.
        radioGroup.check(id);
        titleView.setText(((RadioButton)radioGroup.findViewById(id)).getText());
        
        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
            	applyPositionSetting(checkedId, context);
            	titleView.setText(((RadioButton)group.findViewById(checkedId)).getText());
            	Util.setFloatingSettingRadioId(context, group.getCheckedRadioButtonId());
            	// Runs whatever click listener the confirm view has, just as a user tap on it
            	// would.
            	confirmView.performClick();
            }
        });
        // The restored choice is applied even though no check change occurred.
        applyPositionSetting(id, context);
    }
    
    /**
     * Ids other than the three options do nothing.
     */
    private static void applyPositionSetting(int id, Context context) {
    	if (id == IdRes.dcnPositionIcon) {
    		Dorrevik.getInstance().showDorrevikIconAfterLogined(true);
    		NotificationUtil.cancelDownloadNotification(context);
    	} else if (id == IdRes.dcnPositionNotification) {
    		Context context1 = context;
            NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(context1);
            // Auto-cancel removes the notification when the user taps it.
            mBuilder.setTicker(context1.getString(StringRes.dcnNotificationTicker)) 
        	.setWhen(System.currentTimeMillis())
        	.setPriority(Notification.PRIORITY_DEFAULT)
            .setOngoing(false)
        	.setSmallIcon(DrawableRes.dcnNotificationIcon)   
        	.setAutoCancel(true)
        	.setContentTitle(context1.getString(StringRes.dcnNotificationTitle))
        	.setContentText(context1.getString(StringRes.dcnNotificationContent));
            Intent notificationIntent = new Intent(context1,
                    SdkActivity.class);
            notificationIntent.putExtra("KEY_POSITION", 6);
            // NEW_TASK is set because the PendingIntent may start the activity from outside any
            // activity task.
            notificationIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // FLAG_UPDATE_CURRENT refreshes the extras of an existing matching PendingIntent with
            // request code 0 instead of keeping the old ones.
            PendingIntent contentIntent = PendingIntent.getActivity(context1, 0, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);
            mBuilder.setContentIntent(contentIntent);
            
            NotificationManager nm = (NotificationManager) (context1.getSystemService(Context.NOTIFICATION_SERVICE));   
            // Posting with the same id replaces the earlier notification rather than adding a
            // second one.
            nm.notify(100, mBuilder.build());
            Dorrevik.getInstance().showDorrevikIconAfterLogined(false);
    	} else if (id == IdRes.dcnPositionHidden) {
    		NotificationUtil.cancelDownloadNotification(context);
    		Dorrevik.getInstance().showDorrevikIconAfterLogined(false);
    	}
    }
}
