/*
 * Shows a dialog with a title, an image taken from a URL or a resource, a message, a hint and two
 * buttons. The constructor inflates the layout, binds every view and wires both buttons once. The
 * button wrappers read the listener fields only at click time, so setPositiveListener and
 * setNegativeButton work in any order, before or after show. Callers style the message, hint and
 * image through the views the getters return.
 */
package com.dorrevik.dialog2;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.android.volley.toolbox.NetworkImageView;
import com.dorrevik.util.ImageUtil;
import com.dorrevik.util.ResourceLookup;

/**
 * 显示一张图一段文字的提示框
 */
public final class ImageTextDialog extends Dialog {

    private LayoutInflater inflater;
    private Context context;
    private View contentView;
    private TextView titleView;
    private TextView messageView;
    private Button positiveButton;
    private Button negativeButton;
    private TextView hintView;
    private NetworkImageView imageView;
    private View.OnClickListener positiveListener;
    private View.OnClickListener negativeListener;

    public ImageTextDialog(Context context) {
        super(context, ResourceLookup.StyleRes.dcnDialogTheme);
        this.context = context;
        this.inflater = LayoutInflater.from(this.context);
        // Inflated without a parent, so the layout root's own layout params are ignored;
        // contentView is then the root for every lookup below.
        contentView = inflater.inflate(ResourceLookup.LayoutRes.dcnImageTextDialog, null);
        setContentView(contentView);
        // A touch outside the window does not close the dialog either.
        setCanceledOnTouchOutside(false);
        // Not cancelable, so the back key does not close it unless onBackPressed is called.
        setCancelable(false);
        // Lookups search only this layout; an id it lacks leaves the field null, and wiring that
        // button below would then throw.
        titleView = (TextView) contentView.findViewById(ResourceLookup.IdRes.dcnImageDialogTitle);
        positiveButton = (Button) contentView.findViewById(ResourceLookup.IdRes.dcnImageDialogConfirm);
        messageView = (TextView) contentView.findViewById(ResourceLookup.IdRes.dcnImageDialogMessage);
        hintView = (TextView) contentView.findViewById(ResourceLookup.IdRes.dcnImageDialogHint);
        imageView = (NetworkImageView) contentView.findViewById(ResourceLookup.IdRes.dcnImageDialogImage);
        negativeButton = (Button) contentView.findViewById(ResourceLookup.IdRes.dcnImageDialogAction);
        positiveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The positive button always dismisses, after its listener runs.
                if (positiveListener != null) {
                    positiveListener.onClick(v);
                }
                dismiss();
            }
        });
        negativeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The negative button never dismisses; its listener must do so if needed.
                if (negativeListener != null) {
                    negativeListener.onClick(v);
                }
            }
        });
    }

    /**
     * Views are bound in the constructor, so this and the other setters work before show.
     */
    public void setTitleText(String text) {
        titleView.setText(text);
    }

    public TextView getMessageView() {
        return messageView;
    }

    /**
     * Sets a local resource on the same view that loadImage fills from a URL.
     */
    public void setImageResId(int resId) {
        imageView.setImageResource(resId);
    }

    private void setImageDrawable(Drawable drawable) {
        imageView.setImageDrawable(drawable);
    }

    public void loadImage(String defaultImageUrl, int defaultBitmapId) {
        // Loads the URL into the network image view with the given fallback image.
        ImageUtil.displayImage(context, imageView, defaultImageUrl, defaultBitmapId, false);
    }

    public void setPositiveListener(View.OnClickListener listener) {
        this.positiveListener = listener;
    }

    /**
     * The text is applied at once; the listener is only stored for the click wrapper.
     */
    public void setNegativeButton(String text, View.OnClickListener listener) {
        negativeButton.setText(text);
        this.negativeListener = listener;
    }

    public Button getPositiveButton() {
        return positiveButton;
    }

    private Button getNegativeButton() {
        return negativeButton;
    }

    /**
     * There is no setter for the hint, so callers set its text and visibility through this view.
     */
    public TextView getHintView() {
        return hintView;
    }

    private TextView getSubtitleView() {
        return messageView;
    }

    private TextView getTitleView() {
        return titleView;
    }

    public NetworkImageView getImageView() {
        return imageView;
    }

    @Override
    public void onBackPressed() {
        // The back key is reported as a positive click with a null view, so listeners must accept
        // a null view.
        if (positiveListener != null) {
            positiveListener.onClick(null);
        }
        // The constructor made the dialog not cancelable, so this super call leaves it open; a
        // positive listener that wants it gone must dismiss it.
        super.onBackPressed();
    }

}
