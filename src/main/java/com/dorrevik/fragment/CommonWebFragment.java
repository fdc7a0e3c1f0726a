/*
 * Shows a web page inside a fragment, with an action bar, an optional row of tabs built from
 * cached float-menu items, and a footer of back, home, refresh and forward buttons. onCreateView
 * inflates the layout once and reuses it, calling initHandler and then initViews, which wires the
 * action bar, the WebView, the tab bar and the footer in that order. The navigatingBack and
 * navigatingHome flags are set here before a load and read by CommonWebViewClient when the page
 * finishes, which then clears history or refreshes the footer buttons. Links to certain payment
 * pages are passed to handler methods that queue a Volley request, and each kind of request has
 * its own in-progress flag.
 */
package com.dorrevik.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.dorrevik.Dorrevik;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.dorrevik.data.RequestUrls;
import com.dorrevik.data.request.RequestManager;
import com.dorrevik.data.to.FloatMenuItemTO;
import com.dorrevik.db.DatabaseUtil;
import com.dorrevik.util.ResourceLookup;
import com.dorrevik.util.Util;
import com.dorrevik.widget.FloatMenuPopup;

import java.io.UnsupportedEncodingException;
import java.util.List;

/**
 * 通用网页Fragment
 * 
 */
public class CommonWebFragment extends BaseFragment implements
		View.OnClickListener, CompoundButton.OnCheckedChangeListener {
	/**
	 * Inflated once and kept across calls to onCreateView, so the WebView and its history survive
	 * when the fragment's view is rebuilt.
	 */
	private View rootView;

	// 标题
	String pageTitle;
	// 网址
	private String url;
	// web页可以浏览返回标志
	boolean navigatingBack = false;
	// web页可以浏览回首页标志
	boolean navigatingHome = false;
	// 标题栏是否显示
	private boolean titleBarVisible = false;
	// 是否在标题上显示消息率和设置
	private boolean hasMenu = false;

	private View actionBar;
	private View menuGroup;
	private TextView titleView;
	private TextView msgCountView;
	private View backGameButton;
	/**
	 * Loaded from the local database in onCreateView; it feeds the tab bar, and
	 * CommonWebViewClient matches loaded URLs against it to pick a title.
	 */
	List<FloatMenuItemTO> menuItems;
	FloatMenuPopup menuPopup;
	WebView webView;
	// 标题栏
	android.widget.RadioGroup titleBar;
	CheckBox settingCheckBox;
	LinearLayout footerBar;
	ImageView goBackButton;
	private ImageView homeButton;
	private ImageView refreshButton;
	ImageView goForwardButton;
	/**
	 * Created in initHandler before the views; logout posts its delayed task through it.
	 */
	Handler handler = null;

	private static final String SUCCESS_CODE = "00";
	/**
	 * Stripped from an intercepted link so that only its parameter text remains.
	 */
	private static final String ALIPAY_PREFIX = "http://quickpay_alipay:";
	private static final String UDPAY_PREFIX = "http://quickpay_udpay:";
	private static final int FLAG_ONE = 1;
	private static final int FLAG_TWO = 2;

	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		Bundle bundle = getArguments();
		// Only the first call reads the arguments ("_url", "_title", "_has_menu") and builds
		// views; later calls return the same tree, so later changes to the arguments are ignored.
		if (rootView == null) {
			url = bundle.getString("_url");
			pageTitle = bundle.getString("_title");
			hasMenu = bundle.getBoolean("_has_menu", false);
			rootView = inflater
					.inflate(ResourceLookup.LayoutRes.dcnCommonWeb, null);

			// 加载菜单缓存数据
			menuItems = DatabaseUtil.getInstance(context).getFloatMenuItems(4);
			// The tabs are still built, but initTitleBar hides their group with GONE while this
			// stays false.
			titleBarVisible = false;

			initHandler();
			initViews();
		}
		final ViewGroup parent = (ViewGroup) rootView.getParent();
		if (parent != null) {
			// A reused root view can still be attached to the previous container, and Android
			// throws if a view that has a parent is added again.
			parent.removeView(rootView);
		}
		return rootView;
	}

	private void initHandler() {
		// TabVisibilityHandler receives this fragment.
		handler = new Handler(new TabVisibilityHandler(CommonWebFragment.this));
	}

	/**
	 * initWebView must run before initTitleBar, because checking the tab that matches url fires
	 * onCheckedChanged, which uses webView.
	 */
	private void initViews() {
		initActionBar();
		initWebView();
		initTitleBar();
		initFooterBar();
	}

	private void initActionBar() {
		actionBar = rootView.findViewById(ResourceLookup.IdRes.dcnActionbar);
		menuGroup = rootView.findViewById(ResourceLookup.IdRes.dcnActionbarMenuGroup);
		menuGroup.setOnClickListener(this);
		backGameButton = rootView.findViewById(ResourceLookup.IdRes.dcnActionbarBtnBackGame);
		backGameButton.setOnClickListener(this);
		titleView = (TextView) rootView.findViewById(ResourceLookup.IdRes.dcnActionbarTvTitle);
		msgCountView = (TextView) rootView
				.findViewById(ResourceLookup.IdRes.dcnActionbarTvCount);
		titleView.setText(pageTitle);
		// The badge is set only when the menu is enabled; if there is no Dorrevik instance, the
		// count is taken as zero.
		if (hasMenu) {
			// 取得布局上消息数显示
			Dorrevik dorrevik = Dorrevik.getInstance();
			int msgCount = dorrevik == null ? 0 : dorrevik.getNewMsgNum();
			updateMsgBadge(msgCount);
		}
		// INVISIBLE rather than GONE keeps the menu group's space in the action bar.
		menuGroup.setVisibility(hasMenu ? View.VISIBLE : View.INVISIBLE);

		// 自定义菜单
		settingCheckBox = (CheckBox) rootView
				.findViewById(ResourceLookup.IdRes.dcnActionbarIvSetting);
		menuPopup = new FloatMenuPopup(context, url, menuItems);
		menuPopup.setOnMenuItemSelectListener(new FloatMenuClickListener(
				CommonWebFragment.this));
		menuPopup.setOnDismissListener(new MenuDismissListener(
				CommonWebFragment.this));
	}

	@SuppressLint("SetJavaScriptEnabled")
	private void initWebView() {
		webView = (WebView) rootView
				.findViewById(ResourceLookup.IdRes.dcnCommonWvContent);

		WebSettings settings = webView.getSettings();
		settings.setSupportZoom(true);
		settings.setBuiltInZoomControls(true);
		settings.setJavaScriptEnabled(true);
		String userAgent = settings.getUserAgentString();
		// Drops only the "Mozilla/5.0" token from the default agent string and keeps the rest,
		// including the space that followed it.
		userAgent = userAgent.replace("Mozilla/5.0", "");
		settings.setUserAgentString(userAgent);
		// When online, the normal cache rules apply; when offline, cached copies are used even if
		// stale, and the network is tried only if there is no copy.
		if (Util.hasConnectedNetwork(context)) {
			settings.setCacheMode(WebSettings.LOAD_DEFAULT);
		} else {
			settings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
		}
		settings.setRenderPriority(WebSettings.RenderPriority.HIGH);

		webView.setWebViewClient(new CommonWebViewClient(CommonWebFragment.this));
		webView.setWebChromeClient(new CommonWebChromeClient(
				CommonWebFragment.this));
		// The bridge is registered before the first load; updateBridge then adds or removes it for
		// each page.
		webView.addJavascriptInterface(new CommonWebviewBridge(
				CommonWebFragment.this), "androidtojs");
		webView.loadUrl(url);
	}

	/**
	 * 仅本页所在主机的页面可使用JS接口
	 */
	void updateBridge(WebView view, String url) {
		// Compares the host of the page being loaded with the host of the current home url,
		// ignoring case; a same-host page keeps "androidtojs", while another host or a URL with no
		// host removes it.
		String host = url == null ? null : Uri.parse(url).getHost();
		if (host != null && host.equalsIgnoreCase(Uri.parse(this.url).getHost())) {
			view.addJavascriptInterface(new CommonWebviewBridge(
					CommonWebFragment.this), "androidtojs");
		} else if (Build.VERSION.SDK_INT >= 11) {
			view.removeJavascriptInterface("androidtojs");
		}
	}

	private void initTitleBar() {
		titleBar = (RadioGroup) rootView.findViewById(ResourceLookup.IdRes.dcnRgWebTitleBar);
		LayoutInflater inflater = LayoutInflater.from(context);

		int length = menuItems.size();
		if (length > 0) {
			// Example: on a 1080px screen, 3 items give 360px tabs with 216px indicators; 7 items
			// give 216px tabs (five columns) with 129px indicators, so the row is wider than the
			// screen.
			int tabWidth = computeTabWidth(length);
			int width = tabWidth * 3 / 5;
			int height = Util.getInt(context, 5);
			for (int i = 0; i < length; i++) {
				FloatMenuItemTO item = menuItems.get(i);

				RadioButton button = (RadioButton) inflater.inflate(
						ResourceLookup.LayoutRes.dcnWebTitleBarItem, null);
				// The id is the list index, so ids run from 0 to n-1 inside the group.
				button.setId(i);
				RadioGroup.LayoutParams params = new RadioGroup.LayoutParams(
						tabWidth, RadioGroup.LayoutParams.MATCH_PARENT);
				button.setLayoutParams(params);

				Drawable drawable = getResources().getDrawable(
						ResourceLookup.DrawableRes.dcnWebTitle);
				drawable.setBounds(0, 0, width, height);
				button.setCompoundDrawables(null, null, null, drawable);
				button.setText(item.getTitle());
				button.setTag(item);
				button.setOnCheckedChangeListener(this);

				// The listener is already attached, so checking this tab runs onCheckedChanged at
				// once, which loads that URL and sets the tab's title.
				if (url.equalsIgnoreCase(item.getUrl())) {
					button.setChecked(true);
				}
				titleBar.addView(button);
			}
		}

		titleBar.setVisibility(titleBarVisible ? View.VISIBLE : View.GONE);
	}

	private void initFooterBar() {
		footerBar = (LinearLayout) rootView
				.findViewById(ResourceLookup.IdRes.dcnLlWebFooterBar);
		goBackButton = (ImageView) rootView
				.findViewById(ResourceLookup.IdRes.dcnFooterbarIvGoBack);
		goBackButton.setOnClickListener(this);
		homeButton = (ImageView) rootView
				.findViewById(ResourceLookup.IdRes.dcnFooterbarIvHome);
		homeButton.setOnClickListener(this);
		refreshButton = (ImageView) rootView
				.findViewById(ResourceLookup.IdRes.dcnFooterbarIvRefresh);
		refreshButton.setOnClickListener(this);
		goForwardButton = (ImageView) rootView
				.findViewById(ResourceLookup.IdRes.dcnFooterbarIvGoForward);
		goForwardButton.setOnClickListener(this);
	}

	public final void setTitle(String title) {
		if (titleView != null) {
			titleView.setText(title);
		}
	}

	private void updateMsgBadge(int msgCount) {
		if (msgCountView != null) {
			msgCountView.setVisibility(msgCount > 0 ? View.VISIBLE
					: View.INVISIBLE);
		}
	}

	/**
	 * Callers must pass a size above zero, because zero would divide by zero; more than five items
	 * still get a fifth of the screen each.
	 */
	private int computeTabWidth(int size) {
		int screenWidth = context.getResources().getDisplayMetrics().widthPixels;
		int maxColumn = 5;
		int tabWidth = 0;
		if (size <= maxColumn) {
			tabWidth = screenWidth / size;
		} else {
			tabWidth = screenWidth / maxColumn;
		}
		return tabWidth;
	}

	private static boolean checkSupported() {
		return true;
	}

	private static boolean checkAvailable() {
		return true;
	}

	boolean handleAlipayUrl(Context context, String url) {
		// If the re-decode below fails, param keeps the stripped text unchanged.
		String param = url.replace(ALIPAY_PREFIX, "");
		try {
			// Reads each char back as an ISO-8859-1 byte and decodes those bytes as UTF-8, which
			// recovers UTF-8 text that had been decoded as Latin-1.
			param = new String(param.getBytes("ISO-8859-1"), "UTF-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		// A repeat tap while a request is pending, or a tap with no network, only hides progress;
		// returning true still stops the WebView loading the link.
		if (alipayInProgress) {
			dismissProgress();
			return true;
		}
		if (!Util.checkNet(context)) {
			dismissProgress();
			return true;
		}
		alipayInProgress = true;
		StringBuilder urlBuilder = new StringBuilder();
		urlBuilder.append(RequestUrls.getPayAsyncBaseUrl());
		urlBuilder.append("?act=getquickpay_alipay&");
		urlBuilder.append(param);
		urlBuilder.append(RequestUrls.buildQueryString());
		String finalUrl = url;
		Log.i("com.dorrevik", "finalUrl = " + finalUrl);
		StringRequest request = new StringRequest(finalUrl,
				new AlipayResponseListener(this),
				new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						dismissProgress();
						// Cleared on failure so the next intercepted link can send a new request.
						alipayInProgress = false;
					}
				});
		RequestManager.addRequest(this.context, request);
		return true;
	}

	boolean udpayInProgress = false;

	/**
	 * Works like handleAlipayUrl, except that it never touches the progress indicator and clears
	 * udpayInProgress on error.
	 */
	boolean handleUdpayUrl(Context context, String url) {
		String param = url.replace(UDPAY_PREFIX, "");
		try {
			param = new String(param.getBytes("ISO-8859-1"), "UTF-8");
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (udpayInProgress) {
			return true;
		}
		if (!Util.checkNet(context)) {
			return true;
		}
		udpayInProgress = true;
		StringBuilder urlBuilder = new StringBuilder();
		urlBuilder.append(RequestUrls.getPayAsyncBaseUrl());
		urlBuilder.append("?act=getquickpay_udpay&");
		urlBuilder.append(param);
		urlBuilder.append(RequestUrls.buildQueryString());
		StringRequest request = new StringRequest(url,
				new PayJarResponseListener(this),
				new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						udpayInProgress = false;
					}
				});
		RequestManager.addRequest(this.context, request);
		return true;
	}

	boolean nfcInProgress = false;

	boolean handleNfcUrl(Context context, String url) {
		String param = null;
		try {
			// Unlike the other handlers, no prefix is stripped; the whole URL is re-decoded.
			param = new String(url.getBytes("ISO-8859-1"), "UTF-8");
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (nfcInProgress) {
			return true;
		}
		if (!Util.checkNet(context)) {
			return true;
		}
		nfcInProgress = true;
		StringBuilder urlBuilder = new StringBuilder();
		urlBuilder.append(RequestUrls.getPayAsyncBaseUrl());
		urlBuilder.append("?act=getquickpay_nfc&");
		urlBuilder.append(param);
		urlBuilder.append(RequestUrls.buildQueryString());
		StringRequest request = new StringRequest(url,
				new NfcPayCallback(this),
				new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						nfcInProgress = false;
					}
				});
		RequestManager.addRequest(this.context, request);
		return true;
	}

	String lastUrl;

	/**
	 * 支付未完成时回到本页的首页（SDK 页面）
	 */
	final void returnToSdkFragment() {
		// Set first so that onPageFinished clears history once the home page loads; the bridge is
		// updated for the home host before the load.
		navigatingHome = true;
		updateBridge(webView, url);
		webView.loadUrl(url);
	}
	boolean alipayInProgress = false;

	private void startAlipay(String params) {
		Log.i("com.dorrevik", "mAliPayParameters = " + params);
		// PaymentTask runs on a new thread, and progress is hidden right after the thread starts,
		// not when the task ends.
		Runnable task = new PaymentTask(this, params);
		Thread payThread = new Thread(task);
		payThread.start();
		dismissProgress();
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == ResourceLookup.IdRes.dcnActionbarBtnBackGame) {
			finishActivity();
		} else if (id == ResourceLookup.IdRes.dcnActionbarMenuGroup) {
			// Taps that come too quickly in a row are ignored, so the popup is not opened twice.
			if (Util.isFastDoubleClick()) {
				return;
			}
			if (menuPopup != null) {
				settingCheckBox.setChecked(true);
				menuPopup.showAsDropDown(actionBar);
			}
		} else if (id == ResourceLookup.IdRes.dcnFooterbarIvGoBack) {
			// Makes onPageFinished restore the page title; forward uses the same flag, and
			// onPageFinished resets it after each page.
			navigatingBack = true;
			webView.goBack();
		} else if (id == ResourceLookup.IdRes.dcnFooterbarIvHome) {
			// The same steps as returnToSdkFragment: mark a home load, update the bridge, then
			// load the current url.
			navigatingHome = true;
			updateBridge(webView, url);
			webView.loadUrl(url);
		} else if (id == ResourceLookup.IdRes.dcnFooterbarIvRefresh) {
			webView.reload();
		} else if (id == ResourceLookup.IdRes.dcnFooterbarIvGoForward) {
			navigatingBack = true;
			webView.goForward();
		}
	}

	@Override
	public void onCheckedChanged(CompoundButton button, boolean isChecked) {
		// Unchecking the previous tab also calls this with false, which is ignored.
		if (isChecked && button instanceof RadioButton) {
			FloatMenuItemTO item = (FloatMenuItemTO) button.getTag();
			navigatingHome = true;
			// Drops a history clear still queued for the previous tab; when the new page finishes,
			// CommonWebViewClient posts it again.
			webView.removeCallbacks(clearHistoryRunnable);
			// From here on, url is the tab's URL, so home, updateBridge and onCreateView's reuse
			// all refer to this tab.
			url = item.getUrl();
			updateBridge(webView, url);
			webView.loadUrl(url);
			setTitle(item.getTitle());
		}
	}

	/**
	 * Posted after a home or tab load finishes, so that the new page is already in history;
	 * clearing then stops back from reaching earlier pages, and the button states are read
	 * afterwards.
	 */
	Runnable clearHistoryRunnable = new Runnable() {
		@Override
		public void run() {
			webView.clearHistory();
			navigatingHome = false;
			goBackButton.setEnabled(webView.canGoBack());
			goForwardButton.setEnabled(webView.canGoForward());
		}
	};

	@Override
	public final boolean onBackPressed() {
		// Returns true when web history consumed the press, or false to let the caller handle it.
		if (webView != null && webView.canGoBack()) {
			navigatingBack = true;
			webView.goBack();
			return true;
		}
		return false;
	}

	public final void logout() {
		// After one second, presses the back-game button, which finishes the activity, and then
		// logs out through Dorrevik if an instance exists.
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				backGameButton.performClick();
				Dorrevik dorrevik = Dorrevik.getInstance();
				if (dorrevik != null) {
					dorrevik.logout(context);
				}
			}
		}, 1000);
	}
}
