/*
 * Hosts a WebView screen with a top bar, a float menu popup, an optional tab strip built from
 * stored float menu items, and bottom back/home/refresh/forward controls. onCreateView builds and
 * wires everything once and caches rootView, so later calls only detach and return it. The
 * WebViewClient intercepts special URLs: close and logout markers end the screen, custom schemes
 * become Volley string requests guarded by one pending flag per kind, other non-HTTP schemes go to
 * external apps, and the JavaScript bridge is added or removed by host. pendingReload and
 * historyResetTask work together so WebView history is cleared about a second after a flagged page
 * finishes. Page file-chooser requests go out through openFileChooser and come back through
 * onActivityResult to the stored upload callback.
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
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.DownloadListener;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RadioGroup.LayoutParams;
import android.widget.TextView;
import android.widget.Toast;

import com.dorrevik.Dorrevik;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.dorrevik.data.request.RequestManager;
import com.dorrevik.data.to.FloatMenuItemTO;
import com.dorrevik.db.DatabaseUtil;
import com.dorrevik.download.FilePathResolver;
import com.dorrevik.util.KeyboardLayoutFixer;
import com.dorrevik.util.ResourceLookup;
import com.dorrevik.util.Util;
import com.dorrevik.widget.FloatMenuPopup;
import com.ipaynow.plugin.api.IpaynowPlugin;
import com.xqt.now.paysdk.XqtPay;

import java.io.File;
import java.net.URISyntaxException;
import java.util.List;

/**
 * Acts as its own click listener for the top and bottom bars and as its own checked-change
 * listener for the tab radio buttons, so each of these paths goes through one dispatch method.
 */
