/*
 * Builds a welcome line made of the nickname followed by a localized welcome string, each part
 * colored by its own span. It inflates the line from a layout and adds it as this LinearLayout's
 * child.
 */
package com.dorrevik.widget;

import android.content.Context;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorrevik.util.ResourceLookup;

/**
 * 用户登录成功后显示的内容布局
 */
public final class LoginSuccessView extends LinearLayout {
	public LoginSuccessView(Context context, String nickname) {
		super(context);
		View view = LayoutInflater.from(context).inflate(
				ResourceLookup.LayoutRes.dcnLoginSuccess, null);
		TextView tvName = (TextView) view.findViewById(ResourceLookup.IdRes.dcnName);
		ForegroundColorSpan nickColor = new ForegroundColorSpan(context
				.getResources().getColor(ResourceLookup.ColorRes.dcnLoginNameColor));
		ForegroundColorSpan desColor = new ForegroundColorSpan(context
				.getResources().getColor(ResourceLookup.ColorRes.dcnWhite));
		String welcome = context.getString(ResourceLookup.StringRes.dcnLoginWelcom);
		String appendStr = nickname + welcome;
		int[] positions = new int[2];
		// Both indexes are first matches. The nickname normally starts at 0, but if the nickname
		// itself contains the welcome text, the welcome span starts inside the nickname.
		positions[0] = appendStr.indexOf(nickname);
		positions[1] = appendStr.indexOf(welcome);
		SpannableStringBuilder builder = new SpannableStringBuilder(appendStr);
		// Exclusive-inclusive spans grow to cover text inserted at their end, but not text
		// inserted at their start.
		builder.setSpan(nickColor, positions[0], positions[0] + nickname.length(),
				Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
		builder.setSpan(desColor, positions[1], positions[1] + welcome.length(),
				Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
		// The text is empty only when both the nickname and the welcome string are empty, and then
		// the name view is hidden.
		if (!TextUtils.isEmpty(appendStr)) {
			tvName.setText(builder);
			tvName.setVisibility(View.VISIBLE);
		} else {
			tvName.setVisibility(View.GONE);
		}
		addView(view);
	}
}
