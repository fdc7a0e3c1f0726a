/*
 * Builds a non-cancelable dialog with a title, message, subtitle, network image and two buttons,
 * all inflated and wired in the constructor so that every setter writes to its view at once. The
 * positive button runs its listener and then dismisses the dialog; the negative button only runs
 * its listener. A back press is also routed to the positive listener. Several public methods are
 * alternate names that return or forward to the same views.
 */
package com.dorrevik.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.android.volley.toolbox.NetworkImageView;
import com.dorrevik.util.ImageLoaders;
import com.dorrevik.util.ResourceLookup.LayoutRes;
import com.dorrevik.util.ResourceLookup.StyleRes;
import com.dorrevik.util.ResourceLookup.IdRes;

public final class DialogBuilder extends Dialog {
    
    private TextView titleView;
    private TextView messageView;
    private TextView subtitleView;
    private NetworkImageView imageView;
    private Button negativeButton;
    private Button positiveButton;

    private View.OnClickListener positiveListener;
    private View.OnClickListener negativeListener;

    private Context context;
    private View contentView;
    private LayoutInflater inflater;
    
    public DialogBuilder(Context context) {
        super(context, StyleRes.dcnDialogTheme);
        this.context = context;
        inflater = LayoutInflater.from(this.context);
        contentView = inflater.inflate(LayoutRes.dcnImageDialog,
                null);
        this.setContentView(contentView);
        // Neither an outside touch nor the base back handling closes the dialog; closing is left
        // to the positive button or to the listeners.
        this.setCanceledOnTouchOutside(false);
        this.setCancelable(false);
        
        titleView = (TextView) contentView.findViewById(IdRes.dcnImageDialogTitle);
        positiveButton = (Button) contentView.findViewById(IdRes.dcnImageDialogPositive);
        messageView = (TextView) contentView.findViewById(IdRes.dcnImageDialogMessage);
        subtitleView = (TextView) contentView.findViewById(IdRes.dcnImageDialogSubtitle);
        imageView = (NetworkImageView) contentView.findViewById(IdRes.dcnImageDialogImage);
        negativeButton = (Button) contentView.findViewById(IdRes.dcnImageDialogNegative);
        positiveButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (positiveListener != null) {
                    positiveListener.onClick(v);
                }
                // Dismisses after the listener returns, so the listener still runs while the
                // dialog is showing.
                dismiss();
            }
        });

        negativeButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // There is no dismiss here: a negative listener that should close the dialog must
                // call dismiss itself.
                if (negativeListener != null) {
                    negativeListener.onClick(v);
                }
            }
        });
    }

    public void setTitleText(String title) {
        this.titleView.setText(title);
    }

    public TextView getMessageView() {
        return messageView;
    }

    public void setImageResource(int resId) {
        this.imageView.setImageResource(resId);
    }

    private void setImage(Drawable d) {
        this.imageView.setImageDrawable(d);
    }

    public void loadImage(String url, int defaultImageResId) {
        // Delegates to ImageLoaders.displayImage with this dialog's context, passing
        // defaultImageResId through unchanged.
        ImageLoaders.displayImage(this.context, imageView, url,
                defaultImageResId, false);
    }

    public void setPositiveListener(
            View.OnClickListener positiveListener) {
        // The same listener also runs on a back press, with a null view.
        this.positiveListener = positiveListener;
    }

    public void setNegativeButton(String text, View.OnClickListener listener) {
        // Only the negative button has a label setter; the positive button's text is changed
        // through getPositiveButton.
        this.negativeButton.setText(text);
        negativeListener = listener;
    }

    public Button getPositiveButton() {
        return positiveButton;
    }

    private Button getNegativeButton() {
        return negativeButton;
    }

    public TextView getSubtitleView() {
        return subtitleView;
    }

    private TextView getMessageTextView() {
        return messageView;
    }

    private TextView getTitleView() {
        return titleView;
    }
    
    public NetworkImageView getImageView() {
        return imageView;
    }

    /** The message view, the text under the title. */
    public TextView getHeaderView() {
        // Same view that getMessageView returns.
        return messageView;
    }

    /** The positive button. */
    public Button getContentView() {
        // Same object that getPositiveButton returns.
        return positiveButton;
    }

    /** The subtitle view, the line under the image. */
    public TextView getInfoView() {
        return subtitleView;
    }

    /** As setImageResource. */
    public void setDefaultImage(int resId) {
        setImageResource(resId);
    }

    /** As loadImage. */
    public void setImageUrl(String url, int defaultImageResId) {
        loadImage(url, defaultImageResId);
    }

    /** As setNegativeButton: the button that stays when the positive one is hidden. */
    public void setButton(String text, View.OnClickListener listener) {
        setNegativeButton(text, listener);
    }

    @Override
    public void onBackPressed() {
        if (positiveListener != null) {
            // Passes null as the clicked view, so the positive listener must accept a null
            // argument; unlike a button press, this path does not call dismiss.
            positiveListener.onClick(null);
        }
        // Dialog.onBackPressed cancels only a cancelable dialog, so while the constructor's
        // setCancelable(false) stands, a back press leaves the dialog open.
        super.onBackPressed();
    }

}
