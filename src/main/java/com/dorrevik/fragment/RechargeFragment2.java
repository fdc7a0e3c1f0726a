/*
 * Hosts the recharge web page in a WebView and reports payment outcomes back to the game through
 * callbacks. onCreateView reads the order fields from the arguments, builds the recharge URL and
 * configures the WebView. RechargeWebViewClient watches each navigation: known result pages are
 * reported through handlePayResult after a 3-second delay, and payment-client links are turned
 * into Volley requests instead of page loads. Per-method in-progress flags block a second request
 * of the same kind while one is pending. mIsPayFinished decides whether back and close ask for
 * confirmation first.
 */
package com.dorrevik.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.CookieSyncManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.dorrevik.dialog2.ConfirmCancelDialog;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.dorrevik.data.RequestUrls;
import com.dorrevik.data.request.RequestManager;
import com.dorrevik.data.to.UserTO;
import com.dorrevik.util.CallbackHolder;
import com.dorrevik.util.ResourceLookup;
import com.dorrevik.util.Util;
import com.wepayplugin.nfcstd.WepayPlugin;

import java.io.UnsupportedEncodingException;

/**
 * 充值界面
 */
public class RechargeFragment2 extends BaseFragment implements View.OnClickListener {
	/** 支付中转页的成功状态 */
    private static final String STATUS_SUCCESS      = "SUCCESS";
    /** 支付中转页的失败状态 */
    private static final String STATUS_FAILED       = "FAILED";
    /** 支付中转页的取消状态 */
    private static final String STATUS_CANCEL       = "CANCEL";
    
    private static final String PACKAGE_LOG_TAG     = "com.dorrevik";
    private View       contentView;
    private TextView           txtTitle;
    WebView            webView;
    private View               btnEnterGame;
    private View               btnBlack;
	private UserTO              userTo;
	private float               money;
	private String              productName;
	private String              callbackInfo;
	
