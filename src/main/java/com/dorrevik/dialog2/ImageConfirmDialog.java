/*
 * Builds a dialog with an icon, title and subtitle whose footer shows either two buttons or one,
 * chosen by showTwoButtons or showSingleButton. Those methods toggle the two footer layouts and
 * store the caller's listeners in fields. Each button gets a wrapper listener that reads the
 * stored field at click time, so a later call changes what a click does without rewiring views.
 * None of the button paths dismiss the dialog; the close button and the DialogInterface variants
 * pass this dialog with BUTTON_NEGATIVE or BUTTON_POSITIVE so the callee can.
 */
package com.dorrevik.dialog2;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dorrevik.util.ResourceLookup;

/**
 * 带图片确认框
 */
public final class ImageConfirmDialog extends Dialog {
    private Context context;
    private LayoutInflater inflater;
    private View contentView;
    private ImageView iconView;
    private TextView titleView;
    private TextView subtitleView;
    private Button positiveButton;
    private Button negativeButton;
    private Button singleButton;
    private RelativeLayout twoButtonLayout;
    private RelativeLayout singleButtonLayout;

    /**
     * These listeners are read by the button wrappers; a null positive or negative listener makes
     * that button's click do nothing.
     */
    private View.OnClickListener positiveListener;
    private View.OnClickListener negativeListener;
    private View.OnClickListener singleListener;

    /**
     * 构造函数
     *
     * @param context 上下文对象
     */
    public ImageConfirmDialog(Context context) {
        // The style comes from ResourceLookup, so callers cannot pass a theme.
        super(context, ResourceLookup.StyleRes.dcnImageConfirmDialog);
        this.context = context;
        inflater = LayoutInflater.from(this.context);
        contentView = inflater.inflate(ResourceLookup.LayoutRes.dcnImageConfirmDialog, null);
        this.setContentView(contentView);
        iconView = (ImageView) contentView.findViewById(ResourceLookup.IdRes.dcnIconImage);
        titleView = (TextView) contentView.findViewById(ResourceLookup.IdRes.dcnImageTitleText);
        subtitleView = (TextView) contentView.findViewById(ResourceLookup.IdRes.dcnSubtitleText);
        positiveButton = (Button) contentView.findViewById(ResourceLookup.IdRes.dcnPositiveBtn);
        negativeButton = (Button) contentView.findViewById(ResourceLookup.IdRes.dcnNegativeBtn);
        singleButton = (Button) contentView.findViewById(ResourceLookup.IdRes.dcnSingleBtn);
        // These two are found through the dialog window rather than contentView; both lookups work
        // once setContentView has run, which is why they come after it.
        twoButtonLayout = (RelativeLayout) findViewById(ResourceLookup.IdRes.dcnTwoButtonLayout);
        singleButtonLayout = (RelativeLayout) findViewById(ResourceLookup.IdRes.dcnSingleButtonLayout);

        singleButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (negativeListener != null) {
                    negativeListener.onClick(v);
                }

            }
        });

    }

    /**
     * 设置标题文字
     *
     * @param title 标题
     */
    public final void setTitle(String title) {
        // setTitle(String) is a separate overload from Dialog.setTitle(CharSequence) and writes
        // into the layout's own title view.
        titleView.setText(title);
    }

    /**
     * 设置副标题文字
     *
     * @param subtitle 副标题
     */
    public final void setSubtitle(String subtitle) {
        subtitleView.setText(subtitle);
    }

    /**
     * 设置图标
     *
     * @param resId 图标id
     */
    public final void setIconResource(int resId) {
        iconView.setImageResource(resId);
    }

    /**
     * 设置图标
     *
     * @param d 图标
     */
    private void setIconDrawable(Drawable d) {
        iconView.setImageDrawable(d);
    }

    /**
     * 显示两个按钮
     *
     * @param positiveBtn 肯定按钮文字
     * @param negativeBtn 否定按钮文字
     * @param positive    肯定按钮点击事件监听器
     * @param negative    否定按钮点击事件监听器
     */
    public final void showTwoButtons(String positiveBtn, String negativeBtn, View.OnClickListener
            positive, View.OnClickListener negative) {
        // The switch needs both layouts to be found; if either is missing, visibility stays as the
        // layout file sets it, and the text and listeners are still applied.
        if (twoButtonLayout != null && singleButtonLayout != null) {
            twoButtonLayout.setVisibility(View.VISIBLE);
            singleButtonLayout.setVisibility(View.GONE);
        }

        positiveButton.setText(positiveBtn);
        negativeButton.setText(negativeBtn);

        // These are stored before the wrappers are attached; the wrappers read the fields on each
        // click, so passing null later turns a button off without removing its listener.
        this.positiveListener = positive;
        this.negativeListener = negative;
        positiveButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (positiveListener != null) {
                    positiveListener.onClick(v);
                }
            }
        });
        negativeButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (negativeListener != null) {
                    negativeListener.onClick(v);
                }
            }
        });
    }

    /**
     * 只显示单个按钮 可调用此方法
     *
     * @param btnLabel 按钮文字
     * @param listener 点击事件监听器
     */
    public final void showSingleButton(String btnLabel, View.OnClickListener listener) {
        if (twoButtonLayout != null && singleButtonLayout != null) {
            twoButtonLayout.setVisibility(View.GONE);
            singleButtonLayout.setVisibility(View.VISIBLE);
        }

        singleButton.setText(btnLabel);
        singleListener = listener;
        // Replaces the click listener the constructor put on this button, so from here on a click
        // calls singleListener.
        singleButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                singleListener.onClick(v);
            }
        });
    }

    /**
     * @return the subtitleView, the dialog's message
     */
    public final TextView getMessageView() {
        // Returns the same view as the subtitle, so callers can fill or style the message text
        // directly.
        return subtitleView;
    }

    /** As setTitle. */
    public final void setHintTitle(String title) {
        setTitle(title);
    }

    /** As setIconResource. */
    public final void setHintIcon(int resId) {
        setIconResource(resId);
    }

    /**
     * Shows the close button; a click tells the listener, which must dismiss the dialog itself.
     */
    public final void setCloseListener(final DialogInterface.OnClickListener listener) {
        // The close view is looked up on each call and made visible here, whatever the layout's
        // default is.
        View closeButton = contentView.findViewById(ResourceLookup.IdRes.dcnCloseButton);
        closeButton.setVisibility(View.VISIBLE);
        closeButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Reports the close as BUTTON_NEGATIVE, with this dialog as the DialogInterface.
                listener.onClick(ImageConfirmDialog.this, DialogInterface.BUTTON_NEGATIVE);
            }
        });
    }

    /** As showSingleButton, telling a dialog listener. */
    public final void setConfirmButton(String btnLabel, final DialogInterface.OnClickListener listener) {
        // Adapts the DialogInterface listener into a View listener so the single-button path can
        // be reused; as a side effect, the footer switches to one-button mode.
        showSingleButton(btnLabel, new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                listener.onClick(ImageConfirmDialog.this, DialogInterface.BUTTON_POSITIVE);
            }
        });
    }

    /**
     * @return the titleView
     */
    public final TextView getTitleView() {
        return titleView;
    }

    /**
     * @return the subtitleView
     */
    private TextView getSubtitleView() {
        return subtitleView;
    }

    /**
     * @return the positiveButton
     */
    private Button getPositiveButton() {
        return positiveButton;
    }

    /**
     * @return the negativeButton
     */
    public final Button getNegativeButton() {
        // Lets callers adjust the negative button directly; its click still goes through
        // negativeListener unless its click listener is replaced.
        return negativeButton;
    }

}
