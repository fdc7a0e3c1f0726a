/*
 * Shows one web page inside a fragment, either as a plain screen or inside a floating window. It
 * adds the user's token, app id and source to the start URL and sends a JSON "HEAD" header with
 * the first load. JavaScript objects are exposed only while the WebView shows pages on the same
 * host as pageUrl. Page calls come back through those objects, and payment results from other
 * activities or a broadcast are reported to the page by loading a result URL built from
 * orderSeqId. The view is built once and reused across view recreation. When the view is
 * destroyed, a mission page is asked for its counts, which are saved to the stored user.
 */
package com.dorrevik.fragment;

import android.annotation.SuppressLint;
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
import android.os.Looper;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.DownloadListener;
import android.webkit.JavascriptInterface;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.TextView;

import com.dorrevik.Dorrevik;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.dorrevik.data.RequestUrls;
import com.dorrevik.data.request.RequestManager;
import com.dorrevik.data.to.FloatMenuItemTO;
import com.dorrevik.data.to.TaskTo;
import com.dorrevik.data.to.UserTO;
import com.dorrevik.db.DatabaseUtil;
import com.dorrevik.dialog2.RestartGameDialog;
import com.dorrevik.download.FilePathResolver;
import com.dorrevik.util.Util;
import com.dorrevik.util.ResourceLookup.IdRes;
import com.dorrevik.util.ResourceLookup.IntegerRes;
import com.dorrevik.util.ResourceLookup.LayoutRes;
import com.dorrevik.util.ResourceLookup.StringRes;
import com.dorrevik.util.ResourceLookup.StyleRes;
import com.dorrevik.util.StatsManager;
import com.dorrevik.util.AndroidBug5497Workaround;
import com.dorrevik.util.image.AsyncImageLoader;
import com.dorrevik.widget.FloatMenuPopup;
import com.google.gson.Gson;
import com.ipaynow.plugin.api.IpaynowPlugin;
import com.ipaynow.wechatpay.plugin.api.WechatPayPlugin;
import com.wepayplugin.nfcstd.WepayPlugin;
import com.xqt.now.paysdk.XqtPay;

import java.io.File;
import java.util.HashMap;
import java.util.List;

/**
 * Acts as its own click listener for the title bar's back, title and menu views. It is also a
 * checked-change listener that loads the page of a selected menu RadioButton, whose tag holds a
 * FloatMenuItemTO.
 */
public class CommonWebviewFragment extends BaseFragment implements OnClickListener, OnCheckedChangeListener{
    /**
     * 支付取消文字描述
     */
    public static final String PAY_CANCEL_TEXT = "支付取消";
    
	/**
     * 页面载体
     */
    WebView webView;
    /**
     * 主体视图
     */
    private View rootView;
    /**
     * 进度条
     */
    ProgressBar progressBar;
    /**
     * 页面标题
     */
    String title;
    /**
     * 是否通过下拉菜单选中了页面
     */
    boolean menuItemSelected = false;
    /**
     * 是否进行“回退”操作
     */
    boolean goingBack = false;

    private boolean pendingReload = false;
    /**
     * 下拉菜单按钮
     */
    private View menuButton;
    /**
     * 标记是否需要显示下拉菜单按钮
     */
    private boolean hasMenu = false;
    /**
     * 返回按钮
     */
    private View logoutView;
    /**
     * 页面标题
     */
    private TextView titleView;
    /**
     * 标题栏
     */
    private View titleBar;
    /**
     * 下拉菜单项
     */
    List<FloatMenuItemTO> menuItems;
    /**
     * 下拉菜单浮窗
     */
    FloatMenuPopup popupMenu;

    /**
     * Bound to the main looper in initHandler. Bridge methods invoked from page JavaScript use it
     * to move view work onto the main thread.
     */
    Handler handler = null;

    /**
     * 承载页面的悬浮窗；4.4.1 的页面不在悬浮窗中显示，为空
     */
    FloatWindowHost floatWindow;

    /**
     * Host of the floating window that may hold this page. hide and isRightSide drive the
     * back/title and menu-popup behaviour, and getPositionX and getContext are used only to place
     * the popup when the window is on the left. When floatWindow is null, back and title close the
     * fragment instead.
     */
    interface FloatWindowHost {
        void hide();
        boolean isRightSide();
        int getPositionX();
        Context getContext();
    }

    /**
     * Prepared start URL, later replaced by the URL of a chosen menu item. Its host decides which
     * pages may use the JS objects. It must be non-null once setupWebView runs, because
     * isMissionPage calls contains on it.
     */
    private String pageUrl;
    /**
     * Working buffer for prepareUrl: appendQueryParam grows it in place, and prepareUrl returns
     * its final value.
     */
    private String baseUrl = null;

