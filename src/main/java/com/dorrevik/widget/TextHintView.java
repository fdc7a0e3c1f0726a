/*
 * Builds a one-line hint view whose text is the given string followed by a suffix string resource.
 * The string is drawn in the normal color and the suffix in the highlight color, and the title is
 * hidden if the combined text is empty.
 */
package com.dorrevik.widget;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorrevik.util.ResourceLookup.ColorRes;
import com.dorrevik.util.ResourceLookup.LayoutRes;
import com.dorrevik.util.ResourceLookup.StringRes;
import com.dorrevik.util.ResourceLookup.IdRes;

/**
 *  文本提示
 */
public final class TextHintView extends LinearLayout {

    private TextHintView(Context context,String text) {

        super(context);

        View rootView = LayoutInflater.from(context).inflate(LayoutRes.dcnTextHint, null);
        TextView titleView = (TextView) rootView.findViewById(IdRes.dcnTextHintTitle);
        String mtext = text;

        //设置文字颜色
        ForegroundColorSpan mforegroundColorSpan = new ForegroundColorSpan(context.getResources().getColor(ColorRes.dcnTextHintNormal));
        ForegroundColorSpan mforegroundColorSpan2 = new ForegroundColorSpan(context.getResources().getColor(ColorRes.dcnTextHintHighlight));
        String text2 = context.getString(StringRes.dcnTextHintSuffix);
        mtext = mtext+text2;
        // Start offsets of the two parts. The string leads, so its offset is 0, and the suffix is
        // found at its first occurrence; for "abc" and a four-character suffix, the spans cover 0
        // to 3 and 3 to 7.
        int[] sep2= new int[]{mtext.indexOf(text),mtext.indexOf(text2)};

        SpannableStringBuilder builder = new SpannableStringBuilder(mtext);

        // Exclusive-inclusive spans do not grow when text is inserted at their start, but do grow
        // when text is added at their end.
        builder.setSpan(mforegroundColorSpan, sep2[0], sep2[0]+text.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        builder.setSpan(mforegroundColorSpan2, sep2[1], sep2[1]+text2.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);

        // Empty only when both the string and the suffix are empty.
        if (!TextUtils.isEmpty(mtext)) {
            titleView.setText(builder);
            titleView.setVisibility(View.VISIBLE);
        } else {
            titleView.setVisibility(View.GONE);
        }
        // The inflated layout is added as this LinearLayout's only child.
        addView(rootView);
    }
}
