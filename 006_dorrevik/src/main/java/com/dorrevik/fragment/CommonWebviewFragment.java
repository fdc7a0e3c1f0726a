/*
 * Hosts one web page in a WebView. The page URL comes from the fragment arguments, gets login
 * query parameters added, and is first loaded with a JSON "HEAD" header. Two JavaScript
 * interfaces, "task" and "androidtojs", are attached only while the WebView is on the same host as
 * the current url. The header has a close button, a popup menu and a tab strip, all built from
 * stored float menu items; checking a tab changes url and loads it. The fetch methods each guard
 * against overlapping calls with their own busy flag. They queue a request and pass the result to
 * the page through javascript: URLs, to a toast, or into the stored user's task and sign data.
 * File picker and payment results come back through onActivityResult, and mission counts are read
 * back from the page when the view is destroyed.
 */
package com.dorrevik.fragment;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.DownloadListener;
import android.webkit.JavascriptInterface;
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
import android.widget.Toast;

import com.dorrevik.Dorrevik;
import com.dorrevik.android.volley.Response;
import com.dorrevik.android.volley.VolleyError;
import com.dorrevik.android.volley.toolbox.v;
import com.dorrevik.common.FileUtil;
import com.dorrevik.data.ServerUrls;
import com.dorrevik.data.request.RequestManager;
import com.dorrevik.data.to.FloatMenuItemTO;
import com.dorrevik.data.to.TaskTo;
import com.dorrevik.data.to.UserTO;
import com.dorrevik.db.DatabaseUtil;
import com.dorrevik.util.ResConstants;
import com.dorrevik.util.StatusBarUtil;
import com.dorrevik.util.Util;
import com.dorrevik.widget.MenuPopup;
import com.google.gson.Gson;
import com.ipaynow.plugin.api.IpaynowPlugin;
import com.wepayplugin.nfcstd.WepayPlugin;
import com.xqt.now.paysdk.XqtPay;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

/**
 * Handles clicks on the header buttons and checked-state changes of the tab radio buttons built in
 * buildTabs.
 */
public class CommonWebviewFragment extends BaseFragment implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {

    /**
     * respCode value that onActivityResult accepts as success; any other non-empty code reloads
     * the page.
     */
    private static final String RESP_CODE_SUCCESS = "00";
    /**
     * Added to the WebView user agent after the "Mozilla/5.0" token is removed; configureWebView
     * fills in %s.
     */
    private static final String USER_AGENT_SUFFIX = " dorrevik_sdk(%s)";
    private static final int STATE_ONE = 1;

    /**
     * Message what value the handler turns into a long toast of the message object's text;
     * runInBackground sends it.
     */
    private static final int STATE_TWO = 2;

    /**
     * Inflated once and kept, so later onCreateView calls return the same WebView with its history
     * and loaded page.
     */
    private View rootView;

    /**
     * Starts as the _url argument with auth parameters added. It is replaced by a tab's URL when
     * that tab is checked, and its host decides which pages get the JavaScript interfaces.
     */
    private String url;
    String title;
    private TextView titleView;
    private View anchorView;
    private View menuButton;
    private TextView messageBadge;
    WebView webView;
    ProgressBar progressBar;
    private ImageView headerIcon;
    private ImageView menuIcon;
    private ImageView closeIcon;
    private ImageView badgeIcon;
    RadioGroup tabGroup;

    /**
     * Set when a tab is checked. While it is true, onPageFinished schedules clearHistoryTask
     * instead of hiding the progress bar.
     */
    boolean pendingTabLoad = false;
    /**
     * Set by onBackPressed so the next onPageFinished only hides the progress bar and schedules no
     * history clear; every finish resets it.
     */
    boolean goingBack = false;
    private boolean showTabs = false;
    private boolean hasMenu = false;

    /**
     * One list feeds both the tab strip and the popup menu.
     */
    List<FloatMenuItemTO> menuItems;
    MenuPopup popupMenu;

