/*
 * Shows a new-message banner as its own window at the top of the screen, over other apps, filled
 * from one CenterMessageTO with an icon, the sender name and the latest text. show adds the window
 * above the top edge and slides it in on a background thread, then schedules a close through the
 * Dorrevik instance after displayDurationMs. hide slides the banner back up and removes the
 * window. The animators and icon callbacks use this view's package-private fields and change the
 * window only through runnables posted to the main thread.
 */
package com.dorrevik.widget;

import android.content.Context;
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
import com.android.volley.toolbox.NetworkImageView;
import com.dorrevik.data.to.CenterMessageTO;
import com.dorrevik.util.ResourceLookup.DimenRes;
import com.dorrevik.util.ResourceLookup.DrawableRes;
import com.dorrevik.util.ResourceLookup.LayoutRes;
import com.dorrevik.util.Util;
import com.dorrevik.util.ResourceLookup.IdRes;
import com.dorrevik.util.image.AsyncImageLoader;

/**
 * 新消息提示
 */
public final class NewMsgHintView extends FrameLayout {

    /**
     * 新消息提示框持续显示的时间，单位：毫秒(5秒)
     */
    public final int displayDurationMs = 1000 * 5;

    /**
     * 最后一次显示的时间
     */
    public static long lastShownTime = 0;

    /**
     * 新消息内容
     */
    CenterMessageTO message;

    /**
     * 指示框顶部与屏幕顶部的距离
     */
    int marginTop;

    /**
     * 指示框窗口管理器
     */
    WindowManager windowManager;

    /**
     * 指示框布局参数
     */
    WindowManager.LayoutParams layoutParams = null;

    /**
     * 主线程Handler
     */
    Handler handler = null;
    private View rootView;
    private LayoutInflater inflater;
    Context context;

    /**
     * 消息图标
     */
    NetworkImageView iconView;

    /**
     * Requires message, rootView and context to be set first, as the constructor does; it sets up
     * the window parameters, binds the child views and fills them from the message.
     */
    private void bindViews(View rootView) {
        windowManager = (WindowManager) getContext().getApplicationContext()
                .getSystemService(Context.WINDOW_SERVICE);
        layoutParams = new WindowManager.LayoutParams();
        // TYPE_PHONE (an overlay from Oreo up) places the hint above other apps; not-focusable
        // plus not-touch-modal lets touches outside reach the windows beneath.
        layoutParams.type = android.os.Build.VERSION.SDK_INT >= 26
                ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY : WindowManager.LayoutParams.TYPE_PHONE;
        layoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
                | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
        layoutParams.format = PixelFormat.RGBA_8888;
        layoutParams.width = (int) getResources().getDimension(DimenRes.dcnNewMsgHintWidth);
        layoutParams.height = LayoutParams.WRAP_CONTENT;
        layoutParams.gravity = Gravity.TOP | Gravity.LEFT;
        // x centres the banner horizontally: a 1080 px screen and a 600 px banner give x 240.
        layoutParams.x = Util.getScreenWidth(context) / 2 - layoutParams.width / 2;
        // marginTop is the resting distance from the top, 20 dp; the animators move y between its
        // negative and positive value.
        marginTop = Util.dip2px(context, 20.0F);
        layoutParams.y = marginTop;

        iconView = (NetworkImageView) rootView.findViewById(IdRes.dcnNewMsgIcon);
        titleView = (TextView) rootView.findViewById(IdRes.dcnNewMsgTitle);
        contentView = (TextView) rootView.findViewById(IdRes.dcnNewMsgContent);
        actionButton = (Button) rootView.findViewById(IdRes.dcnNewMsgAction);

        // A click anywhere on the inflated layout opens the message, while the action button has
        // its own close listener.
        this.rootView.setOnClickListener(new OpenMessageListener(this));

        // Messages with ids 112 and 113 get fixed bundled icons. Others use the default icon when
        // they have no icon URL, or load the icon asynchronously.
        if (message.getId() == 112) {
            iconView.setImageResource(DrawableRes.dcnNewMsgIcon112);
        }
        else if (message.getId() == 113) {
            iconView.setImageResource(DrawableRes.dcnNewMsgIcon113);
        } else {
            if (message.getIcon() == null) {
                iconView.setImageResource(DrawableRes.dcnNewMsgIconDefault);
            } else {
                AsyncImageLoader imageLoader = new AsyncImageLoader(getContext());
                imageLoader.loadImage(message.getIcon(), true, new IconLoadCallback(this, imageLoader));
            }
        }
        titleView.setText(message.getName());
        contentView.setText(message.getLatestMsgContent());

        actionButton.setOnClickListener(new CloseClickListener(this));
    }

    private TextView titleView;
    private TextView contentView;
    private Button actionButton;

    public NewMsgHintView(Context context, CenterMessageTO centerMessage) {
        super(context);
        this.context = context;
        this.message = centerMessage;
        // Created before bindViews so that IconLoadCallback has a main-thread handler to post its
        // result to.
        handler = new Handler(getContext().getMainLooper());
        inflater = LayoutInflater.from(context);
        // Inflated with no parent and then added, so the layout's root layout attributes do not
        // apply inside this FrameLayout.
        rootView = inflater.inflate(LayoutRes.dcnNewMsgHint, null);
        addView(rootView);
        bindViews(rootView);
    }

    /**
     * 确保只有一个指示框被打开
     */
    public void show() {
        try {
            // A view that is already attached cannot be added to the window again, so a second
            // show returns here.
            if (getParent() != null) {
                return;
            }
            // The window starts one margin above the top edge, and SlideInAnimator moves it down
            // from there to marginTop.
            layoutParams.y = -marginTop;
            windowManager.addView(this, layoutParams);
            // start slide in animation
            new Thread(new SlideInAnimator(this)).start();
            // hide message hint if timeout
            actionButton.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // Runs displayDurationMs, 5000 ms, after show. The close goes through the
                    // Dorrevik instance and is skipped when there is none.
                    Dorrevik dorrevik = Dorrevik.getInstance();
                    if (dorrevik != null) {
                        dorrevik.closeNewMsgHintView();
                    }
                }
            }, displayDurationMs);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void hide() {
        try {
            // Puts y back at the resting margin so SlideOutAnimator starts from there, whichever
            // frame the slide-in had reached.
            layoutParams.y = marginTop;
            // start slide out animation
            new Thread(new SlideOutAnimator(this)).start();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