public class WebPageFragment2 extends BaseFragment
        implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {
    /** Suffix to UA */
    private static final String USER_AGENT_SUFFIX = " dorrevik_sdk(%s)";
    private static final String DEFAULT_CODE = "00";
    private static final int FIRST_CODE = 1;
    private static final int SECOND_CODE = 2;
    /**
     * Request code for the file chooser started in openFileChooser; onActivityResult only handles
     * results carrying this code.
     */
    private static final int FILE_CHOOSER_REQUEST_CODE = 13520;
    /** The root layout */
    private View rootView;
    /**
     * The action bar view, used as the drop-down anchor when the float menu popup is shown.
     */
    private View anchorView;
    /** Web related components */
    WebView webView;
    ImageView backButton;
    private ImageView refreshButton;
    private ImageView reloadButton;
    ImageView forwardButton;
    RadioGroup tabGroup;
    LinearLayout bottomBar;
    /** The title to be displayed */
    String title;
    /** The default url */
    private String url;
    /**
     * Identifies that the refresh action is called internally
     */
    boolean pendingReload = false;
    /**
     * Identifies if it is the user who's clicking back/forward on bottom bar
     * or it is clicking some link inside the page. navigatingBack is true
     * when BACK/FWD is clicked, otherwise false
     */
    boolean navigatingBack = false;
    /** If show tabs in bottom bar */
    private boolean showTabs = false;
    /** If show menu item on top bar */
    private boolean hasMenu = false;
    /** The tab items */
    List<FloatMenuItemTO> menuItems;
    // Float menu related
    private View menuView;
    FloatMenuPopup menuPopup;
    CheckBox menuCheckBox;
    private View closeButton;
    private TextView titleView;
    private TextView messageBadge;
    /**
     * Created in initHandler on the thread that builds the view; only used to run delayed
     * Runnables (closing the screen, logging out) on that thread.
     */
    Handler handler = null;
    /**
     * Registered on appContext in onCreate and unregistered in onDestroy. A missing KEY_DATA extra
     * counts as false, so the page's agreementFail() function is called unless the broadcast
     * explicitly reports success.
     */
    private BroadcastReceiver agreementReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            boolean bSuccess = intent.getBooleanExtra("KEY_DATA", false);
            if (!bSuccess) {
                webView.loadUrl("javascript:agreementFail();");
            }
        }
    };

    /**
     * Posted one second after a page finishes while pendingReload is set. It wipes back/forward
     * history so the newly loaded page becomes the root, clears the flag, and refreshes the
     * bottom-bar button states to match the emptied history.
     */
    Runnable historyResetTask = new Runnable() {
        @Override
        public void run() {
            webView.clearHistory();
            pendingReload = false;
            backButton.setEnabled(webView.canGoBack());
            forwardButton.setEnabled(webView.canGoForward());
        }

    };

    /** Flag to identify if request is under processing */
    boolean pageRequestPending = false;
    /**
     * Each of these flags guards one kind of intercepted request. It is set just before the
     * request is queued and cleared in both its success and error listeners, so at most one
     * request of each kind is in flight.
     */
    boolean pageViewRequestPending = false;
    boolean userInfoRequestPending = false;
    boolean paymentRequestPending = false;
    boolean agreementRequestPending = false;
    ValueCallback<Uri> uploadCallback;
    /**
     * The callback handed over by onShowFileChooser; onActivityResult answers it exactly once and
     * then drops it.
     */
    ValueCallback<Uri[]> uploadCallbackArray;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Registered with the application context instead of the activity; the matching
        // unregisterReceiver call is in onDestroy.
        appContext.registerReceiver(agreementReceiver,
                new IntentFilter("com.dorrevik.action.alipay_agreement_result"));
    }

    @Override
    public void onDestroy() {
        appContext.unregisterReceiver(agreementReceiver);
        super.onDestroy();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        Bundle args = getArguments();
        // rootView outlives view recreation, so arguments are read and the views wired only on the
        // first call; later calls reuse the same WebView and its history.
        if (rootView == null) {
            // Load arguments
            url = args.getString("_url");
            title = args.getString("_title");
            hasMenu = args.getBoolean("_has_menu", false);

            rootView = LayoutInflater.from(getActivity()).inflate(ResourceLookup.LayoutRes.dcnCommonWeb,
                    null);

            // These items feed both the float menu popup and the tab strip, so both show the same
            // entries.
            menuItems = DatabaseUtil.getInstance(appContext).getFloatMenuItems(4);
            // Forced to false, so initTabs leaves the tab group GONE even when menu items exist.
            showTabs = false;
            initHandler();
            initViews();
        }

        KeyboardLayoutFixer.attach(getActivity());

        // Detach the cached root view from its previous parent before reuse
        ViewGroup parent = (ViewGroup) rootView.getParent();
        // A cached view still attached to its old container must be removed first; adding a view
        // that already has a parent to a new one throws IllegalStateException.
        if (parent != null) {
            parent.removeView(rootView);
        }

        return rootView;
    }

    private void initHandler() {
        // The callback returns false and handles no messages; the handler exists only for
        // postDelayed Runnables.
        handler = new Handler(new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {
                return false;
            }
        });
    }

    private void initViews() {
        // Order matters: initWebView already calls loadUrl, so page callbacks can arrive before
        // initBottomBar has set the buttons, which is why onPageStarted null-checks them. initTabs
        // runs after the WebView exists because checking a tab can load a URL.
        initTopBar();
        initWebView();
        initTabs();
        initBottomBar();
    }

    private void initTopBar() {
        anchorView = rootView.findViewById(ResourceLookup.IdRes.dcnActionbar);
        menuView = rootView.findViewById(ResourceLookup.IdRes.dcnActionbarMenuGroup);
        menuView.setOnClickListener(this);
        closeButton = rootView.findViewById(ResourceLookup.IdRes.dcnActionbarBtnBackGame);
        closeButton.setOnClickListener(this);
        titleView = (TextView) rootView.findViewById(ResourceLookup.IdRes.dcnActionbarTvTitle);
        messageBadge = (TextView) rootView.findViewById(ResourceLookup.IdRes.dcnActionbarTvCount);
        titleView.setText(title);
        // The badge is only refreshed when the menu is shown; a missing Dorrevik instance counts
        // as zero new messages, which hides the badge.
        if (hasMenu) {
            Dorrevik dorrevik = Dorrevik.getInstance();
            int newMsgNum = dorrevik == null ? 0 : dorrevik.getNewMsgNum();
            updateMessageBadge(newMsgNum);
        }
        // INVISIBLE rather than GONE keeps the menu's space in the action bar, so the title does
        // not shift.
        menuView.setVisibility(hasMenu ? View.VISIBLE : View.INVISIBLE);

        menuCheckBox = (CheckBox) rootView.findViewById(ResourceLookup.IdRes.dcnActionbarIvSetting);
        menuPopup = new FloatMenuPopup(appContext, url, menuItems);
        menuPopup.setOnMenuItemListener(new FloatMenuPopup.OnMenuItemListener() {
            @Override
            public void onMessageInbox() {
                // Flags the next finished page for a history reset and hides the badge, treating
                // the inbox as read.
                pendingReload = true;
                menuPopup.dismiss();
                updateMessageBadge(0);
            }

            @Override
            public void onFloatMenuItemSelected(FloatMenuItemTO to) {
                pendingReload = true;
                menuPopup.dismiss();
                // The bridge is updated for the item's host before loading, because interface
                // changes only affect the next page load.
                updateBridge(webView, to.getUrl());
                webView.loadUrl(to.getUrl());
            }
        });
        // Unchecks the menu checkbox however the popup closes, pairing with setChecked(true) in
        // onClick.
        menuPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                menuCheckBox.setChecked(false);
            }
        });
    }

    @SuppressLint("SetJavaScriptEnabled")
    private void initWebView() {
        webView = (WebView) rootView.findViewById(ResourceLookup.IdRes.dcnCommonWvContent);
        final WebSettings webSettings = webView.getSettings();
        webSettings.setSupportZoom(true);
        webSettings.setBuiltInZoomControls(true);
        webSettings.setJavaScriptEnabled(true);
        // Removes the "Mozilla/5.0" token from the default user agent and appends the suffix; e.g.
        // "Mozilla/5.0 (Linux; Android) AppleWebKit" becomes " (Linux; Android) AppleWebKit
        // dorrevik_sdk(...)" with the version string inside the parentheses.
        webSettings.setUserAgentString(webSettings.getUserAgentString()
                .replace("Mozilla/5.0", "").concat(String.format(USER_AGENT_SUFFIX, "4.2.4")));

        // The cache mode is chosen once from connectivity at setup and is not updated if the
        // network changes later.
        if (Util.hasConnectedNetwork(appContext)) {
            webSettings.setCacheMode(-1);
        } else {
            webSettings.setCacheMode(1);
        }
        webSettings.setRenderPriority(WebSettings.RenderPriority.HIGH);
        // Downloads are not handled in the WebView; the URL is passed as an ACTION_VIEW intent for
        // another app to handle.
        webView.setDownloadListener(new DownloadListener() {
            @Override
            public void onDownloadStart(String url, String userAgent,
                    String contentDisposition, String mimetype,
                    long contentLength) {
                // Let another application handle the file download
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                startActivity(intent);
            }
        });
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Returning true consumes the load, so an empty URL never navigates.
                if (TextUtils.isEmpty(url)) {
                    return true;
                }

                // These contains checks run before the scheme checks, so a close or logout marker
                // anywhere in a URL, even in an http query string, ends the screen.
                if (url.contains("enjoygame=close") || url.contains("enjoygame/close")) {
                    finishActivity();
                    return true;
                }

                if (url.contains("enjoygame=logout")) {
                    performLogout();
                    return true;
                }

                // Each custom scheme goes to its own request method; all of them return true, so
                // the WebView never tries to navigate to these URLs itself.
                if (url.startsWith("dorrevik-alipay://agreement_sign_result")) {
                    return requestAgreement(appContext, url);
                } else if (url.startsWith("dorrevik-alertpay://agreement_sign_page")) {
                    return requestPageIntoView(appContext, view, url);
                } else if (url.startsWith("dorrevik-unionpay://agreement_sign_page")) {
                    return requestPageWithBridge(appContext, view, url);
                } else if (url.startsWith("dorrevik-get-userinfo://")) {
                    return requestUserInfo(appContext, url);
                } else if ((url.startsWith("dorrevik-alipay://payment_result://") || url
                        .startsWith("dorrevik-unionpay://payment_result//"))) {
                    return requestPaymentOrder(appContext, url);
                } else if (url.contains("dorrevik_?user_or_error")) {
                    // Handle oauth callback
                    startBackgroundTask(url);
                    return true;
                } else if (!url.startsWith("http")) {
                    // For the URI that is not started with HTTP/HTTPS, try to
                    // find application to handle.
                    Intent intent;
                    try {
                        intent = Intent.parseUri(url, Intent.URI_INTENT_SCHEME);
                        intent.addCategory(Intent.CATEGORY_BROWSABLE);
                        intent.setComponent(null);
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1) {
                            intent.setSelector(null);
                        }
                        startActivity(intent);
                        return true;
                    } catch (URISyntaxException e) {
                        // Not a valid intent URI, let the WebView load it
                    } catch (ActivityNotFoundException e) {
                        // No application can handle this URI
                        return true;
                    }
                }

                // Ordinary links update the bridge for their destination host and then return
                // false, leaving the load to the WebView.
                updateBridge(view, url);
                return false;
            }

            @Override
            public void onPageStarted(WebView webView, String url, Bitmap favicon) {
                // Also runs for loads that skip shouldOverrideUrlLoading, such as loadUrl, goBack
                // and goForward, so the bridge always matches the page being loaded. The tag is
                // reset to false for each load; it records whether the 45% threshold has already
                // hidden the loading indicator.
                updateBridge(webView, url);
                webView.setTag(false);
                if (backButton != null) {
                    backButton.setEnabled(webView.canGoBack());
                }
                if (forwardButton != null) {
                    forwardButton.setEnabled(webView.canGoForward());
                }
            }

            @Override
            public void onPageFinished(WebView webView, String url) {
                // Loading is only dismissed when the finished URL equals the WebView's current URL
                // and is not about:blank.
                if (url != null
                        && url.equals(webView.getUrl()) && !url.contains("about:blank")) {
                    dismissLoading();
                }
                // A flag set by a tab, menu item, inbox or home action queues the history reset
                // for one second after the finish.
                if (pendingReload) {
                    webView.postDelayed(historyResetTask, 1000);
                }
                // Reset on every finished page, so the flag set by back/forward clicks lasts only
                // until the next load completes.
                navigatingBack = false;
            }
        });

        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView webView, int progress) {
                // Full progress always hides the loading indicator, whatever the tag says.
                if (progress == 100) {
                    dismissLoading();
                    return;
                }

                // At 45% or more, the indicator is hidden once per load (the tag then becomes
                // true) unless the page is about:blank, so content appears before it has fully
                // loaded.
                if (progress >= 45 && !((Boolean) webView.getTag())) {
                    // Show content if progress more than 45%
                    if (!webView.getUrl().contains("about:blank")) {
                        dismissLoading();
                        webView.setTag(true);
                    }
                }
            }

            @Override
            public void onReceivedTitle(WebView webView, String title) {
                // Titles ending in "404" or equal to "nbsp" are taken as error pages, and loading
                // is dismissed so the indicator does not hang.
                if (title != null && (title.endsWith("404")
                        || title.equals("nbsp"))) {
                    dismissLoading();
                }
            }

            @Override
            public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
                // An earlier callback that was never answered is completed with null before it is
                // replaced, so each callback the WebView hands over gets exactly one answer.
                if (uploadCallbackArray != null) {
                    uploadCallbackArray.onReceiveValue(null);
                }

                uploadCallbackArray = filePathCallback;
                WebPageFragment2.this.openFileChooser();
                return true;
            }
        });

        // Attached for the starting URL, whose host always matches this.url at this point.
        webView.addJavascriptInterface(new CommonWebviewBridge(this), "androidtojs");
        webView.loadUrl(url);
    }

    /** Only pages on the host of this page's own url get the JavaScript interface */
    private void updateBridge(WebView view, String url) {
        String host = url == null ? null : Uri.parse(url).getHost();
        if (host != null && host.equalsIgnoreCase(Uri.parse(this.url).getHost())) {
            view.addJavascriptInterface(new CommonWebviewBridge(this), "androidtojs");
        } else if (Build.VERSION.SDK_INT >= 11) {
            view.removeJavascriptInterface("androidtojs");
        }
    }

    /**
     * Lets the user pick any openable file of any MIME type through a system chooser; the pick
     * returns in onActivityResult under FILE_CHOOSER_REQUEST_CODE.
     */
    private void openFileChooser() {
        Intent i = new Intent(Intent.ACTION_GET_CONTENT);
        i.addCategory(Intent.CATEGORY_OPENABLE);
        i.setType("*/*");
        startActivityForResult(Intent.createChooser(i, "File Chooser"), FILE_CHOOSER_REQUEST_CODE);
    }

    private void initTabs() {
        tabGroup = (RadioGroup) rootView.findViewById(ResourceLookup.IdRes.dcnRgWebTitleBar);
        LayoutInflater flater = LayoutInflater.from(appContext);
        // Worked sizes for a 1080 px wide screen: 3 items give 360 px tabs with a 216 px indicator
        // (3/5 of the width); 8 items cap at five per screen, giving 216 px tabs and a 129 px
        // indicator.
        int tabCount = menuItems.size();
        if (tabCount > 0) {
            // Place 5 tabs in one screen.
            int tabWidth = calcTabWidth(tabCount);
            int width = tabWidth * 3 / 5;
            int height = Util.getInt(appContext, 5);
            for (int i = 0; i < tabCount; i++) {
                FloatMenuItemTO item = menuItems.get(i);
                RadioButton radioButton = (RadioButton) flater
                        .inflate(ResourceLookup.LayoutRes.dcnWebTitleBarItem, null);
                // RadioGroup keeps only one button checked by tracking ids, so each button gets
                // its list index as a unique id.
                radioButton.setId(i);

                LayoutParams params = new LayoutParams(tabWidth,
                        LayoutParams.MATCH_PARENT);
                radioButton.setLayoutParams(params);

                Drawable drawable = getResources().getDrawable(ResourceLookup.DrawableRes.dcnWebTitle);
                drawable.setBounds(0, 0, width, height);
                radioButton.setCompoundDrawables(null, null, null, drawable);
                radioButton.setText(item.getName());
                radioButton.setTag(item);
                radioButton.setOnCheckedChangeListener(this);
                // The listener is attached before setChecked, so the tab matching the starting URL
                // triggers onCheckedChanged, which sets pendingReload, reloads that URL and sets
                // the title from the item name.
                if (url.equalsIgnoreCase(item.getUrl())) {
                    radioButton.setChecked(true);
                }
                tabGroup.addView(radioButton);
            }
        }
        // showTabs is always false after onCreateView, so the built tabs stay hidden.
        tabGroup.setVisibility(showTabs ? View.VISIBLE : View.GONE);
    }

    private void initBottomBar() {
        bottomBar = (LinearLayout) rootView.findViewById(ResourceLookup.IdRes.dcnLlWebFooterBar);
        backButton = (ImageView) rootView.findViewById(ResourceLookup.IdRes.dcnFooterbarIvGoBack);
        backButton.setOnClickListener(this);
        refreshButton = (ImageView) rootView.findViewById(ResourceLookup.IdRes.dcnFooterbarIvHome);
        refreshButton.setOnClickListener(this);
        reloadButton = (ImageView) rootView.findViewById(ResourceLookup.IdRes.dcnFooterbarIvRefresh);
        reloadButton.setOnClickListener(this);
        forwardButton = (ImageView) rootView.findViewById(ResourceLookup.IdRes.dcnFooterbarIvGoForward);
        forwardButton.setOnClickListener(this);
    }

    public final void setTitle(String title) {
        if (titleView != null) {
            titleView.setText(title);
        }
    }

    /**
     * Only the badge's visibility follows the count; its text is never set here.
     */
    private void updateMessageBadge(int count) {
        if (messageBadge == null) {
            return;
        }

        messageBadge.setVisibility(count > 0 ? View.VISIBLE : View.INVISIBLE);
    }

    /**
     * Only called with tabCount above zero, so the division cannot be by zero; more than five tabs
     * are each sized at a fifth of the screen width.
     */
    private int calcTabWidth(int tabCount) {
        int resolutionUnit = appContext.getResources().getDisplayMetrics().widthPixels;
        return tabCount <= 5 ? resolutionUnit / tabCount
                : resolutionUnit / 5;
    }

    private static boolean canShowTabs() {
        return true;
    }

    private static boolean canShowMenu() {
        return true;
    }

    /**
     * Sets the pattern all five request methods follow: a duplicate request of the same kind or
     * missing connectivity just dismisses loading, and the URL is still reported as handled.
     * Otherwise the URL is fetched with a Volley GET, whose body is ignored here; both outcomes
     * clear the flag so the next request can go.
     */
    synchronized boolean requestAgreement(Context context, String url) {
        if (agreementRequestPending) {
            dismissLoading();
            return true;
        }

        // Check internet connection status
        if (!Util.checkNet(context)) {
            dismissLoading();
            return true;
        }

        agreementRequestPending = true;
        StringRequest response = new StringRequest(
                url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String json) {
                        dismissLoading();
                        agreementRequestPending = false;
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        dismissLoading();
                        agreementRequestPending = false;
                    }
                });
        RequestManager.addRequest(appContext, response);
        return true;
    }

    /**
     * The response body is rendered as HTML with a null base URL, replacing the current page; an
     * empty body leaves the page unchanged.
     */
    synchronized boolean requestPageIntoView(Context context, final WebView webView, String url) {
        if (pageRequestPending) {
            dismissLoading();
            return true;
        }

        if (!Util.checkNet(context)) {
            dismissLoading();
            return true;
        }

        pageRequestPending = true;
        StringRequest response = new StringRequest(
                url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String json) {
                        if (!TextUtils.isEmpty(json)) {
                            webView.loadDataWithBaseURL(null, json, "text/html", "utf-8", null);
                        }
                        dismissLoading();
                        pageRequestPending = false;
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        dismissLoading();
                        pageRequestPending = false;
                    }
                });
        RequestManager.addRequest(appContext, response);
        return true;
    }

    /**
     * The response body is taken as the name of a page JavaScript function and called with no
     * arguments; e.g. a body of "onSigned" runs "javascript:onSigned();".
     */
    final synchronized boolean requestPageWithBridge(Context context, final WebView webView, String url) {
        if (pageViewRequestPending) {
            dismissLoading();
            return true;
        }

        if (!Util.checkNet(context)) {
            dismissLoading();
            return true;
        }

        pageViewRequestPending = true;
        StringRequest response = new StringRequest(
                url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String json) {
                        if (!TextUtils.isEmpty(json)) {
                            webView.loadUrl("javascript:" + json + "();");
                        }
                        dismissLoading();
                        pageViewRequestPending = false;
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        dismissLoading();
                        pageViewRequestPending = false;
                    }
                });
        RequestManager.addRequest(appContext, response);
        return true;
    }

    /**
     * The flag is cleared before the body is used; a non-empty body closes the screen about a
     * second later through startBackgroundTask.
     */
    final synchronized boolean requestUserInfo(Context context, String url) {
        if (userInfoRequestPending) {
            dismissLoading();
            return true;
        }

        // Check internet connection status
        if (!Util.checkNet(context)) {
            dismissLoading();
            return true;
        }

        userInfoRequestPending = true;
        StringRequest response = new StringRequest(
                url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String json) {
                        dismissLoading();
                        userInfoRequestPending = false;
                        if (!TextUtils.isEmpty(json)) {
                            startBackgroundTask(json);
                        }
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        dismissLoading();
                        userInfoRequestPending = false;
                    }
                });
        RequestManager.addRequest(appContext, response);
        return true;
    }

    /**
     * Only tracks the in-flight state; paymentListener also clears paymentRequestPending when the
     * payment SDK reports back.
     */
    final synchronized boolean requestPaymentOrder(Context context, String url) {
        if (paymentRequestPending) {
            dismissLoading();
            return true;
        }

        // Check internet connection status
        if (!Util.checkNet(context)) {
            dismissLoading();
            return true;
        }

        paymentRequestPending = true;
        StringRequest response = new StringRequest(
                url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String json) {
                        dismissLoading();
                        paymentRequestPending = false;
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        dismissLoading();
                        paymentRequestPending = false;
                    }
                });
        RequestManager.addRequest(appContext, response);
        return true;
    }

    /**
     * The worker thread only checks for an empty payload and posts to handler, so the close click
     * runs one second later on the handler's thread. dismissLoading runs right away on the
     * caller's thread, even for an empty payload.
     */
    private void startBackgroundTask(final String json) {
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                if (TextUtils.isEmpty(json)) {
                    return;
                }

                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        closeButton.performClick();
                    }
                }, 1000);
            }
        });

        thread.start();
        dismissLoading();
    }

    @Override
    public void onClick(View view) {
        int viewId = view.getId();
        if (viewId == ResourceLookup.IdRes.dcnActionbarBtnBackGame) {
            finishActivity();
        } else if (viewId == ResourceLookup.IdRes.dcnActionbarMenuGroup) {
            // Rapid repeat taps on the menu are ignored, so the popup is not shown twice.
            if (Util.isFastDoubleClick())
                return;

            if (menuPopup != null) {
                // The checkbox mirrors whether the popup is open and is unchecked again by the
                // dismiss listener.
                menuCheckBox.setChecked(true);
                menuPopup.showAsDropDown(anchorView);
            }
        } else if (viewId == ResourceLookup.IdRes.dcnFooterbarIvGoBack) {
            // Marks the navigation as coming from the bottom bar; onPageFinished clears the mark.
            navigatingBack = true;
            webView.goBack();
        } else if (viewId == ResourceLookup.IdRes.dcnFooterbarIvHome) {
            // "Home" loads the current value of url, which is the selected tab's URL after a tab
            // change, and flags its history for reset.
            pendingReload = true;
            updateBridge(webView, url);
            webView.loadUrl(url);
        } else if (viewId == ResourceLookup.IdRes.dcnFooterbarIvRefresh) {
            webView.reload();
        } else if (viewId == ResourceLookup.IdRes.dcnFooterbarIvGoForward) {
            navigatingBack = true;
            webView.goForward();
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
        // Radio buttons also report being unchecked when another tab is selected; only the newly
        // checked one acts.
        if (isChecked && compoundButton instanceof RadioButton) {
            FloatMenuItemTO item = (FloatMenuItemTO) compoundButton.getTag();
            pendingReload = true;
            // Cancels a reset queued by an earlier load so it cannot clear history partway through
            // this tab's load; this load queues its own when it finishes.
            webView.removeCallbacks(historyResetTask);
            // Replacing url changes both the host updateBridge accepts and the page the home
            // button loads.
            url = item.getUrl();
            updateBridge(webView, url);
            webView.loadUrl(url);
            setTitle(item.getName());
        }
    }

    @Override
    public final boolean onBackPressed() {
        if (webView != null && webView.canGoBack()) {
            navigatingBack = true;
            webView.goBack();
            return true;
        }
        return false;
    }

    /**
     * On success, the flag is cleared and the data handed to the payment plugin, but only while
     * the fragment is attached to an activity. On error, the message is shown as a toast.
     * Exceptions in either path are printed, not rethrown.
     */
    XqtPay.XqtPayListener paymentListener = new XqtPay.XqtPayListener() {

        @Override
        public void success(String data) {
            try {
                paymentRequestPending = false;
                dismissLoading();
                if (getActivity() == null) {
                    return;
                }
                IpaynowPlugin.pay(getActivity(), data);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void error(String msg) {
            try {
                paymentRequestPending = false;
                dismissLoading();
                Toast.makeText(appContext, msg, Toast.LENGTH_SHORT).show();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * 提示支付出错
     */
    final void toastPaymentError() {
        Toast.makeText(appContext, appContext.getString(ResourceLookup.StringRes.dcnPayFailed), Toast.LENGTH_SHORT).show();
    }

    /**
     * After a one-second delay the close button is clicked first (finishing the activity), and
     * then logout runs on the Dorrevik instance if one exists.
     */
    public final void performLogout() {
        handler.postDelayed(new Runnable() {

            @Override
            public void run() {
                closeButton.performClick();
                Dorrevik instance = Dorrevik.getInstance();
                if (instance != null) {
                    instance.logout(appContext);
                }
            }
        }, 1000);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);

        switch (requestCode) {
            case FILE_CHOOSER_REQUEST_CODE:
                // A cancelled pick or a missing intent gives null, which answers both callbacks
                // with null and clears them so the page can open the chooser again.
                Uri result = intent == null || resultCode != Activity.RESULT_OK ? null : intent.getData();
                if (result == null) {
                    if (uploadCallback != null) {
                        uploadCallback.onReceiveValue(null);
                        uploadCallback = null;
                    }
                    if (uploadCallbackArray != null) {
                        uploadCallbackArray.onReceiveValue(null);
                        uploadCallbackArray = null;
                    }
                    return;
                }

                // The content Uri is resolved to a filesystem path and wrapped as a file Uri
                // before being returned to the page.
                String selectPath = FilePathResolver.getPath(getActivity(), result);
                File selectFile = new File(selectPath);
                Uri uri = Uri.fromFile(selectFile);

                // The single-value callback takes priority and returns early; otherwise the array
                // callback gets a one-element array.
                if (uploadCallback != null) {
                    uploadCallback.onReceiveValue(uri);
                    uploadCallback = null;
                    return;
                }

                if (uploadCallbackArray != null) {
                    Uri[] uris = null;
                    if (uri != null) {
                        uris = new Uri[]{uri};
                    }
                    uploadCallbackArray.onReceiveValue(uris);
                    uploadCallbackArray = null;
                }
                break;
            default:
                break;
        }
    }
}