    /**
     * 清除页面历史记录，并重置菜单选中标志
     */
    Runnable clearHistoryTask = new Runnable() {
        @Override
        public void run() {
            // Posted from onPageFinished after a menu choice, so the chosen page becomes the start
            // of back history. Resetting the flag makes the clear happen only once per choice.
            webView.clearHistory();
            menuItemSelected = false;
        }
    };
    /**
     * 标记view请求是否在进行
     */
    boolean viewRequestPending = false;
    /**
     * 标识view url请求是否在进行
     */
    boolean viewUrlRequestPending = false;
    /**
     * 标识task请求是否在进行
     */
    boolean taskRequestPending = false;
    /**
     * 标识sign请求是否在进行
     */
    boolean signRequestPending = false;
    /**
     * 标识数据请求是否在进行
     */
    boolean dataRequestPending = false;

    /**
     * 保存支付完成后获得的seqId,查询结果时使用
     */
    String orderSeqId;

    /**
     * 支付成功编码
     */
    private static final int RESULT_SUCCESS = 200;

    /**
     * 支付失败编码
     */
    private static final int RESULT_FAILURE = -1;

    /**
     * 支付取消编码
     */
    private static final int RESULT_CANCEL = -2;
    /**
     * 支付成功文字描述
     */
    private static final String PAY_SUCCESS_TEXT = "支付成功";

    /**
     * 支付失败文字描述
     */
    private static final String PAY_FAILURE_TEXT = "支付失败";
  
    /**
     * 订单状态成功编码
     */
    private static final String RESP_CODE_SUCCESS = "00";

    /**
     * webview user-agent 后缀
     */
    private static final String USER_AGENT_SUFFIX = " dorrevik_sdk(%s)";

    /**
     * 上传选择文件请求编码
     */
    private static final int FILE_CHOOSER_REQUEST_CODE = 13520;

    /**
     * 文件上传选择结果接收
     */
    ValueCallback<Uri> uploadMessage;

    /**
     * Lollipop-and-later upload callback; uploadMessage serves the older hidden chooser methods.
     * onActivityResult answers whichever one is set, preferring uploadMessage, and then nulls it
     * so the next chooser starts clean.
     */
    ValueCallback<Uri[]> uploadMessageArray;

    /**
     * 标题栏复选框
     */
    private CheckBox checkBox;

    /**
     * Read only in initViews, so showCheckBox affects the view only when called before the view is
     * first created.
     */
    private boolean checkBoxVisible = false;