    private View logoutButton;
    /**
     * Created in initHandler during onCreateView, so it runs on the main thread; toasts and the
     * delayed logout go through it.
     */
    Handler handler = null;
    /**
     * Working buffer for appendAuthParams and appendQueryParam; it holds the URL while parameters
     * are added to it.
     */
    private String currentUrl = null;

    /**
     * Posted 3 s after a page finishes during a tab load. Clearing history then stops back from
     * returning to the previous tab's pages, and it also ends the pending tab load.
     */
    Runnable clearHistoryTask = new Runnable() {

        @Override
        public final void run() {
            webView.clearHistory();
            pendingTabLoad = false;
        }
    };

    /**
     * One busy flag per fetch method. Each flag is set before its request is queued and cleared in
     * both listeners, so a repeat call while a request is in flight only dismisses the loading
     * indicator.
     */
    boolean webViewRequestBusy = false;
    boolean bridgeRequestBusy = false;
    boolean urlRequestBusy = false;
    boolean taskRequestBusy = false;
    boolean requestBusy = false;


    /**
     * Request code sent with the file chooser intent and matched in onActivityResult.
     */
    private static final int FILE_CHOOSER_REQUEST_CODE = 13520;
    /**
     * Pending upload callbacks: the single-Uri form is set by the openFileChooser overloads and
     * the array form by onShowFileChooser. onActivityResult calls and clears them.
     */
    ValueCallback<Uri> filePathCallback;
    ValueCallback<Uri[]> filePathCallbacks;