	/**
	 * Set once a success is seen. While it is false, the back key and both buttons show the exit
	 * dialog instead of leaving. It is package-visible so PayResultCallback can set it.
	 */
	boolean            mIsPayFinished    = false;
	private WebViewClient      mAppWvClient;
	private static final int    RQF_PAY_RESULT      = 1;
	/**
	 * Guards handleAlipayUrl against duplicate requests: it is set before the request is queued,
	 * and in this file only the request's error listener clears it.
	 */
	boolean                               mAlipayInProgress = false;
    /**
     * Order number from the arguments, passed to the success callbacks.
     */
    String                                transNo;
    private String                        serverName;
    private String                        playerName;
    /**
     * Same guard as mAlipayInProgress, for handleUpPayUrl and handleNfcUrl respectively.
     */
    boolean                               mUpayInProgress   = false;
    boolean                               mNfcInProgress    = false;
    String                                mLastUrl;
    private static final String                    CODE_OK           = "00";
    /**
     * Prefix stripped from an intercepted link to leave its payment parameters.
     */
    private static final String                    SCHEME_ALIPAY     = "http://quickpay_alipay:";
    private static final String                    SCHEME_UDPAY      = "http://quickpay_udpay:";
	private String               mUrl;
    
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
		// The arguments must carry the KEY_ entries; a null bundle fails at getFloat on the first
		// creation.
		Bundle bundle = getArguments();
		userTo = Util.getUserTO(context);
		// The page is inflated and loaded only on the first call. Later calls reuse the cached
		// contentView, so the WebView keeps its page and history when the fragment's view is
		// recreated.
		if (contentView == null) {
			contentView = inflater
					.inflate(ResourceLookup.LayoutRes.dcnPaymentMain, null);
			
			money = bundle.getFloat("KEY_MONEY");
			productName = bundle.getString("KEY_PRDUCTNAME");
			callbackInfo = bundle.getString("KEY_BODY");
	        transNo = bundle.getString("KEY_TRANS_NO");
	        serverName = bundle.getString("KEY_SERVERNAME");
	        playerName = bundle.getString("KEY_PLAYERNAME");
	        // Created before runWebViewTask so the WebView callbacks and PayResultCallback always
	        // find a handler. With no Looper argument it binds to the calling thread, here the
	        // main thread.
	        mHandler    = new Handler(new PayResultCallback(this));
			
			// Must run before runWebViewTask, because webView is assigned here.
			initViews();
		// 构造充值地址
        mUrl = RequestUrls.getRechargeUrl(userTo.getUserId(), userTo.getToken(),
                money, callbackInfo, productName, transNo,
                userTo.getUserName(), serverName, playerName);
        mIsPayFinished = false;
        Log.i(PACKAGE_LOG_TAG, "mUrl = " + mUrl);
        // 启动WebView并检测网络
        runWebViewTask();
		}
		// A View can have only one parent. The cached view is detached from its previous container
		// so the caller can add it again without an exception.
		ViewGroup parent = (ViewGroup) contentView.getParent();
		if (parent != null) {
			parent.removeView(contentView);
		}
		return contentView;
	}
	
	private void initViews() {
	    btnEnterGame = contentView.findViewById(com.dorrevik.util.R.id.dcn_recharge_enter_game);
        btnEnterGame.setOnClickListener(this);
        btnBlack = contentView.findViewById(com.dorrevik.util.R.id.dcn_recharge_back);
        btnBlack.setOnClickListener(this);
        webView = (WebView) contentView.findViewById(com.dorrevik.util.R.id.dcn_webview);
        txtTitle = (TextView) contentView.findViewById(com.dorrevik.util.R.id.dcn_recharge_title);
        txtTitle.setText(context.getString(com.dorrevik.util.R.string.dcn_pay_title));
    }

	
	/**
	 * Web history has priority: while the WebView can go back, back only steps back a page. With
	 * no history left, false is returned only after payment finished; otherwise the exit dialog is
	 * shown and the key is consumed.
	 */
	@Override
    public final boolean onBackPressed() {
        Log.i(PACKAGE_LOG_TAG, "onBackPressed mIsPayFinished = " + mIsPayFinished);
        if (webView.canGoBack()) {
            webView.goBack();
        } else if (mIsPayFinished) {
            return false;
        } else {
            showExitDialog();
        }
        return true;
    }
	
	/**
	 * Confirming sends CANCEL through handlePayResult, which reports code 2001. actLogin is false,
	 * so handlePayResult does not close the page; the listener closes it after dismissing the
	 * dialog. The dialog width is set to whatever Util.getInt returns for 440.
	 */
	private void showExitDialog() {
	    ConfirmCancelDialog payConfirmDialog = new ConfirmCancelDialog(getActivity(),
        		com.dorrevik.util.R.style.dcn_dialog_login);
	     payConfirmDialog.setConfirmListener(new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int which) {
        	handlePayResult(context, "CANCEL", false);
			dialog.dismiss();
			closePage();
        }
	    });
        WindowManager.LayoutParams lp = payConfirmDialog.getWindow().getAttributes();
        lp.width = Util.getInt(context, 440);
        payConfirmDialog.getWindow().setAttributes(lp);
        showDialog(payConfirmDialog,
        		ConfirmCancelDialog.class.getName());
    }

	private void initHandler() {
	    mHandler = new Handler(new PayResultCallback(this));
    }

	/**
	 * Exposes UcenterRechargeBridge under the JavaScript name android only when the page host
	 * equals the host of mUrl, ignoring case. A null URL or any other host removes the interface
	 * on API 11 and above, where removeJavascriptInterface exists. Below API 11 it stays attached.
	 * For example, moving from the recharge host to an outside cashier page removes the bridge.
	 */
	private void updateBridge(WebView view, String url) {
	    String host = url == null ? null : Uri.parse(url).getHost();
	    if (host != null && host.equalsIgnoreCase(Uri.parse(mUrl).getHost())) {
	        view.addJavascriptInterface(new UcenterRechargeBridge(this), "android");
	    } else if (Build.VERSION.SDK_INT >= 11) {
	        view.removeJavascriptInterface("android");
	    }
	}
 
	
	 /**
	  * While payment is unfinished, both buttons ask for confirmation. After it finishes,
	  * enter-game closes at once, while back first steps through web history.
	  */
	 @Override
	    public void onClick(View v) {
	        int id = v.getId();
	        if (id == com.dorrevik.util.R.id.dcn_recharge_enter_game) {
	            if (!mIsPayFinished) {
	                showExitDialog();
	            } else {
	            	closePage();
	            }
	        } else if (id == com.dorrevik.util.R.id.dcn_recharge_back) {
	            if (!mIsPayFinished) {
	                showExitDialog();
	            } else {
	                if (webView.canGoBack()) {
	                    webView.goBack();
	                } else {
	                	closePage();
	                }
	            }
	        }
	    }

    private void runZoomTask() {
        new DomStorageEnabler(this).enable();
    }
    
    /**
     * 运行WebView任务
     */
    @SuppressLint("SetJavaScriptEnabled")
    private void runWebViewTask() {
        // app端定制的WebViewClient
        mAppWvClient = new RechargeWebViewClient();
        webView.setVerticalScrollBarEnabled(false);
        webView.setHorizontalScrollBarEnabled(false);
        
        webView.getSettings().setSavePassword(false);
        webView.getSettings().setSaveFormData(false);
        webView.getSettings().setUseWideViewPort(true);
        webView.getSettings().setAllowFileAccess(false);
        
        // 开启JS
        webView.getSettings().setJavaScriptEnabled(true);
        // 禁用内置缩放控制器
        webView.getSettings().setBuiltInZoomControls(false);
        // Android 2.1及更高版本手动适配
        if (Build.VERSION.SDK_INT >= 7) {
            // Applied only on API 7 and above.
            runZoomTask();
        }
        // ChromeClient
        webView.setWebChromeClient(new RechargeChromeClient(this));
        // WebViewClient
        webView.setWebViewClient(mAppWvClient);
        webView.requestFocus();
        
        // The first page always gets the bridge. updateBridge re-checks it at every later page
        // start and redirect.
        webView.addJavascriptInterface(new UcenterRechargeBridge(this), "android");
        
        // 加载URL
        webView.loadUrl(mUrl);
        // 检测网络
        Util.checkNet(context);
    }
    
    /**
     * Shared by PayResultCallback messages, the delayed result runnables below, and the Cancel and
     * Fail runnables that PayResultCallback posts. All of them run on the main thread.
     */
    Handler mHandler;
    
    /*
     *  app定制的回调用户中心的WebViewClient子类
     */
    private final class RechargeWebViewClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // This method always returns true, so the WebView never follows a link by itself.
            // Payment-client links go to their handler, and every other URL is loaded explicitly
            // with view.loadUrl after the bridge is updated.
            super.shouldOverrideUrlLoading(view, url);
            Log.i(PACKAGE_LOG_TAG, "shouldOverrideUrlLoading url = " + url);
                //判断是否手机支付成功
                if (url.contains("189hi.cn:7011/djpay/callback") ||
                		url.contains("wapcashier.alipay.com/cashier/asyn_payment_result.htm")
                		|| url.contains("www.mo9.com.cn/gateway/wap_gateway.shtml?m=showPayResult")) {
                    // The flag is set at once, so back and the buttons stop asking for
                    // confirmation during the 3000 ms wait before success is reported and the page
                    // closes.
                    mIsPayFinished = true;
                    // 拦住成功页面3秒后关闭界面
                    mHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            handlePayResult(context, STATUS_SUCCESS, true);
                        }
                    }, 3000);
                }
                // code=1 is treated as success and code=0 as failure. The failure branch leaves
                // mIsPayFinished unchanged, so leaving still asks for confirmation, and the
                // failure report does not close the page.
                if (url.contains("/order/getResult.do?code=1")) {
                    mIsPayFinished = true;
                    // 延迟三秒后关闭界面
                    mHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            handlePayResult(context, STATUS_SUCCESS, true);
                        }
                    }, 3000);
                } else if (url.contains("/order/getResult.do?code=0")) {
                    // 延迟三秒后关闭界面
                    mHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            handlePayResult(context, STATUS_FAILED, true);
                        }
                    }, 3000);
                }
                // 支付宝支付
                if (url.contains("alipayclient.do")) {
                    // Only this path shows progress here. It is dismissed by handleAlipayUrl's
                    // early exits, by its error listener, or by startAlipayPay.
                    showProgress(context.getString(com.dorrevik.util.R.string.dcn_recharge_web_loading), null);
                    return handleAlipayUrl(context, url);
                } else if (url.contains("upmpclient.do")) { // 处理银联手机支付
                    return handleUpPayUrl(context, url);
                } else if (url.contains("nfcclient.do")) { // 处理银联空中充值
                    return handleNfcUrl(context, url);
                }
            // Payment-client links returned above never reach this point, so they are not loaded
            // in the WebView.
            updateBridge(view, url);
            view.loadUrl(url);
            return true;
        }
        
        @Override
        public void onLoadResource(WebView view, String url) {
            super.onLoadResource(view, url);
        }
        
        @Override
        public void onReceivedError(WebView view, int errorCode, String description,
            String failingUrl) {
            super.onReceivedError(view, errorCode, description, failingUrl);
            Log.d(PACKAGE_LOG_TAG, "[description:" + description + "]"
                + " [errorCode:" + errorCode + "]"
                + " [failingUrl:" + failingUrl + "]");
            // Every load error reports a failure (2001) to the pay callback, but the page stays
            // open because actLogin is false. Several errors produce several reports.
            handlePayResult(context, STATUS_FAILED, false);
        }
        
        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            // The bridge is checked before the page's scripts run, so an outside host cannot reach
            // the android interface.
            updateBridge(view, url);
            showProgress(context
                    .getString(com.dorrevik.util.R.string.dcn_recharge_web_loading), null);
        }
        
        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            dismissProgress();
            // 同步cookie
            CookieSyncManager.getInstance().sync();
            // 获取页面内容
            webView.loadUrl("javascript:android.onResult(document.body.innerText);");
            if (btnBlack != null) {
                // The back button is visible only while the WebView has history to return to.
                btnBlack.setVisibility(view.canGoBack() ? View.VISIBLE : View.INVISIBLE);
            }
        }
    }

	private boolean handleAlipayUrl(Context context, String url) {
        /** 真实对外回调地址 */
        String tempUrl = url.replace(SCHEME_ALIPAY, "");
        try {
            // Reads the string's characters as ISO-8859-1 bytes and decodes them as UTF-8. This
            // recovers text whose UTF-8 bytes were taken as single-byte characters. If decoding
            // throws, the stripped string is kept.
            tempUrl = new String(tempUrl.getBytes("ISO-8859-1"), "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        // While a request is pending, repeated taps on the payment link are swallowed. Returning
        // true still stops the WebView from loading the link.
        if (mAlipayInProgress) {
            dismissProgress();
            // 返回
            return true;
        }
      //检测网络
		if(!Util.checkNet(context)){
			dismissProgress();
			// 拦截成功
	        return true;
		}
        mAlipayInProgress = true;
        String newUrl = new StringBuilder()
            .append(RequestUrls.getPayAsyncBaseUrl())                // 基准地址
            .append("?act=getquickpay_alipay&")
            .append(tempUrl)            // 支付参数
            .append(RequestUrls.buildQueryString()).toString(); // 公用参数
        newUrl = url;
        Log.i(PACKAGE_LOG_TAG, "finalUrl = " + newUrl);
        StringRequest request = new StringRequest(newUrl,
            // 请求响应监听
            new AlipayResponseListener(this),
            // 请求错误监听
            new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    dismissProgress();
                    mAlipayInProgress = false;
                }
            });
        // The response body goes to AlipayResponseListener. An error only dismisses progress and
        // clears the guard so the user can try again.
        RequestManager.addRequest(context, request);
        // 拦截成功
        return true;
    }

	/**
	 * Follows the same steps as handleAlipayUrl with its own flag and PayJarResponseListener, but
	 * shows and dismisses no progress.
	 */
	private boolean handleUpPayUrl(Context context, String url) {
        /** 真实对外回调地址 */
        String tempUrl = url.replace(SCHEME_UDPAY, "");
        try {
            tempUrl = new String(tempUrl.getBytes("ISO-8859-1"), "UTF-8");
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (mUpayInProgress) {
            // 返回
            return true;
        }
        //检测网络
        if(!Util.checkNet(context))
        	return true;
        mUpayInProgress = true;
        String newUrl = new StringBuilder()
            .append(RequestUrls.getPayAsyncBaseUrl()) // 基准地址
            .append("?act=getquickpay_udpay&")
            .append(tempUrl)            // 支付参数
            .append(RequestUrls.buildQueryString()).toString(); // 公用参数
        newUrl = url;
        StringRequest request = new StringRequest(newUrl,
            // 请求响应监听
        		new PayJarResponseListener(this),
            // 请求错误监听
            new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    mUpayInProgress = false;
                }
            });
        RequestManager.addRequest(context, request);
        // 拦截成功
        return true;
    }

	/**
	 * Like the other two handlers, except that the whole url is decoded rather than a stripped
	 * one. If decoding throws, tempUrl stays null. The response goes to NfcPayCallback.
	 */
	private boolean handleNfcUrl(Context context, String url) {
        /** 真实对外回调地址 */
        String tempUrl = null;
        try {
            tempUrl = new String(url.getBytes("ISO-8859-1"), "UTF-8");
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (mNfcInProgress) {
            // 返回
            return true;
        }
        //检测网络
        if(!Util.checkNet(context))
        	return true;
        mNfcInProgress = true;
        String newUrl = new StringBuilder()
            .append(RequestUrls.getPayAsyncBaseUrl()) // 基准地址
            .append("?act=getquickpay_nfc&")
            .append(tempUrl)            // 支付参数
            .append(RequestUrls.buildQueryString()).toString(); // 公用参数
        StringRequest request = new StringRequest(url,
            // 请求响应监听
        		new NfcPayCallback(this),
            // 请求错误监听
            new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    mNfcInProgress = false;
                }
            });
        RequestManager.addRequest(context, request);
        // 拦截成功
        return true;
    }

	/**
	 * SUCCESS marks the payment finished and reports 2000 with transNo; the page closes only when
	 * actLogin is true and a listener exists. FAILED and CANCEL report 2001 with the localized
	 * failure text. Any other status does nothing. For example, showExitDialog passes CANCEL with
	 * false: 2001 is sent and closing is left to the caller. This method uses CallbackHolder,
	 * while PayResultCallback uses LoginCallbackHolder. It always returns true.
	 */
	private boolean handlePayResult(Context context, String status, boolean actLogin) {
        if (STATUS_SUCCESS.equals(status)) {// 充值处理
            // 标识充值结束
            mIsPayFinished = true;
            if (CallbackHolder.payCallbackListener != null) {
            	CallbackHolder.payCallbackListener.callback(2000, transNo);
				
                if (actLogin) {
                    closePage();
                }
            }
        } else if (STATUS_FAILED.equals(status)
            || STATUS_CANCEL.equals(status)) {// 充值处理
            if (CallbackHolder.payCallbackListener != null) {
            	CallbackHolder.payCallbackListener.callback(2001,
            			context.getString(com.dorrevik.util.R.string.dcn_rqf_pay_failed));
            }
        }
        return true;
    }
	
	/**
	 * The SDK result comes back through mHandler as message 1 to PayResultCallback. Progress is
	 * dismissed right after the thread starts, not when the result arrives.
	 */
	private void startAlipayPay(String params) {
        Log.i(PACKAGE_LOG_TAG, "params = " + params);
        Runnable payRunnable = new PayTaskRunnable(this, params);
        // 必须异步调用
        Thread payThread = new Thread(payRunnable);
        payThread.start();
        dismissProgress();
    }
	
	/**
	 * Handles two result sources. Requests with WepayPlugin.reqCod read the extra "result"; any
	 * other request reads "pay_result", ignoring case. Only success acts, reporting SUCCESS and
	 * closing the page. Cancel and fail do nothing here, and null data returns early.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
	    super.onActivityResult(requestCode, resultCode, data);
	    // 微派手机支付处理
	    if (requestCode == WepayPlugin.reqCod) {
	        if (data == null) {
	            return;
	        }
	        String result = data.getExtras().getString("result");
	        if ("success".equals(result)) {
	            handlePayResult(context, STATUS_SUCCESS, true);
	        } else if ("cancel".equals(result)) {
	        } else if ("fail".equals(result)) {
	        } else if ("error".equals(result)) {
	        }
	        return;
	    }
	    if (data == null) {
	        return;
	    }
	    String result = data.getExtras().getString("pay_result");
	    if ("success".equalsIgnoreCase(result)) {
	        handlePayResult(context, STATUS_SUCCESS, true);
	    } else if ("fail".equalsIgnoreCase(result)) {
	    } else if ("cancel".equalsIgnoreCase(result)) {
	    }
	}
}
