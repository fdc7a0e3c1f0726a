/*
 * Shows a message notice as its own window over an activity, filled from a CenterMessageTO with
 * title, content and an avatar chosen by message type. show() adds the window above its resting
 * place and slides it down. hide() slides it back up. Both animate by changing windowParams.y on a
 * background thread and posting relayout to a main-looper handler. The windowParams, yOffset and
 * handler fields are shared by these threads, and handler is also used by AvatarLoadCallback.
 * Closing the notice goes through Dorrevik.getInstance().closeNewMsgHintView().
 */
package com.dorrevik.widget;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.Handler;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.dorrevik.Dorrevik;
import com.dorrevik.activity.SdkActivity;
import com.android.volley.toolbox.NetworkImageView;
import com.dorrevik.data.to.CenterMessageTO;
import com.dorrevik.util.Util;
import com.dorrevik.util.ResourceLookup.DimenRes;
import com.dorrevik.util.ResourceLookup.DrawableRes;
import com.dorrevik.util.ResourceLookup.IdRes;
import com.dorrevik.util.ResourceLookup.LayoutRes;
import com.dorrevik.util.ResourceLookup.StyleRes;
import com.dorrevik.util.image.AsyncImageLoader;

public final class MessageHintView extends FrameLayout {


	/**
	 * Holds the same Activity as the activity field, so the click handler's startActivity runs
	 * from an Activity and needs no new-task flag.
	 */
	Context context;
    private Activity activity;
    private View rootView;
    /**
     * Package-visible because AvatarLoadCallback reads the icon URL from it to build its cache
     * key.
     */
    CenterMessageTO message;
    private LayoutInflater inflater;

    private TextView contentView, titleView;
    /**
     * Package-visible so AvatarLoadCallback can set either the loaded bitmap or the default icon.
     */
    NetworkImageView avatarView;
    private Button confirmButton;


    //调用show方法后，自动隐藏的时间.单位ms
    public final int autoHideDelayMs = 5000;



    WindowManager windowManager;
    /**
     * One instance is shared: x, width and gravity are set once in initViews, while the show and
     * hide threads keep rewriting y.
     */
    WindowManager.LayoutParams windowParams = null;



    public MessageHintView(Activity activity, CenterMessageTO message) {
        super(activity);
        this.context = activity;
        this.activity = activity;
        this.message = message;
        // Created before initViews, which may start an avatar load; AvatarLoadCallback posts its
        // bitmap through this handler.
        handler = new Handler(getContext().getMainLooper());
        inflater = LayoutInflater.from(context);
        rootView = inflater.inflate(LayoutRes.dcnMessageHint, null);
        addView(rootView);
        initViews(rootView);
    }



