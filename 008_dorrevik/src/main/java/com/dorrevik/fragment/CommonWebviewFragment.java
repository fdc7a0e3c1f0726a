/*
 * Hosts a WebView inside a fragment that loads a URL from its arguments, with the signed-in user's
 * token, the app id and a source marker appended, and sends JSON request headers with it. A title
 * bar, a popup menu and an optional bottom radio menu drive navigation. Checking a radio tab loads
 * that tab's URL and clears the history once the page has finished. Two JavaScript interfaces stay
 * registered only while the loading URL's host matches pageUrl's host, and mission pages report
 * task totals and sign status back into the saved user. The fragment also routes file-chooser
 * results back to the WebView, reloads after a non-success payment response code, and notifies the
 * page when an agreement broadcast reports failure.
 */
package com.dorrevik.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.DownloadListener;
import android.webkit.JavascriptInterface;
import android.webkit.SslErrorHandler;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.dorrevik.Dorrevik;
import com.dorrevik.android.volley.Response;
import com.dorrevik.android.volley.VolleyError;
import com.dorrevik.android.volley.toolbox.StringRequest;
import com.dorrevik.data.RequestHeaders;
import com.dorrevik.data.request.RequestHelper;
import com.dorrevik.data.to.FloatMenuItemTO;
import com.dorrevik.data.to.TaskTo;
import com.dorrevik.data.to.UserTO;
import com.dorrevik.db.DatabaseUtil;
import com.dorrevik.file.UriPathResolver;
import com.dorrevik.util.R;
import com.dorrevik.util.Util;
import com.dorrevik.util.ViewUtil;
import com.dorrevik.widget.FloatMenuPopup;
import com.google.gson.Gson;
import com.ipaynow.wechatpay.plugin.api.WechatPayPlugin;
import com.wepayplugin.nfcstd.WepayPlugin;

import java.io.File;
import java.util.HashMap;
import java.util.List;

/**
 * Serves as the click listener for the logout and menu icons, and as the checked-change listener
 * for each generated menu RadioButton.
 */
