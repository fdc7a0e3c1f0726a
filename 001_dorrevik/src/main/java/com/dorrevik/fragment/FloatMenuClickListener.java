/*
 * On a menu tap, dismisses the host's popup, opens SdkActivity full screen and finishes the host
 * activity.
 */
package com.dorrevik.fragment;

import android.content.Intent;

import com.dorrevik.activity.SdkActivity;
import com.dorrevik.data.to.FloatMenuItemTO;
import com.dorrevik.util.R;
import com.dorrevik.widget.floatmenu.FloatMenuItemListener;

final class FloatMenuClickListener implements FloatMenuItemListener
{
	FloatMenuClickListener(WebViewHost webviewhost)
	{
		this.webViewHost = webviewhost;
	}

	@Override
	public final void onMenuItemClick(FloatMenuItemTO floatmenuitemto)
	{
		this.webViewHost.popupWindow.dismiss();
		
		Intent sdkIntent = new Intent(this.webViewHost.appContext, SdkActivity.class);
		
		// An "sdk_msg" prefix opens position 2 with no link. Any other URL is first loaded into
		// the host web view and then passed as a titled link page.
		if (floatmenuitemto.getUrl().startsWith("sdk_msg"))
		{
			sdkIntent.putExtra("KEY_POSITION", 2);
		}else {
			this.webViewHost.webView.loadUrl(floatmenuitemto.getUrl());
			sdkIntent.putExtra("KEY_POSITION", 5);
			sdkIntent.putExtra("KEY_LINK", floatmenuitemto.getUrl());
			sdkIntent.putExtra("KEY_TITLE", floatmenuitemto.getTitle());
			sdkIntent.putExtra("KEY_SHOW_TITLE_BAR", true);
		}
		sdkIntent.putExtra("KEY_THEME", R.style.dcn_full_screen_activity);
		webViewHost.startActivity(sdkIntent);
		webViewHost.finishActivity();
	}

	final WebViewHost webViewHost;
}
