/*
 * Builds a promo dialog from one inflated layout, with a title, a link, two image-and-text rows
 * and an action button. Clicks on the link and both images go to separate listener classes that
 * hold this dialog and can read its package-visible context, topText and bottomText fields. The
 * text setters keep those fields equal to what is shown. The action button gets a handler only
 * when setActionButton is called.
 */
package com.dorrevik.dialog2;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorrevik.util.ResourceLookup;

/**
 * Promo dialog with a title, a link, two image-and-text rows and one action button; its views are
 * bound in the constructor, so setters work before show.
 */
public final class PromoDialog extends Dialog {

    Context context;
    private LayoutInflater inflater;
    private View contentView;
    private TextView titleView;
    private ImageView topImage;
    private TextView topTextView;
    private ImageView bottomImage;
    private TextView bottomTextView;
    private Button actionButton;
    private TextView topLinkView;
    /**
     * Only set through setTopText, so it stays null until that call.
     */
    String topText;
    String bottomText;
    private View.OnClickListener actionListener;

    public PromoDialog(Context context) {
        super(context, ResourceLookup.StyleRes.dcnPromoDialogTheme);
        this.context = context;
        this.inflater = LayoutInflater.from(this.context);
        // Inflated without a parent, so the layout root's own layout params are ignored.
        contentView = inflater.inflate(ResourceLookup.LayoutRes.dcnPromoDialog, null);
        setContentView(contentView);
        // findViewById searches the dialog window, which works only because setContentView ran
        // first; without it every lookup would return null.
        titleView = (TextView) findViewById(ResourceLookup.IdRes.dcnPromoTitle);
        topLinkView = (TextView) findViewById(ResourceLookup.IdRes.dcnPromoLink);
        topImage = (ImageView) findViewById(ResourceLookup.IdRes.dcnPromoTopImage);
        topTextView = (TextView) findViewById(ResourceLookup.IdRes.dcnPromoTopText);
        bottomImage = (ImageView) findViewById(ResourceLookup.IdRes.dcnPromoBottomImage);
        bottomTextView = (TextView) findViewById(ResourceLookup.IdRes.dcnPromoBottomText);
        actionButton = (Button) findViewById(ResourceLookup.IdRes.dcnPromoAction);
        // Link and image clicks go to listener classes that receive this dialog.
        topLinkView.setOnClickListener(new PromoLinkClickListener(this));
        topImage.setOnClickListener(new TopImageClickListener(this));
        bottomImage.setOnClickListener(new BottomImageClickListener(this));
    }

    /**
     * Repeats the constructor's lookups and wiring, replacing each view field and each click
     * listener with new instances; the content view must already be set.
     */
    private void bindViews() {
        titleView = (TextView) findViewById(ResourceLookup.IdRes.dcnPromoTitle);
        topLinkView = (TextView) findViewById(ResourceLookup.IdRes.dcnPromoLink);
        topImage = (ImageView) findViewById(ResourceLookup.IdRes.dcnPromoTopImage);
        topTextView = (TextView) findViewById(ResourceLookup.IdRes.dcnPromoTopText);
        bottomImage = (ImageView) findViewById(ResourceLookup.IdRes.dcnPromoBottomImage);
        bottomTextView = (TextView) findViewById(ResourceLookup.IdRes.dcnPromoBottomText);
        actionButton = (Button) findViewById(ResourceLookup.IdRes.dcnPromoAction);
        topLinkView.setOnClickListener(new PromoLinkClickListener(this));
        topImage.setOnClickListener(new TopImageClickListener(this));
        bottomImage.setOnClickListener(new BottomImageClickListener(this));
    }

    /**
     * The title is not kept in a field, so only the view holds it.
     */
    public void setTitleText(String text) {
        titleView.setText(text);
    }

    public void setBottomText(String bottomText) {
        this.bottomText = bottomText;
        // Field and view are set together, so the listener classes read the same text the user
        // sees.
        bottomTextView.setText(bottomText);
    }

    public void setTopText(String topText) {
        this.topText = topText;
        topTextView.setText(topText);
    }

    /**
     * Every call replaces the click handler, and the handler reads the field at click time, so the
     * listener must not be null.
     */
    public void setActionButton(String text, View.OnClickListener listener) {
        this.actionListener = listener;
        actionButton.setText(text);
        // Each call installs a new wrapper, replacing the previous one on the button.
        actionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clicking does not dismiss the dialog; the listener must handle that.
                actionListener.onClick(v);
            }
        });
    }

    private void setTopImageDrawable(Drawable drawable) {
        topImage.setImageDrawable(drawable);
    }

    public void setTopImageResource(int topImageResId) {
        // Replaces whatever image the view showed before, including one set through the private
        // drawable setter.
        topImage.setImageResource(topImageResId);
    }

    private void setBottomImageDrawable(Drawable drawable) {
        bottomImage.setImageDrawable(drawable);
    }

    public void setBottomImageResource(int bottomImageResId) {
        bottomImage.setImageResource(bottomImageResId);
    }
}