    /**
     * 支付宝协议签署广播接收器
     */
    private BroadcastReceiver agreementReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // A missing extra counts as false. True reports success to the page, and false runs
            // the page's agreementFail() function instead.
            boolean result = intent.getBooleanExtra("KEY_DATA", false);
            if (result) {
                notifyPayResult(RESULT_SUCCESS, PAY_SUCCESS_TEXT);
            } else {
                webView.loadUrl("javascript:agreementFail();");
            }
        }
    };
    
    /**
     * 微信支付插件
     */
    WechatPayPlugin wechatPayPlugin = null;
    
    private WebView getWebView()
    {
    	return webView;
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered here and unregistered in onDestroy; the two calls must stay paired on the
        // same hostContext.
        hostContext.registerReceiver(agreementReceiver, new IntentFilter("com.dorrevik.action.alipay_agreement_result"));
        
        // The plugin is initialized once per fragment instance with the current activity, and is
        // told about the destroy in onDestroy.
        if (wechatPayPlugin == null) {
            wechatPayPlugin = WechatPayPlugin.getInstance().init(getActivity());
        }
    }

    @Override
    public void onDestroy() {
        hostContext.unregisterReceiver(agreementReceiver);
        if(null != wechatPayPlugin){
            wechatPayPlugin.onActivityDestroy();
        }
        super.onDestroy();
    }
    
    @Override
    public View onCreateView(final LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    	Bundle arguments = this.getArguments();
    	//仅在首次创建视图时进行初始化
        if (rootView == null) {
        	pageUrl = arguments.getString("_url");
        	title = arguments.getString("_title");
            hasMenu = arguments.getBoolean("_has_menu", false);
            rootView = LayoutInflater.from(getActivity()).inflate(LayoutRes.dcnCommonWebview, null);
            // A click listener that does nothing still makes the root view consume taps, so taps
            // on empty areas do not reach views underneath it.
            rootView.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {

                }
            });
            menuItems = DatabaseUtil.getInstance(hostContext).getFloatMenuItems(4);
            pendingReload = false;
            // Must run before initViewsAndWebView: setupWebView reads pageUrl for the cache mode
            // and the first load.
            pageUrl = this.prepareUrl(pageUrl);
            
            initHandler();
            initViewsAndWebView();
        }
        AndroidBug5497Workaround.assistActivity(getActivity());
        // A reused rootView may still be attached to the container of the previous view, and
        // returning it while attached would make the framework's addView throw. Detaching it first
        // avoids that.
        ViewGroup parent = (ViewGroup) rootView.getParent();
        if (parent != null) {
            parent.removeView(rootView);
        }
        return rootView;
    }
    /**
     * 为URL附加用户及来源参数
     */
    final String prepareUrl(String url) {
        baseUrl = url;
        do {
            if (TextUtils.isEmpty(baseUrl)) {
                break;
            }
            UserTO userTO = Util.getUserTO(hostContext);
            if (userTO != null) {
                appendQueryParam("oa_at", userTO.getToken());
                appendQueryParam("oa_appid", Dorrevik.getAppId());
            }
            appendQueryParam("_f", "sdk");
            break;
        } while(true);
        return baseUrl;
    }
    /**
     * 生成带HEAD头的请求头
     */
	final HashMap<String, String> buildHeaders(String url) {
        // The returned map has a single header named "HEAD" holding the Gson JSON of
        // RequestUrls.buildHead for the URL. Only the first load in setupWebView sends it.
        HashMap<String, String> customHeaders = new HashMap<String, String>();
        customHeaders.put("HEAD", new Gson().toJson(RequestUrls.buildHead(hostContext, url)));
        return customHeaders;
    }
	/**
     * 添加链接参数，已存在时不重复添加
     * @param key 参数名
     * @param value 参数值
     */
    private void appendQueryParam(String key, String value) {
        // Skips the append when the exact "key=value" text already occurs anywhere in the URL.
        // Otherwise it joins with "&" if a "?" is present and "?" if not. Example: "a?x=1" with
        // _f=sdk becomes "a?x=1&_f=sdk".
        String dataString = new StringBuilder().append(key).append("=").append(value).toString();
        if (baseUrl.contains(dataString)) {
            return;
        }
        if(baseUrl.contains("?")){
            baseUrl += "&";
        }else{
            baseUrl += "?";
        }
        baseUrl += dataString;
    }
    /**
     * 初始化主线程Handler
     */
    private void initHandler() 
    {
    	if (getActivity() != null) {
            // Falls back to the calling thread's looper when no activity is attached yet.
            handler = new Handler(getActivity().getMainLooper());
        } else {
            handler = new Handler(Looper.myLooper());
        }
    }
    /**
     * 初始化web相关，以及views的一些设置
     */
    private void initViewsAndWebView()
    {
    	 // initViews must come before setupWebView, because the WebViewClient callbacks use
    	 // progressBar, which initViews assigns.
    	 webView = (WebView) rootView.findViewById(IdRes.dcnWebview);
         
         initViews();
    	
    	 setupWebView();
    }
    /**
     * 标题栏按钮绑定及复选框设置
     */
    private void initViews()
    {
    	titleBar = rootView.findViewById(IdRes.dcnTitleBar);
        new AsyncImageLoader(hostContext);
        Drawable titleBackground = AsyncImageLoader.getDrawable(Util.getFromSharedPreferences("dj_title_pic_url", hostContext, null));
        // The title background from the URL stored in preferences is applied only when the loader
        // returns a drawable; otherwise the layout's own background stays.
        if (titleBackground != null) {
            titleBar.setBackgroundDrawable(titleBackground);
        }
        //初始化进度条处理：当网页加载的时候，进度条需要显示进度
        progressBar = (ProgressBar) rootView.findViewById(IdRes.dcnProgressBar);
        
        //初始化“更多”按钮
        menuButton = rootView.findViewById(IdRes.dcnMenuButton);
        // Back, title and menu clicks all go to onClick below, where back and title behave the
        // same.
        menuButton.setOnClickListener(this);
        
        logoutView = rootView.findViewById(IdRes.dcnBackButton);
        logoutView.setOnClickListener(this);

        titleView = (TextView) rootView.findViewById(IdRes.dcnTitleText);
        titleView.setOnClickListener(this);
        titleView.setText(title);

        checkBox = (CheckBox) rootView.findViewById(IdRes.dcnCheckBox);
        // Decided once, when the view is first built; later showCheckBox calls do not change an
        // existing view.
        if (checkBoxVisible) {
            checkBox.setVisibility(View.VISIBLE);
        } else {
            checkBox.setVisibility(View.GONE);
        }
        checkBox.setOnCheckedChangeListener(new OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Checking the box closes any open menu popup, and every change is mirrored to the
                // host's full-screen mode when a host is set.
                if (isChecked && popupMenu != null) {
                    popupMenu.dismiss();
                }
                // 复选框切换悬浮菜单页的全屏显示
                if (host != null) {
                    host.setFullScreen(isChecked);
                }
            }
        });
        menuButton.setVisibility(View.VISIBLE);
    }

    /**
     * 清除checkBox的选中状态
     */
    public final void clearCheckBox() {
        // Needs the view to exist. Unchecking fires the listener in initViews, which turns the
        // host's full screen off.
        checkBox.setChecked(false);
    }

    /**
     * 显示复选按钮
     */
    public final void showCheckBox() {
        checkBoxVisible = true;
    }
    /**
     * 设置Web相关内容
     */
    @SuppressLint("SetJavaScriptEnabled")
    private void setupWebView()
    {
        webView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        WebSettings webSettings = webView.getSettings();
        webSettings.setSupportZoom(true);
        webSettings.setBuiltInZoomControls(false);
        webSettings.setJavaScriptEnabled(true);
        // The leading "Mozilla/5.0" is removed and the SDK tag appended. For example, "Mozilla/5.0
        // (Linux; Android) X" becomes " (Linux; Android) X dorrevik_sdk(4.4.1)", keeping the
        // leading space.
        String agent = webView.getSettings().getUserAgentString();
        agent = agent.replace("Mozilla/5.0", "");
        agent = agent.concat(String.format(USER_AGENT_SUFFIX, "4.4.1"));
        webSettings.setUserAgentString(agent);

        // Chosen once from the start URL. Online, the mission page always skips the cache while
        // other pages use the default policy; offline, cached copies are used first. Later menu
        // navigation does not change this.
        if (Util.hasConnectedNetwork(hostContext)) { // 有网络时
            if (isMissionPage()) { // 任务主页
                webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
            } else { // 非任务主页
                webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
            }
        } else { // 没有网络时
            // 优先使用本地缓存
            webSettings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
        }

        // 优先级
        webSettings.setRenderPriority(WebSettings.RenderPriority.HIGH);

        // 任务中心和签到页面的接口
        webView.addJavascriptInterface(new Task(), "task");
        // Adds the "task" and "android" objects for the first page, and "androidtojs" is added
        // just before the first load. updateBridge re-adds or removes all three on every
        // navigation.
        webView.addJavascriptInterface(new JavascriptBridge(this), "android");

        //需要下载的文件交给系统浏览器处理
        webView.setDownloadListener(new DownloadListener() {
            @Override
            public void onDownloadStart(String url, final String userAgent,
                    String contentDisposition, String mimetype, long contentLength) {
                // Downloads are handed to whatever app handles a VIEW intent for the URL; the
                // WebView stores nothing itself.
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
            }
        });

        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Returning false lets the WebView load the URL itself; the bridge is switched
                // first to match the target host.
                updateBridge(view, url);
                return false;
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                // Also checked here because loads started by loadUrl, and some redirects, do not
                // pass through shouldOverrideUrlLoading.
                updateBridge(view, url);
                progressBar.setVisibility(View.VISIBLE);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                progressBar.setVisibility(View.GONE);
                goingBack = false;
                // After a menu choice, history is cleared only once the new page has finished, by
                // posting clearHistoryTask to the view.
                if (menuItemSelected) {
                    view.post(clearHistoryTask);
                }
            }
        });

        webView.setWebChromeClient(new WebChromeClient() {

            // 4.0-4.3上传文件的隐藏实现
            public void openFileChooser(ValueCallback<Uri> valueCallback, String acceptType) {
                // These methods carry no @Override because they are not in the public
                // WebChromeClient API on those releases; the WebView finds them by signature.
                uploadMessage = valueCallback;
                CommonWebviewFragment.this.openFileChooser();
            }

            // 4.1-4.3上传文件的隐藏实现
            public void openFileChooser(ValueCallback<Uri> valueCallback, String acceptType, String capture) {
                uploadMessage = valueCallback;
                CommonWebviewFragment.this.openFileChooser();
            }

            // For Lollipop 5.0+
            @Override
            public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, WebChromeClient.FileChooserParams fileChooserParams) {
                uploadMessageArray = filePathCallback;
                CommonWebviewFragment.this.openFileChooser();
                // Returning true takes ownership of filePathCallback. onActivityResult must always
                // answer it, with null on cancel, or the page gets no result.
                return true;
            }
        });

        webView.addJavascriptInterface(new com.dorrevik.fragment.CommonWebviewBridge(CommonWebviewFragment.this), "androidtojs");
        // Only this first load carries the HEAD header; later loads from menu choices pass the URL
        // alone.
        webView.loadUrl(pageUrl, buildHeaders(pageUrl));
    }
    /**
     * 仅本页所在主机的页面可使用JS接口
     */
    private void updateBridge(WebView view, String url) {
        String host = url == null ? null : Uri.parse(url).getHost();
        if (host != null && host.equalsIgnoreCase(Uri.parse(pageUrl).getHost())) {
            view.addJavascriptInterface(new Task(), "task");
            view.addJavascriptInterface(new JavascriptBridge(this), "android");
            view.addJavascriptInterface(new com.dorrevik.fragment.CommonWebviewBridge(CommonWebviewFragment.this), "androidtojs");
        } else if (Build.VERSION.SDK_INT >= 11) {
            view.removeJavascriptInterface("task");
            view.removeJavascriptInterface("android");
            view.removeJavascriptInterface("androidtojs");
        }
    }
    /**
     * 打开文件选择对话框
     */
    void openFileChooser() {
        // Accepts any openable file type. The choice returns to onActivityResult under
        // FILE_CHOOSER_REQUEST_CODE.
        Intent i = new Intent(Intent.ACTION_GET_CONTENT);
        i.addCategory(Intent.CATEGORY_OPENABLE);
        i.setType("*/*");
        startActivityForResult(Intent.createChooser(i, "File Chooser"), FILE_CHOOSER_REQUEST_CODE);
    }
    /**
     * 设置页面标题
     * @param title 标题文字
     */
    public final void setTitleText(String title) {
        // Safe to call before the view exists; the text is simply dropped then.
        if (titleView != null) {
            titleView.setText(title);
        }
    }
    /**
     * 始终返回true
     */
    private static boolean isEnabled() {
        return true;
    }

    /**
     * 发起数据请求，请求进行中或无网络时只关闭加载提示
     */
    synchronized boolean requestData(Context context, String url) {
        if (dataRequestPending) {
            dismissLoading();
            return true;
        }
        if (!Util.checkNet(context)) {
            dismissLoading();
            return true;
        }
        dataRequestPending = true;
        StringRequest request = new StringRequest(url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                dataRequestPending = false;
                dismissLoading();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                dismissLoading();
                dataRequestPending = false;
            }
        });
        RequestManager.addRequest(hostContext, request);
        return true;
    }

    /**
     * 发起view请求，请求进行中或无网络时只关闭加载提示
     */
    synchronized boolean requestView(Context context, WebView view, String url) {
        // Same pattern as requestData, guarded by viewRequestPending; each request kind has its
        // own flag, so different kinds can run at the same time.
        if (viewRequestPending) {
            dismissLoading();
            return true;
        }
        if (!Util.checkNet(context)) {
            dismissLoading();
            return true;
        }
        viewRequestPending = true;
        StringRequest request = new StringRequest(url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                viewRequestPending = false;
                dismissLoading();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                dismissLoading();
                viewRequestPending = false;
            }
        });
        RequestManager.addRequest(hostContext, request);
        return true;
    }

    /**
     * 发起view url请求，请求进行中或无网络时只关闭加载提示
     */
    final synchronized boolean requestViewUrl(Context context, WebView view, String url) {
        // Same pattern as requestData, guarded by viewUrlRequestPending.
        if (viewUrlRequestPending) {
            dismissLoading();
            return true;
        }
        if (!Util.checkNet(context)) {
            dismissLoading();
            return true;
        }
        viewUrlRequestPending = true;
        StringRequest request = new StringRequest(url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                viewUrlRequestPending = false;
                dismissLoading();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                dismissLoading();
                viewUrlRequestPending = false;
            }
        });
        RequestManager.addRequest(hostContext, request);
        return true;
    }

    /**
     * 发起task请求，请求进行中或无网络时只关闭加载提示
     */
    final synchronized boolean requestTask(Context context, String url) {
        // Same pattern as requestData, guarded by taskRequestPending.
        if (taskRequestPending) {
            dismissLoading();
            return true;
        }
        if (!Util.checkNet(context)) {
            dismissLoading();
            return true;
        }
        taskRequestPending = true;
        StringRequest request = new StringRequest(url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                taskRequestPending = false;
                dismissLoading();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                dismissLoading();
                taskRequestPending = false;
            }
        });
        RequestManager.addRequest(hostContext, request);
        return true;
    }

    /**
     * 发起sign请求，请求进行中或无网络时只关闭加载提示
     */
    final synchronized boolean requestSign(Context context, String url) {
        // Same pattern as requestData, guarded by signRequestPending, which clearPayState also
        // resets.
        if (signRequestPending) {
            dismissLoading();
            return true;
        }
        if (!Util.checkNet(context)) {
            dismissLoading();
            return true;
        }
        signRequestPending = true;
        StringRequest request = new StringRequest(url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                signRequestPending = false;
                dismissLoading();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                dismissLoading();
                signRequestPending = false;
            }
        });
        RequestManager.addRequest(hostContext, request);
        return true;
    }

    /**
     * 在后台线程中处理url，并关闭加载提示
     */
    private void startBackgroundTask(final String url) {
        // orderSeqId is written on a new thread, while the loading hint is dismissed at once
        // without waiting for the parse to finish.
        Runnable task = new Runnable() {
            @Override
            public void run() {
                parseSeqId(url);
            }
        };
        new Thread(task).start();
        dismissLoading();
    }

    /**
     * 供页面调用的交互接口
     */
    final class JavascriptBridge {
        /**
         * Held as a BaseFragment, so only BaseFragment methods are reached through it; the
         * enclosing fragment's fields are used directly.
         */
        BaseFragment fragment;

        public JavascriptBridge(CommonWebviewFragment fragment) {
            this.fragment = fragment;
        }

        /**
         * 调用结果回调
         * @param result 参数
         * @param resultCode 调用结果码，为1时回调
         */
        @JavascriptInterface
        public void invokeCallback(String result, int resultCode) {
            // Only resultCode 1 is forwarded to onJsResult, with a null second argument; any other
            // code is dropped.
            if (resultCode == 1) {
                fragment.onJsResult(result, null);
            }
        }

        /**
         * 关闭加载提示
         */
        @JavascriptInterface
        public void hideLoading() {
            fragment.dismissLoading();
        }

        /**
         * 消息为json且含有指定关键字时弹出对话框
         * @param message 页面传入的消息
         */
        @JavascriptInterface
        public void showRestartDialog(String message) {
            // Opens the dialog only for a non-null message that starts with "{" and contains the
            // restart keyword string resource. Its width comes from an integer resource passed
            // through Util.getInt, and it is shown under its class name.
            if (message != null && message.startsWith("{") && message.contains(fragment.getSdkContext().getString(StringRes.dcnRestartKeyword))) {
                RestartGameDialog dialog = new RestartGameDialog(fragment.getActivity(), StyleRes.dcnRestartDialog);
                WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
                lp.width = Util.getInt(fragment.getActivity(), fragment.getSdkContext().getResources().getInteger(IntegerRes.dcnDialogWidth));
                dialog.getWindow().setAttributes(lp);
                fragment.showDialog(dialog, RestartGameDialog.class.getName());
            }
        }

        /**
         * 隐藏浮窗
         */
        @JavascriptInterface
        public void hideFloatWindow() {
            if (floatWindow != null) {
                //必须要在主线程上执行
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        floatWindow.hide();
                        if (checkBox.isChecked()) {
                            // Only reached while checked, so this unchecks the box, which also
                            // turns the host's full screen off through the checkbox listener.
                            checkBox.setChecked(!checkBox.isChecked());
                        }
                    }
                });
                return;
            }
            closeFragment();
        }

        /**
         * 页面回退
         */
        @JavascriptInterface
        public void goBack() {
            //必须要在主线程上执行
            handler.post(new Runnable() {
                @Override
                public void run() {
                    // The result of onBackPressed is ignored here; if the WebView cannot go back,
                    // nothing happens.
                    fragment.onBackPressed();
                }
            });
        }
    }
    /**
     * 任务中心调用的js接口
     * 用于获取任务中心和签到返回的数据
     */
    class Task {
        /**
         * 用于获取任务中心返回的数据
         * @param json 任务数据
         */
        @JavascriptInterface
        public void task(String json){
            // Also the target of refreshMissionStatus's fallback, which loads
            // "javascript:task.task(getMissionCount())".
            updateTaskFromJson(json);
        }
        /**
         * 用于获取签到返回的数据
         * @param json 签到数据
         */
        @JavascriptInterface
        public void sign(String json){
            // The sign JSON is expected to be a plain integer; see updateUserCount.
            updateUserCount(json);
        }
    }

    @Override
    public void onClick(View view) {
        // Without a float window, back and title close the fragment. With one, the first press
        // leaves full screen by unchecking the box, and a press while unchecked hides the window.
        if (floatWindow == null && (view.getId() == IdRes.dcnBackButton || view.getId() == IdRes.dcnTitleText)) {
            //按返回键的操作
            closeFragment();
            return;
        }
        if (view.getId() == IdRes.dcnBackButton || view.getId() == IdRes.dcnTitleText) {
            if (floatWindow != null) {
            	if(checkBox.isChecked())
		    	{
            		checkBox.setChecked(!checkBox.isChecked());
		    		return;
		    	}
            	else
            	{
            		floatWindow.hide();
		    		return;
            	}
            }
        } else if (view.getId() == IdRes.dcnMenuButton) {
            // Fast double taps are ignored. Each accepted tap logs a stats event and builds a new
            // popup, which closes itself when one of its items reports an action.
            if (!Util.isFastDoubleClick()) {
            	StatsManager.logEvent(hostContext, "B005");
                popupMenu = new FloatMenuPopup(hostContext, webView, menuItems);
                popupMenu.setListener(new FloatMenuPopup.MenuActionListener() {
                    @Override
                    public void onAction() {
                        popupMenu.dismiss();
                    }
                });
                // The popup sits 50dp below the top of the title bar.
                int height = Util.dip2px(hostContext, 50);
                if (floatWindow == null || floatWindow.isRightSide()) {
                    popupMenu.showAtLocation(titleBar, Gravity.TOP | Gravity.RIGHT, 0, height);
                } else {
                    int width = floatWindow.getPositionX();
                    // On a left-side window, the x offset is the window's x position plus 50dp in
                    // the window's context minus 185dp in the SDK context. For example, with x 300
                    // and conversions of 100 and 370, the popup starts at 30.
                    int offset = Util.dip2px(floatWindow.getContext(), 50) - Util.dip2px(getSdkContext(), 185);
                    width += offset;
                    popupMenu.showAtLocation(titleBar, Gravity.TOP | Gravity.LEFT, width, height);
                }
            }
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if (isChecked) {
            if (buttonView instanceof RadioButton) {
                // The tag is expected to be the FloatMenuItemTO of the chosen row. Setting the
                // flag and dropping any pending clear means history is cleared after this page
                // finishes. pageUrl is updated before updateBridge so the new host becomes the
                // allowed one.
                FloatMenuItemTO menuItem = (FloatMenuItemTO)buttonView.getTag();
                menuItemSelected = true;
                webView.removeCallbacks(clearHistoryTask);
                pageUrl = menuItem.getUrl();
                updateBridge(webView, pageUrl);
                webView.loadUrl(pageUrl);
                setTitleText(menuItem.getTitle());
            }
        }
    }
	
    
	@Override
	public final boolean onBackPressed() {
    	// Returning true means the WebView handled the back press, and false leaves it to the
    	// caller. On the payment result page, false is returned even when history exists, so the
    	// user cannot return into the payment flow.
    	if (webView != null && webView.canGoBack()) {
            // 支付结果页面不允许回退
            if (isOrderResultUrl(webView.getUrl())) {
                return false;
            }
            goingBack = true;
            webView.goBack();
            return true;
        }
    	return false;
	}
	/**
     * 延时点击返回按钮并注销
     */
    public final void logoutDelayed() {
        // Runs after one second on the main thread. The simulated back click goes through onClick,
        // so a checked float window only leaves full screen. The SDK logout then runs if an
        // instance exists.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                logoutView.performClick();
                Dorrevik dorrevik = Dorrevik.getInstance();
                if (dorrevik != null) {
                    dorrevik.logout(hostContext);
                }
            }
        }, 1000);
    }
    
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) 
    {
    	super.onActivityResult(requestCode, resultCode, data);
    	// Maps the plugin's "result" extra: "success" to success, "cancel" to cancel, and "fail"
    	// or "error" to failure. Other values or null data report nothing, and the method still
    	// returns here.
    	if(requestCode == WepayPlugin.reqCod)
    	{
    		if(null != data)
            {
                Bundle bundle = data.getExtras();
                String result = bundle.getString("result");
                if("success".equals(result))
                {
                	notifyPayResult(RESULT_SUCCESS, PAY_SUCCESS_TEXT);
               }
                else if("cancel".equals(result))
                {
                	notifyPayResult(RESULT_CANCEL, PAY_CANCEL_TEXT);
                }
                else if("fail".equals(result))
                {
                	notifyPayResult(RESULT_FAILURE, PAY_FAILURE_TEXT);
                }
                else if("error".equals(result))
                {
                	notifyPayResult(RESULT_FAILURE, PAY_FAILURE_TEXT);
                }
            }
    		return;
    	}
    	else if (requestCode == FILE_CHOOSER_REQUEST_CODE)
        {
            // A cancelled or empty pick gives null. Otherwise the content Uri is resolved to a
            // file path and rewritten as a file Uri before being handed to the page.
            Uri result = data == null || resultCode != Activity.RESULT_OK ? null : data.getData();
            if(result != null)
            {
            	String path = FilePathResolver.getPath(getActivity(), result);
            	result = Uri.fromFile(new File(path));
            }
            if (uploadMessage != null) {
                uploadMessage.onReceiveValue(result);
                uploadMessage = null;
            }
            else if (uploadMessageArray != null) {

            	Uri[] results = null;
                if (result != null)
                {
                    results = new Uri[] { result };
                }
                uploadMessageArray.onReceiveValue(results);

                uploadMessageArray = null;
            }

            return;
        }

        // Any other request code is treated as a generic payment result; data must be present.
        if (data == null)
        {
        	return;
        }
        
    	String returnValue = data.getStringExtra("pay_result");
    	dismissLoading();
        // A non-empty "pay_result" is matched ignoring case and always ends handling, even when
        // its value matches nothing. The "respCode" check below runs only when "pay_result" is
        // absent or empty.
        if (!TextUtils.isEmpty(returnValue)) {
        	if ("success".equalsIgnoreCase(returnValue))
            {
        		notifyPayResult(RESULT_SUCCESS, PAY_SUCCESS_TEXT);
            }
        	else if ("fail".equalsIgnoreCase(returnValue))
            {
        		notifyPayResult(RESULT_FAILURE, PAY_FAILURE_TEXT);
            }
        	else if ("cancel".equalsIgnoreCase(returnValue))
            {
        		notifyPayResult(RESULT_CANCEL, PAY_CANCEL_TEXT);
            }
            return;
        }

        String respCode = data.getStringExtra("respCode");
        dismissLoading();
        if (!TextUtils.isEmpty(respCode)) {
            // "00" means success and "02" means cancel. Any other non-empty code is reported as
            // failure, and an empty code reports nothing.
            if (respCode.equals(RESP_CODE_SUCCESS))
            {
            	notifyPayResult(RESULT_SUCCESS, PAY_SUCCESS_TEXT);
            }
            else if (respCode.equals("02"))
            {
            	notifyPayResult(RESULT_CANCEL, PAY_CANCEL_TEXT);
            }
            else
            {
            	notifyPayResult(RESULT_FAILURE, PAY_FAILURE_TEXT);
            }
        }
	}
    
    @Override
    public void onDestroyView() {
        // Called before super so the WebView is still usable when the page is queried.
        refreshMissionStatus();
        super.onDestroyView();
    }

    /**
     * 当前页面是否为任务主页
     */
    private boolean isMissionPage() {
        // A plain substring test on the current pageUrl, which may be the URL of a chosen menu
        // item.
        return pageUrl.contains("account/mission");
    }

    /**
     * 调用页面js获取任务及签到状态，供销毁时调用
     */
    public final void refreshMissionStatus() {
        if (isMissionPage()) {
            // On KitKat and later, each script's value is delivered to its callback; a page value
            // of undefined or null arrives as the text "null". On older releases, the page passes
            // the values into the "task" object itself.
            if (Util.hasKitkat()) {
                webView.evaluateJavascript("javascript:getMissionCount()", new ValueCallback<String>() {
                    @Override
                    public void onReceiveValue(String t) {
                        updateTaskFromJson(t);
                    }
                });
                webView.evaluateJavascript("javascript:getSignStatus()", new ValueCallback<String>() {
                    @Override
                    public void onReceiveValue(String t) {
                        updateUserCount(t);
                    }
                });
            } else {
                webView.loadUrl("javascript:task.task(getMissionCount())");
                webView.loadUrl("javascript:task.sign(getSignStatus())");
            }
        }
    }

    /**
     * 从任务页面返回的json数据中提取任务信息，更新并保存用户数据。
     * @param json 返回数据源
     */
    private void updateTaskFromJson(String json) {
        // Empty input and the listed marker strings are treated as no data, and the stored user is
        // left as is.
        if (TextUtils.isEmpty(json) || json.equals("null") || json.equals("ul")) { //返回的数据源格式异常
            return;
        }
        UserTO userTO = Util.getUserTO(hostContext);
        if (userTO == null) { //用户数据为空时不更新
            return;
        }
        TaskTo taskTO = userTO.getTaskTo();
        if (taskTO == null) { //用户任务数据为空时不更新
            return;
        }
        TaskTo taskTO2 = null;
        try {
            // Only taskListStr and missionCount are copied into the existing TaskTo before the
            // user is saved. Bad JSON, or a null parse result, throws inside the try and is only
            // logged, so nothing is saved.
            taskTO2 = new Gson().fromJson(json, TaskTo.class);
            taskTO.setTaskListStr(taskTO2.getTaskListStr());
            taskTO.setMissionCount(taskTO2.getMissionCount());
            Util.saveUser(hostContext, userTO);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * 用于签到后更新累计签到值
     * @param json 页面上获取到的签到信息
     */
    private void updateUserCount(String json) {
        if (TextUtils.isEmpty(json) || json.equals("null") || json.equals("ul")) {
            return;
        }
        UserTO userTO = Util.getUserTO(hostContext);
        if (userTO == null) {
            return;
        }
        try {
            // The whole string must be an integer: "7" sets 7, while a quoted "\"7\"" throws and
            // is only logged.
            userTO.setSignCount(Integer.parseInt(json));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * 通知页面支付结果
     * @param result 结果编码
     * @param message 结果描述
     */
    void notifyPayResult(int result, String message) {
        //支付取消则不通知
        if (result == RESULT_CANCEL) {
            // A cancel is not reported to the page. Success and failure load the result URL, which
            // uses whatever orderSeqId holds, possibly null.
            return;
        }
        if(null != webView)
        {
        	webView.loadUrl(RequestUrls.buildPayResultUrl(hostContext, orderSeqId, result, message));
        }
    }
    /**
     * 从url中解析出seqId
     * @param url 含seqId的url
     */
    void parseSeqId(String url) {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        Uri uri = Uri.parse(url);
        String codeString = uri.getQueryParameter("seqId");
        orderSeqId = codeString;
    }
    /**
     * 判断是否为支付结果页面的url
     * @param url 页面链接
     * @return true - 是；
     *         false - 否！
     */
    private static boolean isOrderResultUrl(String url) {
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        // A substring test, so query strings or other paths containing this text also count as the
        // result page.
        return url.contains("/order/getResult.do");
    }
    /**
     * 在后台线程中调起支付宝支付（订单信息来自支付链接的返回）
     */
    void startAlipay(String orderInfo) {
        // The order info is handed to WebviewAlipayRunnable on a new thread, off the main thread.
        new Thread(new WebviewAlipayRunnable(this, orderInfo)).start();
    }

    /**
     * 支付宝返回成功时调用；结果由 notifyPayResult 通知页面，这里无其它事要做
     */
    static void reportPaySuccess() {
    }

    /**
     * 银联控件支付数据
     */
    String payJarUrl;

    /**
     * 关闭加载提示
     */
    static void hideProgress(CommonWebviewFragment fragment) {
        // Lets code that holds only a fragment reference close the loading hint.
        fragment.dismissLoading();
    }

    /**
     * 现在支付（wxqtclient.do 链接）结果：成功后调起支付插件
     */
    XqtPay.XqtPayListener payListener = new XqtPay.XqtPayListener() {
        public final void success(String payInfo) {
            // Both outcomes release the pending flag and the loading hint. The plugin is started
            // only on success and only while an activity is attached.
            clearPayState();
            dismissLoading();
            if (getActivity() != null) {
                IpaynowPlugin.pay(getActivity(), payInfo);
            }
        }

        public final void error(String message) {
            clearPayState();
            dismissLoading();
        }
    };

    /**
     * 结束 wxqtclient.do 支付请求
     */
    void clearPayState() {
        // Shares signRequestPending with requestSign, so a pay request in flight also blocks sign
        // requests, and finishing one releases the other.
        signRequestPending = false;
    }
}
