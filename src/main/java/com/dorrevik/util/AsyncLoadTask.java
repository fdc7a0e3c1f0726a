package com.dorrevik.util;

import android.app.Activity;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.BitmapFactory;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.widget.TextView;

import java.io.InputStream;
import java.net.URL;

/**
 * Shows HTML in a text view, its images fetched off the main thread. Empty HTML means the text the
 * view already holds.
 */
public final class AsyncLoadTask extends Thread {

	private final Activity activity;
	private final TextView contentView;
	private final String html;

	public AsyncLoadTask(Activity activity, TextView contentView, String html) {
		this.activity = activity;
		this.contentView = contentView;
		// Resolved here, on the caller's thread, because reading the view's text from run() would
		// be off the main thread.
		this.html = TextUtils.isEmpty(html) ? contentView.getText().toString() : html;
	}

	@Override
	public void run() {
		// fromHtml calls the ImageGetter synchronously for each image, so all images download one
		// after another before any text shows.
		final Spanned text = Html.fromHtml(html, new Html.ImageGetter() {
			@Override
			public Drawable getDrawable(String source) {
				try {
					InputStream in = new URL(source).openStream();
					try {
						Drawable drawable = new BitmapDrawable(activity.getResources(),
								BitmapFactory.decodeStream(in));
						drawable.setBounds(0, 0, drawable.getIntrinsicWidth(),
								drawable.getIntrinsicHeight());
						return drawable;
					} finally {
						in.close();
					}
				} catch (Exception e) {
					// A failed connection or read gives this image no drawable; the rest of the
					// text is still shown.
					return null;
				}
			}
		}, null);
		// The view may only be changed on the main thread.
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				contentView.setText(text);
			}
		});
	}
}