    /**
     * Both outcomes clear taskRequestBusy and dismiss loading before anything else. On success the
     * pay info string goes to IpaynowPlugin.pay.
     */
    XqtPay.XqtPayListener xqtPayListener = new XqtPay.XqtPayListener() {
        public final void success(String payInfo) {
            try {
                taskRequestBusy = false;
                dismissLoading();
                // The fragment may be detached by the time this callback runs, and a payment
                // cannot start without an activity.
                if (getActivity() == null) {
                    return;
                }
                IpaynowPlugin.pay(getActivity(), payInfo);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        public final void error(String message) {
            try {
                taskRequestBusy = false;
                dismissLoading();
                // Messages that contain this marker are dropped without logging.
                if (message.contains("\u5ffd\u7565\u6b64\u63d0\u793a")) {
                    return;
                }
                Log.e("dorrevik", "\u5fae\u4fe1\u652f\u4ed8\u9519\u8bef\uff1a" + message);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered in onCreate and unregistered in onDestroy, so the receiver lives as long as
        // the fragment, not as long as its view.
        activity.registerReceiver(agreementReceiver,
                new IntentFilter("com.dorrevik.action.alipay_agreement_result"));
    }

    @Override
    public void onDestroy() {
        activity.unregisterReceiver(agreementReceiver);
        super.onDestroy();
    }

    private BroadcastReceiver agreementReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            // A missing extra defaults to false, so it also calls agreementFail(); a true result
            // does nothing here.
            boolean result = intent.getBooleanExtra("KEY_DATA", false);
            if (!result) {
                webView.loadUrl("javascript:agreementFail();");
            }
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        Bundle bundle = getArguments();
        // Arguments are read and views are built only on the first call. Later calls reuse
        // rootView and just detach it from its old parent.
        if (rootView == null) {

            url = bundle.getString("_url");
            title = bundle.getString("_title");
            hasMenu = bundle.getBoolean("_has_menu", false);

            final int layoutId = ResConstants.layout.common_webview;
            rootView =
                    LayoutInflater.from(getActivity()).inflate(layoutId,
                            null);
            menuItems = DatabaseUtil.getInstance(activity).getFloatMenuItems(4);
            // With this false, buildTabs still creates the buttons but hides the group.
            showTabs = false;
            // Must run before initViewsAndTabs, because configureWebView loads url and buildTabs
            // compares it with the item URLs.
            url = appendAuthParams(url);
            initHandler();
            initViewsAndTabs();
        }
        StatusBarUtil.init(getActivity());
        // A reused rootView can still be attached to the container of an earlier view. Removing it
        // first keeps the returned view free of a parent.
        ViewGroup p = (ViewGroup) rootView.getParent();
        if (p != null) {
            p.removeView(rootView);
        }
        return rootView;
    }

    private String appendAuthParams(String originalUrl) {
        this.currentUrl = originalUrl;
        if (!TextUtils.isEmpty(originalUrl)) {
            UserTO userTO = Util.getUserTO(activity);
            if (userTO != null) {
                appendQueryParam("oa_at", userTO.getToken());
                appendQueryParam("oa_appid", Dorrevik.getAppId());
            }
            appendQueryParam("_f", "sdk");
        }
        return currentUrl;
    }

    /**
     * Returns a single header named HEAD whose value is the JSON of ServerUrls.buildHead for the
     * URL. It is sent on the first load and on URLs from fetchUserData, not on tab or link loads.
     */
    final HashMap<String, String> buildHeaders(String originalUrl) {
        HashMap<String, String> headMap = new HashMap<String, String>();
        headMap.put("HEAD", new Gson().toJson(ServerUrls.buildHead(activity, originalUrl)));
        return headMap;
    }

    /**
     * The duplicate check is a plain substring test on "key=value", so an identical pair anywhere
     * in the URL is skipped while the same key with another value is still added. The separator is
     * '&' once a '?' exists, otherwise '?'.
     */
    private void appendQueryParam(String key, String value) {
        String token = key + "=" + value;
        if (this.currentUrl.contains(token)) {
            return;
        }
        if (this.currentUrl.contains("?")) {
            this.currentUrl += "&";
        } else {
            this.currentUrl += "?";
        }
        this.currentUrl += token;
    }

    private void initHandler() {
        handler = new Handler(new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {
                // Only STATE_TWO is acted on. Returning false passes the message on to the
                // Handler's own handleMessage.
                switch (msg.what) {
                    case STATE_TWO:
                        String resultInfo = msg.obj.toString();
                        Toast.makeText(getActivity(), resultInfo, Toast.LENGTH_LONG).show();
                        break;
                }
                return false;
            }
        });
    }

    private void initViewsAndTabs() {
        // The WebView must be found before configureWebView and buildTabs, which both use it.
        webView = (WebView) rootView.findViewById(ResConstants.id.webview);
        bindViews();
        configureWebView();
        buildTabs();
    }

    private void bindViews() {
        anchorView = rootView.findViewById(ResConstants.id.popup_anchor);
        progressBar = (ProgressBar) rootView.findViewById(ResConstants.id.progress_bar);
        menuButton = rootView.findViewById(ResConstants.id.menu_button);
        menuButton.setOnClickListener(this);
        logoutButton = rootView .findViewById(ResConstants.id.logout_button);
        logoutButton.setOnClickListener(this);
        titleView = (TextView) rootView.findViewById(ResConstants.id.title);
        titleView.setText(title);
        if (hasMenu) {
            Dorrevik dorrevik = Dorrevik.getInstance();
            // With no Dorrevik instance the count falls back to 0, which hides the badge.
            int msgNum = dorrevik == null ? 0 : dorrevik.getNewMsgNum();
            setBadge(msgNum);
        }
        menuButton.setVisibility(View.VISIBLE);
    }

    @SuppressLint({"SetJavaScriptEnabled", "JavascriptInterface", "NewApi"})
    private void configureWebView() {
        WebSettings webSettings = webView.getSettings();
        webSettings.setSupportZoom(true);
        webSettings.setBuiltInZoomControls(true);
        webSettings.setJavaScriptEnabled(true);
        // Drops the "Mozilla/5.0" token from the default agent string and appends the SDK marker.
        webSettings.setUserAgentString(webSettings.getUserAgentString().replace("Mozilla/5.0", "") + String.format(USER_AGENT_SUFFIX, "4.3.3"));

        // Online, the mission page skips the cache so its counts are fresh while other pages cache
        // normally. Offline, cached content is used even if stale, with the network as fallback.
        if (Util.hasConnectedNetwork(activity)) {
            if (isMissionPage()) {
                webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
            } else {
                webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
            }
        } else {
            webSettings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
        }

        webSettings.setRenderPriority(WebSettings.RenderPriority.HIGH);
        // Attached here for the first load; updateBridge adds or removes it again on each later
        // navigation.
        webView.addJavascriptInterface(new Task(), "task");

        webView.setDownloadListener(new DownloadListener() {

            @Override
            public void onDownloadStart(String url,
                    String userAgent,
                    String content,
                    String mimeType,
                    long contentLength) {
                // Only URLs containing ".apk" (checked case-insensitively) are handed to an
                // ACTION_VIEW intent; other downloads are ignored.
                if (url.toLowerCase(Locale.US).contains(".apk")) {
                    Uri uri = Uri.parse(url);
                    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                    startActivity(intent);
                }
            }
        });

        webView.setWebViewClient(new WebViewClient() {

            // Becomes true at the first finish during a tab load and stays true. From then on,
            // every finish that is not a back navigation reposts clearHistoryTask, and
            // onProgressChanged hides the bar instead.
            private boolean isLoading = false;

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, final String url) {
                boolean result = false;
                // Every link stays in this WebView, and the interfaces are set for the target host
                // before it loads.
                updateBridge(view, url);
                view.loadUrl(url);
                return result;
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                // Also covers loads that skip shouldOverrideUrlLoading, such as the initial load,
                // so the interfaces always match the page being loaded.
                updateBridge(view, url);
                progressBar.setVisibility(View.VISIBLE);

                super.onPageStarted(view, url, favicon);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // Hides the bar only on an ordinary finish or a back navigation; tab loads take
                // the else branch.
                if ((!isLoading && !pendingTabLoad) || goingBack) {
                    progressBar.setVisibility(View.GONE);
                } else {
                    isLoading = true;
                    webView.removeCallbacks(clearHistoryTask);
                    webView.postDelayed(clearHistoryTask, 3000);
                    logoutButton.requestFocus();
                }
                goingBack = false;
            }
        });

        webView.setWebChromeClient(new WebChromeClient() {
            // Limits the automatic reload to once per run of error titles; a title without "error"
            // resets it.
            private boolean errorReloaded = false;

            @TargetApi(Build.VERSION_CODES.LOLLIPOP)
            @Override
            public boolean onShowFileChooser(WebView view, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
                // Returning true commits to calling the callback, and onActivityResult does so
                // even on cancel by passing null.
                filePathCallbacks = filePathCallback;
                CommonWebviewFragment.this.openFileChooser();
                return true;
            }

            // Not overrides: older WebView versions call these overloads by name, so their exact
            // signatures must be kept.
            public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType,
                    String capture) {
                CommonWebviewFragment.this.filePathCallback = uploadMsg;
                CommonWebviewFragment.this.openFileChooser();
            }

            public void openFileChooser(ValueCallback<?> uploadMsg, String acceptType) {
                CommonWebviewFragment.this.filePathCallback = (ValueCallback<Uri>) uploadMsg;
                CommonWebviewFragment.this.openFileChooser();
            }

            public void openFileChooser(ValueCallback<?> uploadMsg) {
                CommonWebviewFragment.this.filePathCallback = (ValueCallback<Uri>) uploadMsg;
                CommonWebviewFragment.this.openFileChooser();
            }

            @Override
            public void onReceivedTitle(WebView view, String title) {
                final String pageTitle = title;
                if (titleView != null) {
                    titleView.setText(pageTitle);
                }
                // A title containing "error" in any case triggers one reload, posted to the
                // current looper. For example, "Error 404" reloads once, and a second error title
                // does not reload again until a normal title arrives.
                if (title != null && title.toLowerCase().contains("error") && !TextUtils.isEmpty(title) && !errorReloaded) {
                    errorReloaded = true;
                    new Handler().post(new Runnable() {
                        @Override
                        public void run() {
                            progressBar.setVisibility(View.VISIBLE);
                            webView.scrollTo(0, 0);
                            webView.reload();
                        }
                    });
                } else if (title != null && !title.toLowerCase().contains("error")) {
                    errorReloaded = false;
                }
                super.onReceivedTitle(view, title);
            }

            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // At 100 the bar is hidden; below that it is shown again if needed and set to the
                // value.
                if (newProgress == 100) {
                    progressBar.setVisibility(View.GONE);
                } else {
                    if (progressBar.getVisibility() == View.GONE) progressBar.setVisibility(View.VISIBLE);
                    progressBar.setProgress(newProgress);
                }
                super.onProgressChanged(view, newProgress);
            }

        });
        // Receives this fragment so page script can reach the fragment's methods.
        webView.addJavascriptInterface(new CommonWebviewBridge(this), "androidtojs");