public class CommonWebviewFragment extends BaseFragment implements View.OnClickListener,
		CompoundButton.OnCheckedChangeListener {

	WebView webView;
	RadioGroup menuGroup;

	/**
	 * Set from the arguments with default params appended. It is replaced by view.getUrl() when a
	 * navigation is intercepted and by a menu item's URL when a tab is checked; isMissionPage
	 * tests against it.
	 */
	private String currentUrl;
	// the url the SDK itself loads: only pages on its host get the JS interfaces
	private String pageUrl;
	String title;
	/**
	 * Set when a tab is checked, so the next onPageFinished schedules clearHistoryTask, which
	 * resets it.
	 */
	boolean switchingTab = false;
	boolean goingBack = false;
	/**
	 * Starts false and is reset to false on first view creation; it gates the bottom menu's
	 * visibility in setupMenu and the WebViewClient.
	 */
	private boolean showMenu = false;
	private boolean hasMenu = false;

	List<FloatMenuItemTO> menuItems;
	FloatMenuPopup popupMenu;

	private TextView titleView;
	private ImageView backIcon;
	private ImageView refreshIcon;
	private ImageView closeIcon;
	private ImageView homeIcon;
	private View menuButton;
	private View rootView;
	private View logoutView;
	private TextView newMsgBadge;
	private View anchorView;
	ProgressBar progressBar;
	Handler handler = null;

	/**
	 * Working buffer extended by appendQueryParam; appendDefaultParams resets it to its input on
	 * each call.
	 */
	private String urlWithParams = null;

	/**
	 * Runs one second after a tab's page finishes and drops the back/forward entries, so Back does
	 * not return to the previous tab's pages.
	 */
	Runnable clearHistoryTask = new Runnable() {

		@Override
		public void run() {
			webView.clearHistory();
			switchingTab = false;
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Registered here and unregistered in onDestroy; the two calls must stay paired because
		// unregistering a receiver that was never registered throws IllegalArgumentException.
		activity.registerReceiver(agreementResultReceiver,
				new IntentFilter("com.dorrevik.action.alipay_agreement_result"));
		if (wechatPayPlugin == null) {
			wechatPayPlugin = WechatPayPlugin.getInstance().init(getActivity());
		}
	}

	@Override
	public void onDestroy() {
		activity.unregisterReceiver(agreementResultReceiver);
		if (wechatPayPlugin != null) {
			wechatPayPlugin.onActivityDestroy();
		}
		super.onDestroy();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		Bundle args = getArguments();
		// rootView survives view recreation, so the arguments are read and the WebView is built
		// only on the first call; later calls reuse the same view tree and page state.
		if (rootView == null) {
			currentUrl = args.getString("_url");
			title = args.getString("_title");
			hasMenu = args.getBoolean("_has_menu", false);

			rootView = LayoutInflater.from(getActivity()).inflate(
					R.layout.dcn_dpp_common_webview_fragment, null);
			menuItems = DatabaseUtil.getInstance(activity).getFloatMenuItems(4);
			showMenu = false;

			currentUrl = appendDefaultParams(currentUrl);
			pageUrl = currentUrl;
			initHandler();
			setupWebViewAndMenu();
		}

		ViewUtil.setupActivity(getActivity());

		// A retained rootView can still be attached to the old container; detaching it avoids the
		// IllegalStateException thrown when a view that already has a parent is added again.
		ViewGroup parent = (ViewGroup) rootView.getParent();
		if (parent != null) {
			parent.removeView(rootView);
		}
		return rootView;
	}

	/**
	 * An empty or null URL is returned unchanged. Token and app id are added only when a user is
	 * stored, and _f=sdk is added in every other case.
	 */
	private String appendDefaultParams(String url) {
		urlWithParams = url;
		if (TextUtils.isEmpty(url)) {
			return urlWithParams;
		}
		UserTO user = Util.getUserTO(activity);
		if (user != null) {
			appendQueryParam("oa_at", user.getToken());
			appendQueryParam("oa_appid", Dorrevik.getAppId());
		}
		appendQueryParam("_f", "sdk");
		return urlWithParams;
	}
	
	/**
	 * Builds a map with the single key "HEAD" holding the JSON of RequestHeaders for the URL. Only
	 * the first loadUrl in setupWebView passes it; tab switches load without it.
	 */
	final HashMap<String, String> buildHeaders(String url) {
		HashMap<String, String> headers = new HashMap<String, String>();
		headers.put("HEAD", new Gson().toJson(RequestHeaders.create(activity, url)));
		return headers;
	}

	/**
	 * Skips the append when the exact name=value text is already present, so repeated calls add
	 * nothing. The separator depends on whether a '?' exists: "a?x=1" plus ("_f","sdk") gives
	 * "a?x=1&_f=sdk".
	 */
	private void appendQueryParam(String name, String value) {
		String segment = name + "=" + value;
		if (urlWithParams.contains(segment)) {
			return;
		}
		if (urlWithParams.contains("?")) {
			urlWithParams += "&";
		} else {
			urlWithParams += "?";
		}
		urlWithParams += segment;
	}

	@SuppressLint("HandlerLeak")
	private void initHandler() {
		// Message 1 dismisses a showing popup. Message 2 clicks the logout icon, which closes the
		// fragment, and then logs out through the SDK instance when one exists.
		handler = new Handler(new Handler.Callback() {

			@Override
			public boolean handleMessage(Message msg) {
				switch (msg.what) {
				case 1:
					if (popupMenu != null && popupMenu.isShowing()) {
						popupMenu.dismiss();
					}
					break;
				case 2:
					logoutView.performClick();
					Dorrevik dorrevik = Dorrevik.getInstance();
					if (dorrevik != null) {
						dorrevik.logout(activity);
					}
					break;
				default:
					break;
				}
				return false;
			}
		});
	}

	/**
	 * The WebView must be looked up first, and the title bar set up before setupWebView, because
	 * the clients installed there use logoutView, titleView and progressBar.
	 */
	private void setupWebViewAndMenu() {
		webView = (WebView) rootView.findViewById(R.id.webview);
		initTitleBar();
		setupWebView();
		setupMenu();
	}

	private void initTitleBar() {
		anchorView = rootView.findViewById(R.id.titlebar_layout);
		progressBar = ((ProgressBar) rootView.findViewById(R.id.pb));
		menuButton = rootView.findViewById(R.id.menu_icon);
		menuButton.setOnClickListener(this);

		logoutView = rootView.findViewById(R.id.logout_icon);
		logoutView.setOnClickListener(this);

		titleView = (TextView) rootView.findViewById(R.id.title_name);
		titleView.setText(title);

		if (hasMenu) {
			Dorrevik dj = Dorrevik.getInstance();
			// A missing SDK instance counts as zero new messages.
			int numbers = dj == null ? 0 : dj.getNewMsgNum();
			updateMsgBadge(numbers);
		}
		menuButton.setVisibility(View.VISIBLE);
	}

	@SuppressLint("SetJavaScriptEnabled")
	private void setupWebView() {
		WebSettings settings = webView.getSettings();
		settings.setSupportZoom(true);
		settings.setBuiltInZoomControls(true);
		settings.setJavaScriptEnabled(true);
		// Drops the "Mozilla/5.0" token and appends " dorrevik_sdk(4.3.5)" to the default agent.
		settings.setUserAgentString(settings.getUserAgentString().replace(
				"Mozilla/5.0", "")
				+ String.format(USER_AGENT_SUFFIX, "4.3.5"));
		// Online mission pages bypass the cache so that counts are current, other online pages use
		// the default policy, and offline loads prefer cached copies.
		if (Util.hasConnectedNetwork(activity)) {
			if (isMissionPage()) {
				settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
			} else {
				settings.setCacheMode(WebSettings.LOAD_DEFAULT);
			}
		} else {
			settings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
		}
		settings.setRenderPriority(WebSettings.RenderPriority.HIGH);

		// Registered before the first load; updateBridge later re-adds or removes it on each
		// navigation.
		webView.addJavascriptInterface(new Task(), "task");
		webView.setDownloadListener(new DownloadListener() {

			@Override
			public void onDownloadStart(String url, String userAgent,
					String contentDisposition, String mimetype,
					long contentLength) {
				// Blanks the WebView and stops loading so the download URL is not rendered, then
				// hands the URL to Util.openURL.
				dismissProgress();
				webView.loadDataWithBaseURL(null, "", "text/html", "utf-8", null);
				webView.stopLoading();
				// then download
				Util.openURL(activity, url);
			}
		});
		webView.setWebViewClient(new WebViewClient() {

			@Override
			public void onReceivedSslError(WebView view,
					SslErrorHandler handler, SslError error) {
				// Cancelling makes the WebView abandon any page whose certificate fails
				// validation.
				handler.cancel();
			}

			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				// Runs before the new page's scripts, so the interface set matches the page's
				// host.
				updateBridge(view, url);
				if (showMenu) {
					menuGroup.setVisibility(isMissionPage() ? View.GONE
							: View.VISIBLE);
				}
				logoutView.setVisibility(View.VISIBLE);
				super.onPageStarted(view, url, favicon);
			}

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Records the URL of the page being left, not the target URL; returning the
				// superclass result lets the WebView load the target itself.
				currentUrl = view.getUrl();
				updateBridge(view, url);
				return super.shouldOverrideUrlLoading(view, url);
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				// Clearing is delayed until after the new tab's page has finished, so that page is
				// not among the entries removed.
				if (switchingTab) {
					webView.postDelayed(clearHistoryTask, 1000);
				}
				goingBack = false;
				// A title from the arguments takes precedence; otherwise the first finished page
				// supplies it, and later pages keep it.
				if (title == null) {
					title = view.getTitle();
					titleView.setText(title);
				}
				if (showMenu && isMissionPage()) {
					menuGroup.setVisibility(View.GONE);
				}
				dismissProgress();
				super.onPageFinished(view, url);
			}

			@Override
			public void onReceivedError(WebView view, int errorCode,
					String description, String failingUrl) {
				dismissProgress();
				super.onReceivedError(view, errorCode, description, failingUrl);
			}
		});
		webView.setWebChromeClient(new WebChromeClient() {
			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				progressBar.setProgress(newProgress);
				super.onProgressChanged(view, newProgress);
			}

			// file upload callback
			public void openFileChooser(ValueCallback<Uri> uploadMsg) {
				filePathCallback = uploadMsg;
				CommonWebviewFragment.this.openFileChooser();
			}

			public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType, String capture){
				filePathCallback = uploadMsg;
				CommonWebviewFragment.this.openFileChooser();
			}

			// A still-pending callback is first answered with null, because the WebView waits for
			// every callback to be answered. If no activity can handle the intent, the stored
			// callback is cleared, and the method still returns true.
			public boolean onShowFileChooser(WebView mWebView, ValueCallback<Uri[]> filePathCallback, WebChromeClient.FileChooserParams fileChooserParams)
			{
				if (filePathCallbackLollipop != null)
				{
					filePathCallbackLollipop.onReceiveValue(null);
					filePathCallbackLollipop = null;
				}
				filePathCallbackLollipop = filePathCallback;

				Intent intent = fileChooserParams.createIntent();
				try
				{
					startActivityForResult(intent, FILE_CHOOSER_REQUEST_CODE);
				} catch (ActivityNotFoundException e) {
					filePathCallbackLollipop  = null;
				}

				return true;
			}
		});
		// The bridge receives this fragment so that page calls can reach it.
		webView.addJavascriptInterface(new CommonWebviewBridge(this), "androidtojs");
		webView.loadUrl(currentUrl, buildHeaders(currentUrl));
	}

	private void updateBridge(WebView view, String url) {
		String host = url == null ? null : Uri.parse(url).getHost();
		if (host != null && host.equalsIgnoreCase(Uri.parse(pageUrl).getHost())) {
			view.addJavascriptInterface(new Task(), "task");
			view.addJavascriptInterface(new CommonWebviewBridge(this), "androidtojs");
		} else if (Build.VERSION.SDK_INT >= 11) {
			view.removeJavascriptInterface("task");
			view.removeJavascriptInterface("androidtojs");
		}
	}

	/**
	 * A generic chooser for any MIME type that shares the request code with the platform chooser
	 * path.
	 */
	private void openFileChooser()
	{
		Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
		intent.addCategory(Intent.CATEGORY_OPENABLE);
		intent.setType("*/*");
		startActivityForResult(Intent.createChooser(intent, "File Chooser"), FILE_CHOOSER_REQUEST_CODE);
	}

	ValueCallback<Uri> filePathCallback;
	ValueCallback<Uri[]> filePathCallbackLollipop;
	private static final int FILE_CHOOSER_REQUEST_CODE = 13520;

	@SuppressLint("InflateParams")
	private void setupMenu() {
		menuGroup = (RadioGroup) rootView.findViewById(R.id.float_footer_menu);
		LayoutInflater layoutInflater = LayoutInflater.from(activity);
		int n = menuItems.size();
		if (n > 0) {
			// On a 1080px-wide screen with 4 items, each button is 270px wide and its indicator
			// 162px wide; with more than 5 items, each button takes a fifth of the width.
			int itemWidth = calcMenuItemWidth(n);
			int imgWidth = itemWidth * 3 / 5;
			int drawablePadding = Util.getInt(activity, 5);
			for (int i = 0; i < n; ++i) {
				FloatMenuItemTO menuItem = menuItems.get(i);
				RadioButton button = (RadioButton) layoutInflater.inflate(
						R.layout.dcn_dpp_menu_item_layout, null);
				// The list index becomes the button id for RadioGroup's single selection, and the
				// tag carries the item to onCheckedChanged.
				button.setId(i);
				button.setLayoutParams(new RadioGroup.LayoutParams(itemWidth,
						RadioGroup.LayoutParams.MATCH_PARENT));
				Drawable img = getResources().getDrawable(
						R.drawable.dcn_dpp_floating_menu_item_indicator);
				img.setBounds(0, 0, imgWidth, drawablePadding);
				button.setCompoundDrawables(null, null, null, img);
				button.setText(menuItem.getName());
				button.setTag(menuItem);
				button.setOnCheckedChangeListener(this);
				// The listener is already attached, so checking here runs onCheckedChanged, which
				// sets switchingTab and loads the item's URL.
				if (currentUrl.equalsIgnoreCase(menuItem.getUrl())) {
					button.setChecked(true);
				}
				menuGroup.addView(button);
			}
		}
		menuGroup.setVisibility(showMenu ? View.VISIBLE : View.GONE);
	}

	/**
	 * Ignored before the title bar exists.
	 */
	public final void setTitle(String title) {
		if (titleView != null) {
			titleView.setText(title);
		}
	}

	private void updateMsgBadge(int count) {
		if (newMsgBadge != null) {
			newMsgBadge.setVisibility(count > 0 ? View.VISIBLE : View.INVISIBLE);
		}
	}

	private int calcMenuItemWidth(int n) {
		int width = activity.getResources().getDisplayMetrics().widthPixels;
		if (n <= 5) {
			return width / n;
		}
		return width / 5;
	}

	private static boolean isSupported() {
		return true;
	}

	/**
	 * Each fetch method has its own pending flag. A call made while the flag is set, or without
	 * network, only dismisses the progress bar; both listeners clear the flag. Every path returns
	 * true.
	 */
	private synchronized boolean fetchUrlData(Context context, String url) {
		if (urlRequestPending) {
			dismissProgress();
			return true;
		}

		if (!Util.checkNet(context)) {
			dismissProgress();
			return true;
		}
		urlRequestPending = true;
		StringRequest request = new StringRequest(
				url, new Response.Listener<String>() {

				@Override
				public void onResponse(String response) {
					urlRequestPending = false;
					processInBackground(response);
					dismissProgress();
				}
			},
		new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				dismissProgress();
				urlRequestPending = false;
			}
		});
		RequestHelper.enqueue(activity, request);
		return true;
	}

	/**
	 * The response is rendered as HTML with no base URL; on success the progress bar is dismissed
	 * by onPageFinished rather than by this listener.
	 */
	private synchronized boolean fetchPageForView(Context context,
			final WebView view, String url) {
		if (webViewRequestPending) {
			dismissProgress();
			return true;
		}

		if (!Util.checkNet(context)) {
			dismissProgress();
			return true;
		}
		webViewRequestPending = true;
		StringRequest request = new StringRequest(
				url, new Response.Listener<String>() {

				@Override
				public void onResponse(String response) {
					webViewRequestPending = false;
					view.loadDataWithBaseURL(null, response, "text/html",
							"utf-8", "");
				}
			},
		new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				dismissProgress();
				webViewRequestPending = false;
			}
		});
		RequestHelper.enqueue(activity, request);
		return true;
	}

	/**
	 * Behaves like fetchPageForView, but also pulls the mission status once the HTML has been
	 * handed to the WebView.
	 */
	final synchronized boolean fetchPageCached(Context context, final WebView view,
			String url) {
		if (cacheRequestPending) {
			dismissProgress();
			return true;
		}

		if (!Util.checkNet(context)) {
			dismissProgress();
			return true;
		}
		cacheRequestPending = true;
		StringRequest request = new StringRequest(
				url, new Response.Listener<String>() {
				@Override
				public void onResponse(String response) {
					cacheRequestPending = false;
					view.loadDataWithBaseURL(null, response, "text/html",
							"utf-8", "");
					fetchMissionStatus();
				}
			},
		 new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				dismissProgress();
				cacheRequestPending = false;
			}
		});
		RequestHelper.enqueue(activity, request);
		return true;
	}

	/**
	 * The response body is not read; only the flag and the progress bar change.
	 */
	final synchronized boolean fetchSessionData(Context context, String url) {
		if (sessionRequestPending) {
			dismissProgress();
			return true;
		}

		if (!Util.checkNet(context)) {
			dismissProgress();
			return true;
		}
		sessionRequestPending = true;
		StringRequest request = new StringRequest(
				url, new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						sessionRequestPending = false;
						dismissProgress();
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						dismissProgress();
						sessionRequestPending = false;
					}
				});
		RequestHelper.enqueue(activity, request);
		return true;
	}

	/**
	 * Like fetchSessionData, the response body is discarded.
	 */
	final synchronized boolean fetchUserInfo(Context context, String url) {
		if (checkRequestPending) {
			dismissProgress();
			return true;
		}

		if (!Util.checkNet(context)) {
			dismissProgress();
			return true;
		}
		checkRequestPending = true;
		StringRequest request = new StringRequest(
				url, new Response.Listener<String>() {
				@Override
				public void onResponse(String response) {
					checkRequestPending = false;
					dismissProgress();
				}
			}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				dismissProgress();
				checkRequestPending = false;
			}
		});
		RequestHelper.enqueue(activity, request);
		return true;
	}

	/**
	 * Parses and saves on a new thread, while the progress bar is dismissed on the calling thread.
	 */
	private void processInBackground(final String data) {
		Runnable processingTask = new Runnable() {

			@Override
			public void run() {
				saveTaskInfo(data);
			}
		};
		new Thread(processingTask).start();
		dismissProgress();
	}

	/**
	 * A fast repeated tap on the menu icon is ignored. Otherwise a new popup is built on each tap
	 * and shown at the top right, 50dp down from the title bar.
	 */
	@Override
	public void onClick(View view) {
		int id = view.getId();
		if (id == R.id.logout_icon) {
			closeFragment();
		} else if (id == R.id.menu_icon) {
			if (Util.isFastDoubleClick()) {
				return;
			}
			popupMenu = new FloatMenuPopup(activity, webView, menuItems);
			popupMenu.setOnDismissListener(new FloatMenuPopup.OnDismissListener() {

				@Override
				public void onDismiss() {
					popupMenu.dismiss();
				}
			});

			popupMenu.showAtLocation(anchorView, Gravity.RIGHT | Gravity.TOP,
					0, Util.dip2px(activity, 50.0F));
		}
	}

	@Override
	public void onCheckedChanged(CompoundButton button, boolean checked) {
		// Unchecking the previously selected button also fires this listener, with checked false.
		if (!checked) {
			return;
		}

		if (button instanceof RadioButton) {
			FloatMenuItemTO item = (FloatMenuItemTO) button.getTag();
			switchingTab = true;
			// Removing a pending clear keeps an earlier task from resetting switchingTab before
			// the new tab's page finishes.
			webView.removeCallbacks(clearHistoryTask);
			currentUrl = item.getUrl();
			// Moving pageUrl makes the bridge host check follow the tab's host.
			pageUrl = currentUrl;
			updateBridge(webView, currentUrl);
			webView.loadUrl(currentUrl);
			setTitle(item.getName());
		}
	}

	/**
	 * Returns true only when the WebView had history to go back through.
	 */
	@Override
	public boolean onBackPressed() {
		if (webView != null && webView.canGoBack()) {
			goingBack = true;
			webView.goBack();
			return true;
		}
		return false;
	}

	/**
	 * Same effect as handler message 2, one second later.
	 */
	public final void logoutDelayed() {
		handler.postDelayed(new Runnable() {

			@Override
			public void run() {
				logoutView.performClick();
				Dorrevik dj = Dorrevik.getInstance();
				if (dj != null) {
					dj.logout(activity);
				}
			}
		}, 1000l);
	}

	private static final String USER_AGENT_SUFFIX = " dorrevik_sdk(%s)";
	/**
	 * The respCode value treated as a successful payment.
	 */
	private static final String SUCCESS_CODE = "00";

	// lock for fetching methods
	boolean webViewRequestPending = false, cacheRequestPending = false,
			sessionRequestPending = false, checkRequestPending = false,
			urlRequestPending = false;

	private static final int CACHE_OFFLINE_MODE = 1;
	private static final int CACHE_NO_CACHE_MODE = 2;

	WechatPayPlugin wechatPayPlugin = null;

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Results for the payment plugin's own request code are left untouched here.
		if (requestCode == WepayPlugin.reqCod) {
			return;
		}

		if (requestCode == FILE_CHOOSER_REQUEST_CODE) {
			// A cancelled chooser or missing data yields null, and both callback styles are
			// answered with null so the WebView can open a chooser again.
			Uri result = data == null || resultCode != Activity.RESULT_OK ? null : data.getData();
			if (result == null) {
				if (filePathCallback != null) {
					filePathCallback.onReceiveValue(null);
					filePathCallback = null;
				}
				if (filePathCallbackLollipop != null) {
					filePathCallbackLollipop.onReceiveValue(null);
					filePathCallbackLollipop = null;
				}
				return;
			}
			String realPath = UriPathResolver.getPath(getActivity(), result);
			Uri file = Uri.fromFile(new File(realPath));

			if (filePathCallback != null) {
				filePathCallback.onReceiveValue(file);
				filePathCallback = null;
				return;
			}

			if (filePathCallbackLollipop != null) {
				Uri[] results = null;
				if (file != null) {
					results = new Uri[]{file};
				}
				filePathCallbackLollipop.onReceiveValue(results);
				filePathCallbackLollipop = null;
			}
			return;
		}

		// Any other result carrying data is treated as a payment result.
		if (data != null) {
			//获取支付状态码
			String resCodeFromActivity = data.getStringExtra("respCode");
			dismissProgress();
			//判断resCodeFromActivity是否为空，注意判空条件
			if (!TextUtils.isEmpty(resCodeFromActivity)) {
				// reload unless the payment succeeded
				if (!resCodeFromActivity.equals(SUCCESS_CODE)) {
					webView.reload();
				}
			}

		}
	}

	/**
	 * Methods the page calls through the "task" interface; the WebView runs them on its own
	 * background thread, not the UI thread.
	 */
	class Task {
		@JavascriptInterface
		public void task(String msg) {
			saveTaskInfo(msg);
		}

		@JavascriptInterface
		public void sign(String msg) {
			saveMissionCount(msg);

		}
	}

	@Override
	public void onDestroyView() {
		// Reads the mission counts from the page before its view is torn down.
		fetchMissionStatus();
		super.onDestroyView();
	}

	private boolean isMissionPage() {
		return currentUrl.contains("account/mission");
	}

	/**
	 * On KitKat and later, the two page functions are evaluated directly and their return values
	 * are saved. Earlier versions run them through javascript: URLs that call back into the Task
	 * interface.
	 */
	public final void fetchMissionStatus() {
		if (isMissionPage()) {
			if (Util.hasKitkat()) {
				webView.evaluateJavascript("javascript:getMissionCount()",
						new ValueCallback<String>() {

							@Override
							public void onReceiveValue(String value) {
								saveTaskInfo(value);
							}
						});
				webView.evaluateJavascript("javascript:getSignStatus()",
						new ValueCallback<String>() {

							@Override
							public void onReceiveValue(String value) {
								saveMissionCount(value);
							}
						});
			} else {
				webView.loadUrl("javascript:task.task(getMissionCount())");
				webView.loadUrl("javascript:task.sign(getSignStatus())");
			}
		}
	}

	private void saveTaskInfo(String infoJson) {
		// The text "null" is what evaluateJavascript reports for a null or undefined result. Only
		// the total and finished counts of an existing task are copied, and a parse failure is
		// logged without saving.
		if (!TextUtils.isEmpty(infoJson) && !infoJson.equals("null") && !infoJson.equals("ul")) {
			UserTO userTO = Util.getUserTO(activity);
			if (userTO == null) {
				return;
			}
			TaskTo task = userTO.getTask();
			if (task != null) {
				try {
					TaskTo remote = new Gson().fromJson(infoJson, TaskTo.class);
					task.setTotal(remote.getTotal());
					task.setFinished(remote.getFinished());
					Util.saveUser(activity, userTO);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}

	private void saveMissionCount(String info) {
		if (!TextUtils.isEmpty(info) && !info.equals("null") && !info.equals("ul")) {
			UserTO userTO = Util.getUserTO(activity);
			if (userTO == null) {
				return;
			}
			try {
				// The text must parse as an int; anything else is logged and the user is not
				// saved.
				userTO.setSignStatus(Integer.parseInt(info));
				Util.saveUser(activity, userTO);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	private static boolean isAvailable() {
		return true;
	}

	private BroadcastReceiver agreementResultReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			// A missing extra counts as false, so it also triggers the page's agreementFail().
			boolean result = intent
					.getBooleanExtra("KEY_DATA", false);
			if (!result) {
				webView.loadUrl("javascript:agreementFail();");
			}
		}
	};
}