    private void initViews(View v) {
        windowManager = (WindowManager) getContext().getSystemService(
                Context.WINDOW_SERVICE);
        windowParams = new WindowManager.LayoutParams();
        // 99 为应用窗口类型的上限值
        windowParams.type = 99;
        // Not focusable and not touch-modal, so touches outside the hint still go to the activity
        // underneath.
        windowParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;
        windowParams.format = PixelFormat.RGBA_8888;
        windowParams.width = (int) getResources().getDimension(DimenRes.dcnMessageHintWidth) ;
        windowParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        windowParams.gravity = Gravity.LEFT|Gravity.TOP;
        // Centers the hint horizontally: a 600px hint on a 1080px screen gets x=240.
        windowParams.x = Util.getScreenWidth(context) / 2 - windowParams.width / 2;

        // Serves as both the resting y and, negated, the hidden start; 20dp gives 40px at density
        // 2.
        yOffset = Util.dip2px(context, 20.0F);
        windowParams.y = yOffset;
        rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The notice is closed first, then SdkActivity opens with the same position and
                // theme extras used by MenuPopup's action button.
                Dorrevik.getInstance().closeNewMsgHintView();
                Intent intent = new Intent();
                intent.setClass(context, SdkActivity.class);
                intent.putExtra("KEY_THEME", StyleRes.dcnSdkTheme);
                intent.putExtra("KEY_POSITION", 2);
                context.startActivity(intent);
            }
        });

        avatarView = (NetworkImageView) v.findViewById(IdRes.dcnMessageAvatar);
        titleView = (TextView) v.findViewById(IdRes.dcnMessageTitle);
        contentView = (TextView) v.findViewById(IdRes.dcnMessageContent);
        confirmButton = (Button) v.findViewById(IdRes.dcnMessageConfirm);
        // Types 112 and 113 use fixed icons; other types load the icon URL or fall back to the
        // default.
        if (message.getType() == 112) {
            avatarView.setImageResource(DrawableRes.dcnMessageType112Icon);
        } else if (message.getType() == 113) {
            avatarView.setImageResource(DrawableRes.dcnMessageType113Icon);
        } else {
            if (message.getIconUrl() != null) {
                AsyncImageLoader loader = new AsyncImageLoader(getContext());
                loader.loadImage(message.getIconUrl(), true, new AvatarLoadCallback(this,loader));
            } else {
            	avatarView.setImageResource(DrawableRes.dcnDefaultMessageIcon);
            }
        }
        titleView.setText(message.getTitle());
        contentView.setText(message.getContent());
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            	// hide() only starts the slide-out animation; the notice is then closed through
            	// the singleton.
            	hide();
            	Dorrevik.getInstance().closeNewMsgHintView();
            }
        });
    }

    /**
     * This field initializer runs before the constructor body, so the Handler assigned in the
     * constructor is not overwritten.
     */
    Handler handler = null;
    private final Runnable relayout = new Runnable() {
        @Override
        public void run() {
            // Posted only to the main-looper handler; the window must already be added for the
            // update to apply.
            windowManager.updateViewLayout(MessageHintView.this, windowParams);
        }
    };
    //调用show显示的时间
    public static long lastShown = 0;
    //获取WindowManager.LayoutParams的y值
    int yOffset;
    public void show() {
        try {
            // Already attached to a window, so a second show is ignored.
            if (getParent() != null) {
                return;
            }
            // Starts above the screen at -yOffset and slides down to yOffset in steps of
            // yOffset/10+1, about every 20 ms; the +1 keeps the step nonzero when yOffset is under
            // 10.
            windowParams.y = -yOffset;
            // Added at y = -yOffset, so the window first appears above its resting place.
            windowManager.addView(this, windowParams);
            new Thread(new Runnable() {
                @Override
                public void run() {
                    // Stops at the first y at or past yOffset. With yOffset 40 the step is 5 and y
                    // ends exactly at 40 after 16 steps. With yOffset 60 the step is 7 and y ends
                    // at 66.
                    while (windowParams.y < yOffset) {
                        windowParams.y += (yOffset/10 + 1);
                        // The window is moved on the main looper, which alone may touch it.
                        handler.post(relayout);
                        try {
                            Thread.sleep(20);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }
                    lastShown = System.currentTimeMillis();
                }
            }).start();
            // Closes the hint after autoHideDelayMs (5000 ms) unless it was closed earlier.
            confirmButton.postDelayed(new Runnable() {
                @Override
                public void run() {
                    Dorrevik instance = Dorrevik.getInstance();
                    if (instance != null) {
                        instance.closeNewMsgHintView();
                    }
                }
            }, autoHideDelayMs);

        } catch (Exception e) {
            // Any exception is printed and swallowed, so show() returns normally. If it is thrown
            // before postDelayed, the auto-close is never scheduled.
            e.printStackTrace();
        }
    }

    public void hide() {
        try {
            // Slides back from yOffset to above -yOffset; the view is not removed from the
            // WindowManager here.
            windowParams.y = yOffset;
            new Thread(new Runnable() {
                @Override
                public void run() {
                    // Mirrors the slide-in: with yOffset 40 it takes 16 steps of 5 from 40 down to
                    // -40.
                    while (windowParams.y > -yOffset) {
                        windowParams.y -= (yOffset/10 + 1);
                        handler.post(relayout);
                        try {
                            Thread.sleep(20);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }).start();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
