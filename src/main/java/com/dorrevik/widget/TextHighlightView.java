/*
 * Builds a label that shows the given text in a highlight color, followed by a suffix from string
 * resources in a description color. The label is inflated from a layout and added as the only
 * child of this LinearLayout.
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
import com.dorrevik.util.ResourceLookup.IdRes;
import com.dorrevik.util.ResourceLookup.LayoutRes;
import com.dorrevik.util.ResourceLookup.StringRes;

public final class TextHighlightView extends LinearLayout {

	private TextHighlightView(Context context, String toHighlight) {

		super(context);
		View view = LayoutInflater.from(context).inflate(LayoutRes.dcnTextHighlight, null);
		TextView htv = (TextView) view.findViewById(IdRes.dcnHighlightText);
		ForegroundColorSpan content2Span = new ForegroundColorSpan(context.getResources().getColor(
		        ColorRes.dcnHighlightColor));
		ForegroundColorSpan descriptionSpan = new ForegroundColorSpan(context.getResources()
		        .getColor(ColorRes.dcnDescriptionColor));
		String description = context.getString(StringRes.dcnHighlightSuffix);
		// toHighlight must be non-null, since StringBuilder throws on a null string.
		String wholeText = new StringBuilder(toHighlight).append(description).toString();
		// The first index is always 0 because wholeText starts with toHighlight.
		int[] indexArray = {wholeText.indexOf(toHighlight), wholeText.indexOf(description)};
		SpannableStringBuilder ssb = new SpannableStringBuilder(wholeText);
	
		// EXCLUSIVE_INCLUSIVE means text inserted right after a span's end takes on that span's
		// color.
		ssb.setSpan(content2Span, indexArray[0], indexArray[0] + toHighlight.length(),
		        Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
		ssb.setSpan(descriptionSpan, indexArray[1], indexArray[1] + description.length(),
		        Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
		// wholeText is empty only when both the input and the suffix are empty; the view is then
		// hidden.
		if (!TextUtils.isEmpty(wholeText)) {
			htv.setText(ssb);
			htv.setVisibility(View.VISIBLE);
		} else {
			htv.setVisibility(View.GONE);
		}
		addView(view);

	}
}