        // The initial load is the only one made here, and it carries the HEAD header.
        webView.loadUrl(url, buildHeaders(url));
    }

    // only pages on the host of this page's own url get the JS interfaces
    private void updateBridge(WebView view, String url) {
        String host = url == null ? null : Uri.parse(url).getHost();
        if (host != null && host.equalsIgnoreCase(Uri.parse(this.url).getHost())) {
            view.addJavascriptInterface(new Task(), "task");
            view.addJavascriptInterface(new CommonWebviewBridge(this), "androidtojs");
        } else if (Build.VERSION.SDK_INT >= 11) {
            view.removeJavascriptInterface("task");
            view.removeJavascriptInterface("androidtojs");
        }
    }

    /**
     * Accepts any MIME type; the chosen item returns to onActivityResult under
     * FILE_CHOOSER_REQUEST_CODE.
     */
    private void openFileChooser() {
        Intent i = new Intent(Intent.ACTION_GET_CONTENT);
        i.addCategory(Intent.CATEGORY_OPENABLE);
        i.setType("*/*");
        startActivityForResult(Intent.createChooser(i, "File Chooser"), FILE_CHOOSER_REQUEST_CODE);
    }

    private void buildTabs() {
        tabGroup = (RadioGroup) rootView.findViewById(ResConstants.id.tab_group);
        LayoutInflater inflater = LayoutInflater.from(activity);
        int count = menuItems.size();
        if (count > 0) {
            // The indicator is three fifths of the button width. On a 1080 px screen, 4 items give
            // 270 px buttons with a 162 px indicator; 7 items give 216 px each, more than the
            // screen width in total.
            int rbWidth = calcItemWidth(count);
            int drawableWidth = rbWidth * 3 / 5;
            int drawableHeight = Util.getInt(activity, 5);


            for (int index = 0; index < count; index++) {
                FloatMenuItemTO item = menuItems.get(index);
                final RadioButton rb =
                        (RadioButton) inflater.inflate(ResConstants.layout.tab_radio_button, null);
                // Each button's id is its index, 0 to count-1 within the group.
                rb.setId(index);
                RadioGroup.LayoutParams params =
                        new RadioGroup.LayoutParams(rbWidth, RadioGroup.LayoutParams.MATCH_PARENT);
                rb.setLayoutParams(params);
                Drawable drawable =
                        getResources().getDrawable(ResConstants.drawable.tab_indicator);
                drawable.setBounds(0, 0, drawableWidth, drawableHeight);
                rb.setCompoundDrawables(null, null, null, drawable);
                rb.setText(item.getTitle());
                // onCheckedChanged reads the menu item back from this tag.
                rb.setTag(item);
                rb.setOnCheckedChangeListener(this);
                // The listener is already set, so checking a matching tab here runs
                // onCheckedChanged and loads that tab after the initial load.
                if (url.equalsIgnoreCase(item.getUrl())) {
                    rb.setChecked(true);
                }
                tabGroup.addView(rb);
            }
        }
        tabGroup.setVisibility(showTabs ? View.VISIBLE : View.GONE);
    }

    public final void setTitle(String pageTitle) {
        if (titleView != null) {
            titleView.setText(pageTitle);
        }
    }

    /**
     * Shows the badge for a positive count and hides it otherwise; does nothing while messageBadge
     * is null.
     */
    private void setBadge(int num) {
        if (messageBadge != null) {
            messageBadge.setVisibility(num > 0 ? View.VISIBLE : View.INVISIBLE);
        }
    }

    /**
     * Splits the screen width evenly, using at most 5 slots; past 5 items each button still gets a
     * fifth of the width.
     */
    private int calcItemWidth(int count) {
        int width = activity.getResources().getDisplayMetrics().widthPixels;
        int item;
        if (count <= 5) {
            item = width / count;
        } else {
            item = width / 5;
        }
        return item;
    }

    private static boolean isSupported() {
        return true;
    }

    private synchronized boolean fetchContent(final Context context, String url) {
        if (requestBusy) {
            dismissLoading();
            return true;
        }
        // Offline calls return without queuing anything and without setting the busy flag.
        if (!Util.checkNet(context)) {
            dismissLoading();
            return true;
        }
        requestBusy = true;
        v request =
                new v(url,
                        new Response.Listener<String>() {
                            @Override
                            public void onResponse(String response) {
                                if (TextUtils.isEmpty(response)) {
                                    dismissLoading();
                                } else {
                                    if (response.contains("http://") || response.startsWith("{") || response.startsWith("[")) {
                                        dismissLoading();
                                    } else {
                                        runInBackground(response.trim());
                                    }
                                }
                                requestBusy = false;
                            }
                        },
                        new Response.ErrorListener() {
                            @Override
                            public void onErrorResponse(VolleyError error) {
                                dismissLoading();
                                requestBusy = false;
                            }
                        });
        RequestManager.add(activity, request);
        return true;
    }

    /**
     * The response is inserted verbatim as the argument to the page's syncData, so the page
     * receives it as a JavaScript expression.
     */
    private synchronized boolean fetchIntoWebView(final Context context, final WebView view,
                                                  String url) {
        if (webViewRequestBusy) {
            dismissLoading();
            return true;
        }

        if (!Util.checkNet(context)) {
            dismissLoading();
            return true;
        }

        webViewRequestBusy = true;
        v request = new v(url, //
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        view.loadUrl("javascript:syncData(" + response + ")");
                        webViewRequestBusy = false;
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        dismissLoading();
                        webViewRequestBusy = false;
                    }
                });
        RequestManager.add(activity, request);
        return true;
    }

    /**
     * Wraps the response before passing it to syncData. For example, [1,2] becomes
     * syncData({"info":[1,2], "type":"0"}).
     */
    final synchronized boolean fetchPageData(final Context context, final WebView view,
            String url) {
        if (bridgeRequestBusy) {
            dismissLoading();
            return true;
        }

        if (!Util.checkNet(context)) {
            dismissLoading();
            return true;
        }
        bridgeRequestBusy = true;

        v request = new v(url, //
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        view.loadUrl("javascript:syncData({\"info\":" + response + ", \"type\":\"0\"})");
                        bridgeRequestBusy = false;
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        dismissLoading();
                        bridgeRequestBusy = false;
                    }
                });
        RequestManager.add(activity, request);
        return true;
    }

    /**
     * The response body is treated as a URL: auth parameters are added and it is loaded with the
     * HEAD header. This sets currentUrl but not url, so host checks still use url.
     */
    final synchronized boolean fetchUserData(final Context context, String url) {
        if (urlRequestBusy) {
            dismissLoading();
            return true;
        }

        if (!Util.checkNet(context)) {
            dismissLoading();
            return true;
        }
        urlRequestBusy = true;

        v request = new v(url, //
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        String target = appendAuthParams(response);
                        webView.loadUrl(target, buildHeaders(target));
                        urlRequestBusy = false;
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        dismissLoading();
                        urlRequestBusy = false;
                    }
                });
        RequestManager.add(activity, request);
        return true;
    }

    /**
     * A successful response is parsed as task counts and saved into the stored user by
     * updateTaskInfo.
     */
    final synchronized boolean fetchTaskData(final Context context, String url) {
        if (taskRequestBusy) {
            dismissLoading();
            return true;
        }
        if (!Util.checkNet(context)) {
            dismissLoading();
            return true;
        }

        taskRequestBusy = true;
        v request = new v(url, //
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        updateTaskInfo(response);
                        taskRequestBusy = false;

                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        dismissLoading();
                        taskRequestBusy = false;
                    }
                });
        RequestManager.add(activity, request);
        return true;
    }

    /**
     * The worker thread only posts a message, and the toast is shown on the handler's thread.
     * Loading is dismissed at once, without waiting for the toast.
     */
    private void runInBackground(final String json) {
        Runnable run = new Runnable() {
            @Override
            public void run() {
                handler.obtainMessage(STATE_TWO, json).sendToTarget();
            }
        };
        new Thread(run).start();
        dismissLoading();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == ResConstants.id.logout_button) {
            close();
        } else if (id == ResConstants.id.menu_button) { // menu
            // Repeated quick taps are ignored, so only one popup is created.
            if (!Util.isFastDoubleClick()) {
                popupMenu = new MenuPopup(activity, webView, menuItems);
                popupMenu.setCallback(new MenuPopup.Callback() {
                    @Override
                    public void onClose() {
                        popupMenu.dismiss();
                    }
                });
                // Placed top-right under the anchor, offset 50 dp converted to pixels.
                popupMenu.showAtLocation(anchorView, Gravity.TOP | Gravity.RIGHT, 0,
                        Util.dip2px(activity, 50.0F));
            }
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton rb, boolean checked) {
        // The uncheck event from the previous button is ignored. A new tab cancels any pending
        // history clear, marks the load as a tab load, and replaces url so later host checks use
        // the tab's host. Tab loads send no HEAD header and add no auth parameters.
        if (checked && rb instanceof RadioButton) {
            FloatMenuItemTO item = (FloatMenuItemTO) rb.getTag();
            pendingTabLoad = true;
            webView.removeCallbacks(clearHistoryTask);
            url = item.getUrl();
            updateBridge(webView, url);
            webView.loadUrl(url);
            setTitle(item.getTitle());
        }
    }

    @Override
    public final boolean onBackPressed() {
        if (webView != null && webView.canGoBack()) {
            goingBack = true;
            webView.goBack();
            return true;
        }

        return false;
    }

    /**
     * After 1 s on the handler's thread, clicks the close button, which calls close(), then logs
     * out through Dorrevik when an instance exists.
     */
    public final void logout() {
        Runnable run = new Runnable() {
            @Override
            public void run() {
                logoutButton.performClick();
                Dorrevik dorrevik = Dorrevik.getInstance();
                if (dorrevik != null) {
                    dorrevik.logout(activity);
                }
            }
        };
        handler.postDelayed(run, 1000L);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode,resultCode,data);
        // Checked first: this request code returns before any file or payment handling.
        if(requestCode == WepayPlugin.reqCod){
            return;
        }else if (requestCode == FILE_CHOOSER_REQUEST_CODE){
            // Cancel or missing data sends null to both callbacks, so the WebView can accept a new
            // chooser request.
            Uri result = (data == null || resultCode != Activity.RESULT_OK) ? null : data.getData();
            if(result == null){
                if (filePathCallback != null) {
                    filePathCallback.onReceiveValue(null);
                    filePathCallback = null;
                }
                if (filePathCallbacks != null) {
                    filePathCallbacks.onReceiveValue(null);
                    filePathCallbacks = null;
                }
                return;
            }
            // The content URI is turned into a file path and then a file URI. The single-Uri
            // callback takes priority when both callbacks are set.
            String path = FileUtil.getPath(getActivity(), result);
            Uri uri = Uri.fromFile(new File(path));
            if(null != filePathCallback){
                filePathCallback.onReceiveValue(uri);
                filePathCallback = null;
            }else {
                if (filePathCallbacks != null) {
                    Uri[] results = null;
                    if (uri != null) {
                        results = new Uri[]{uri};
                    }
                    filePathCallbacks.onReceiveValue(results);
                    filePathCallbacks = null;
                }
            }
            return;
        }
        // Any other request with data is treated as a payment result. A non-empty respCode other
        // than "00" reloads the page; "00" or an empty code leaves it.
        if (data != null) {
            String result = data.getStringExtra("respCode");
            dismissLoading();
            if (TextUtils.isEmpty(result)) {
                return;
            } else {
                if (!result.equals(RESP_CODE_SUCCESS)) {
                    webView.reload();
                }
            }
        }
    }

    @Override
    public void onDestroyView() {
        // Reads mission counts while the WebView is still present; the WebView itself is kept
        // along with rootView.
        syncMissionStatus();
        super.onDestroyView();
    }

    private boolean isMissionPage() {
        return url.contains("account/mission");
    }

    /**
     * Only on the mission page. On KitKat and later, evaluateJavascript returns each function's
     * result to a callback. Earlier versions route the results through the task interface's task
     * and sign methods, which call the same update methods.
     */
    public final void syncMissionStatus() {
        if (isMissionPage()) {
            if (Util.hasKitkat()) {
                webView.evaluateJavascript("javascript:getMissionCount()", new ValueCallback<String>() {
                    @Override
                    public void onReceiveValue(String s) {
                        updateTaskInfo(s);
                    }
                });
                webView.evaluateJavascript("javascript:getSignStatus()", new ValueCallback<String>() {
                    @Override
                    public void onReceiveValue(String s) {
                        updateUserLevel(s);
                    }
                });
            } else {
                webView.loadUrl("javascript:task.task(getMissionCount())");
                webView.loadUrl("javascript:task.sign(getSignStatus())");
            }
        }

    }

    private static boolean isAvailable() {
        return true;
    }

    /**
     * Its methods are reachable from page script as task.task and task.sign. The WebView calls
     * them on a background thread, not the main thread.
     */
    class Task {
        @JavascriptInterface
        public void task(final String taskJson) {
            updateTaskInfo(taskJson);
        }

        @JavascriptInterface
        public void sign(String level){
            updateUserLevel(level);
        }
    }

    private void updateTaskInfo(String json) {
        // evaluateJavascript returns "null" when the script gives no value, so that string and
        // "ul" are skipped along with empty input.
        if (TextUtils.isEmpty(json) || json.equals("null") || json.equals("ul")) {
            return;
        }
        // Only the finished and total counts are copied into the stored TaskTo before the whole
        // user is saved. Nothing is saved when no user or task is stored, and parse errors are
        // printed and ignored.
        UserTO uto = Util.getUserTO(activity);
        if (uto != null) {
            TaskTo task = uto.getTask();
            if (task != null) {
                try {
                    Gson gson = new Gson();
                    TaskTo taskTo = gson.fromJson(json, TaskTo.class);
                    task.setFinishedCount(taskTo.getFinishedCount());
                    task.setTotalCount(taskTo.getTotalCount());
                    Util.saveUser(activity, uto);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    private void updateUserLevel(String level){
        if (TextUtils.isEmpty(level) || level.equals("null") || level.equals("ul")) {
            return;
        }
        UserTO uto = Util.getUserTO(activity);
        if (uto != null) {
            try{
                // For example, "3" stores sign status 3, while a non-numeric value throws
                // NumberFormatException, which is caught so nothing is saved.
                int userLevel = Integer.parseInt(level);
                uto.setSignStatus(userLevel);
                Util.saveUser(activity, uto);
            }catch(Exception e){
                e.printStackTrace();
            }
        }
    }
}
