/*
 * Hosts the recharge web page in a WebView and turns it into a payment flow. The page URL is built
 * once from the bundle arguments and the stored user. PayWebViewClient watches each navigation:
 * known result URLs schedule a delayed success or failure report, and URLs naming a client payment
 * method start a Volley request whose listener drives that payment. Each method has its own busy
 * flag, set before its request and cleared on error or through the listeners and static helpers,
 * so repeated taps are dropped. Results from onActivityResult, the agreement broadcast and the
 * delayed reports end in handlePayResult, which reports through CallbackHolder.
 */
package com.dorrevik.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.CookieSyncManager;
import android.webkit.ValueCallback;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.dorrevik.data.RequestUrls;
import com.dorrevik.data.request.RequestManager;
import com.dorrevik.data.to.UserTO;
import com.dorrevik.dialog2.ConfirmCancelDialog;
import com.dorrevik.download.FilePathResolver;
import com.dorrevik.util.AndroidBug5497Workaround;
import com.dorrevik.util.CallbackHolder;
import com.dorrevik.util.ResourceLookup.LayoutRes;
import com.dorrevik.util.ResourceLookup.StringRes;
import com.dorrevik.util.ResourceLookup.StyleRes;
import com.dorrevik.util.ResourceLookup.IdRes;
import com.dorrevik.util.Util;
import com.ipaynow.plugin.api.IpaynowPlugin;
import com.wepayplugin.nfcstd.WepayPlugin;
import com.xqt.now.paysdk.XqtPay;

import java.io.File;

/**
 * 充值界面
 */
public class PayFragment extends BaseFragment implements View.OnClickListener {

    /**
     * Internal result names passed to handlePayResult; only SUCCESS sets payFinished, while FAILED
     * and CANCEL are reported alike.
     */
    private static final String STATUS_SUCCESS = "SUCCESS";
    private static final String STATUS_FAILED = "FAILED";
    private static final String STATUS_CANCEL = "CANCEL";

    private static final String PACKAGE_PREFIX = "com.dorrevik";

    /**
     * Inflated once and kept across view recreation; onCreateView detaches it from any old parent
     * before returning it again.
     */
    private View rootView;
    private UserTO userTO;

    /** Dis button */
    private View closeButton;

    /** Back button */
    private View backButton;

    /** <h2>WebView</h2> */
    WebView webView;

    /** Title */
    private TextView titleView;

    /** 支付是否完成 */
    boolean payFinished = false;

    /** PayHandler Id */
    private static final int MSG_PAY_RESULT = 1;
    private WebViewClient webViewClient;
    private float money;
    private String productName;
    private String body;
    /**
     * Transaction number from the arguments; on success it is sent to the pay callback with code
     * 2000, here and in PayHandlerCallback.
     */
    String transNo;
    private String serverName;
    private String playerName;

    /**
     * One in-progress flag per payment method; the matching request method refuses to start while
     * its flag is set, and error listeners or response handlers reset it.
     */
    boolean alipayBusy = false;
    boolean upmpBusy = false;
    boolean nfcBusy = false;
    boolean wxBusy = false;
    boolean agreementBusy = false;
    /**
     * Value of the respCode extra that onActivityResult reads as success; 02 is a cancel and any
     * other non-empty value a failure.
     */
    private static final String RESP_CODE_SUCCESS = "00";
    private String payUrl;
    /**
     * Created in onCreateView with PayHandlerCallback; also used to delay result reports and, by
     * that callback, to post toasts.
     */
    Handler handler;

    /**
     * Registering here and unregistering in onDestroy keeps the receiver alive for the fragment's
     * whole life, even while its view is gone.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        IntentFilter filter = new IntentFilter("com.dorrevik.action.alipay_agreement_result");
        context.registerReceiver(resultReceiver, filter);
    }

    @Override
    public void onDestroy() {
        context.unregisterReceiver(resultReceiver);
        super.onDestroy();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Bundle bundle = getArguments();
        userTO = Util.getUserTO(context);
        // The arguments are read only on the first inflation; getFloat yields 0 and getString null
        // for missing keys, and these go as they are to getRechargeUrl.
        if (rootView == null) {
            rootView = LayoutInflater.from(getActivity()).inflate(LayoutRes.dcnPayFragment, null);
            money = bundle.getFloat("KEY_MONEY");
            productName = bundle.getString("KEY_PRDUCTNAME");
            body = bundle.getString("KEY_BODY");
            transNo = bundle.getString("KEY_TRANS_NO");
            serverName = bundle.getString("KEY_SERVERNAME");
            playerName = bundle.getString("KEY_PLAYERNAME");
            // The handler must exist before initWebView, since the URL watcher posts its delayed
            // reports through it.
            handler = new Handler(new PayHandlerCallback(this));
            initViews();
            payUrl =
                            RequestUrls.getRechargeUrl(context, userTO.getMid(), userTO.getAccessToken(), money, body,
                                            productName, transNo, userTO.getUsername(), serverName, playerName);
            payFinished = false;
            new StringBuilder("mUrl = ").append(payUrl);
            initWebView();
        }
        AndroidBug5497Workaround.assistActivity(getActivity());
        ViewGroup parent = (ViewGroup) rootView.getParent();
        // A cached root may still be attached to the container of an earlier view; it must be
        // removed first, or adding it again would throw.
        if (parent != null) {
            parent.removeView(rootView);
        }
        return rootView;
    }

    private void initViews() {
        closeButton = rootView.findViewById(IdRes.dcnCloseButton);
        closeButton.setOnClickListener(this);
        backButton = rootView.findViewById(IdRes.dcnBackButton);
        backButton.setOnClickListener(this);
        webView = (WebView) rootView.findViewById(IdRes.dcnWebview);
        titleView = (TextView) rootView.findViewById(IdRes.dcnTitle);
        titleView.setText(context.getString(StringRes.dcnPayTitle));
    }

    /**
     * Returning true consumes the key. Web history is walked back first; with no history left, a
     * finished payment lets the host handle back, and otherwise the user is asked to confirm
     * leaving.
     */
    @Override
    public final boolean onBackPressed() {
        new StringBuilder("onBackPressed mIsPayFinished = ").append(payFinished);
        if (webView.canGoBack()) {
            webView.goBack();
            return true;
        } else if (payFinished) {
            return false;
        } else {
            showExitDialog();
            return true;
        }
    }

    /**
     * Confirming reports a cancel through handlePayResult, which gives the pay callback the
     * failure code, and then closes the activity.
     */
    private void showExitDialog() {
        ConfirmCancelDialog exitDialog = new ConfirmCancelDialog(getActivity(), StyleRes.dcnDialog);
        exitDialog.setConfirmListener(new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                PayFragment.this.handlePayResult(context, STATUS_CANCEL, false);
                dialog.dismiss();
                finishActivity();
            }
        });
        WindowManager.LayoutParams layoutParams = exitDialog.getWindow().getAttributes();
        layoutParams.width = Util.getInt(context, 440);
        exitDialog.getWindow().setAttributes(layoutParams);
        showDialog(exitDialog, ConfirmCancelDialog.class.getName());
    }

    private void resetHandler() {
        handler = new Handler(new PayHandlerCallback(this));
    }

    /**
     * Before payment finishes, both close and back only show the exit dialog; afterwards close
     * ends the activity and back steps through web history first.
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == IdRes.dcnCloseButton) {
            if (!payFinished) {
                showExitDialog();
            } else {
                finishActivity();
            }
        } else if (v.getId() == IdRes.dcnBackButton) {
            if (!payFinished) {
                showExitDialog();
            } else {
                if (webView.canGoBack()) {
                    webView.goBack();
                } else {
                    finishActivity();
                }
            }
        }
    }

    /**
     * 开启DOM存储API功能.
     */
    private void enableDomStorage() {
        new DomStorageEnabler(this).enable();
    }

    /**
     * 初始化WebView.
     */
    @SuppressLint("SetJavaScriptEnabled")
    private void initWebView() {
        webViewClient = new PayWebViewClient();
        webView.setVerticalScrollBarEnabled(false);
        webView.setHorizontalScrollBarEnabled(false);
        // Passwords and form data are not saved and file access is off, while JavaScript stays on
        // for the bridge and the injected onResult call.
        webView.getSettings().setSavePassword(false);
        webView.getSettings().setSaveFormData(false);
        webView.getSettings().setUseWideViewPort(true);
        webView.getSettings().setAllowFileAccess(false);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setBuiltInZoomControls(false);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ECLAIR) {
            enableDomStorage();
        }
        webView.setWebChromeClient(new PayChromeClient(this));
        webView.setWebViewClient(webViewClient);
        webView.requestFocus();
        // The bridge is exposed to the first page as window.android; updateBridge adds or removes
        // it as later pages load.
        webView.addJavascriptInterface(new UcenterRechargeBridge(this), "android");
        webView.loadUrl(payUrl);
        Util.checkNet(context);
    }

    /**
     * Keeps the bridge only on pages whose host matches the pay URL's host, compared ignoring
     * case. For example, a page on the same host as payUrl gets the interface again, while any
     * other host, or a null URL or one with no host, loses it on API 11 and above, where
     * removeJavascriptInterface exists.
     */
    private void updateBridge(WebView view, String url) {
        String host = url == null ? null : Uri.parse(url).getHost();
        if (host != null && host.equalsIgnoreCase(Uri.parse(payUrl).getHost())) {
            view.addJavascriptInterface(new UcenterRechargeBridge(this), "android");
        } else if (Build.VERSION.SDK_INT >= 11) {
            view.removeJavascriptInterface("android");
        }
    }

    private final class PayWebViewClient extends WebViewClient {
        public PayWebViewClient() {
        }

        /**
         * Every URL is handled here and true is returned, so the WebView never navigates by
         * itself. Result URLs only schedule a report three seconds later through handler, and
         * handling goes on below. A payment-method URL stops here with a loading dialog and a
         * request. Other URLs are loaded into the view after the bridge is updated for their host.
         */
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, final String url) {
            super.shouldOverrideUrlLoading(view, url);
            // These result pages count as success: payFinished is set at once so back and close
            // stop asking, and the report follows after 3000 ms.
            if (url.contains("callback.example:7011/pay/callback")
                            || url.contains("wapcashier.alipay.com/cashier/asyn_payment_result.htm")
                            || url.contains("www.mo9.com.cn/gateway/wap_gateway.shtml?m=showPayResult")) {
                payFinished = true;
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        handlePayResult(context, STATUS_SUCCESS, true);
                    }
                }, 3000l);
            }
            // code=1 is read as success and code=0 as failure; a failure leaves payFinished
            // unchanged, so leaving still asks for confirmation.
            if (url.contains("/order/getResult.do?code=1")) {
                payFinished = true;
                handler.postDelayed(new Runnable() {
                    public void run() {
                        handlePayResult(context, STATUS_SUCCESS, true);
                    }
                }, 3000l);
            } else if (url.contains("/order/getResult.do?code=0")) {
                handler.postDelayed(new Runnable() {
                    public void run() {
                        handlePayResult(context, STATUS_FAILED, true);
                    }
                }, 3000l);
            }
            // 支付宝APP支付
            if (url.contains("alipayclient.do")) {
                showLoading(context.getString(StringRes.dcnLoading), null);
                // The request method's return value, true on every path, is returned so the
                // WebView does not load the client URL itself.
                return requestAlipay(context, url);
            }
            // 银联APP支付
            else if (url.contains("upmpclient.do")) {
                showLoading(context.getString(StringRes.dcnLoading), null);
                return requestUpmp(context, url);
            }
            // NFC支付
            else if (url.contains("nfcclient.do")) {
                showLoading(context.getString(StringRes.dcnLoading), null);
                return requestNfc(context, url);
            }
            // 微信支付
            else if (url.contains("wxqtclient.do")) {
                showLoading(context.getString(StringRes.dcnLoading), null);
                return requestWxQt(context, url);
            }
            // 支付宝快捷支付
            else if (url.contains("alipayagreementsign.do")) {
                showLoading(context.getString(StringRes.dcnLoading), null);
                return requestAlipayAgreement(context, url);
            }
            updateBridge(view, url);
            view.loadUrl(url);

            return true;
        }

        @Override
        public void onLoadResource(WebView view, String url) {
            super.onLoadResource(view, url);
        }

        /**
         * Each load error reports a failure to the pay callback but leaves the page open.
         */
        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            super.onReceivedError(view, errorCode, description, failingUrl);

            new StringBuilder("[description:").append(description).append("] [errorCode:").append(errorCode).append(
                            "] [failingUrl:").append(failingUrl).append("]");

            handlePayResult(context, STATUS_FAILED, false);
        }

        /**
         * The bridge is set for the new page's host before the page runs, and a loading dialog
         * covers it until onPageFinished.
         */
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            updateBridge(view, url);

            showLoading(context.getString(StringRes.dcnLoading), null);

        }

        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            dismissLoading();
            // Flushes cookies from memory to storage after each page.
            CookieSyncManager.getInstance().sync();
            // 把页面文本交给 android 接口
            webView.loadUrl("javascript:android.onResult(document.body.innerText);");
            if (backButton != null) {
                backButton.setVisibility(view.canGoBack() ? View.VISIBLE : View.INVISIBLE);
            }
        }

    }

    /** 支付宝快捷支付请求 */
    private synchronized boolean requestAlipayAgreement(Context context, String url) {
        if (agreementBusy) {
            dismissLoading();
            return true;
        } else if (!Util.checkNet(context)) {
            dismissLoading();
            return true;
        }
        agreementBusy = true;
        StringRequest request =
                        new StringRequest(url, new AlipayAgreementListener(this), new Response.ErrorListener() {
                            @Override
                            public final void onErrorResponse(VolleyError error) {
                                dismissLoading();
                                agreementBusy = false;
                            }
                        });
        RequestManager.addRequest(this.context, request);
        return true;
    }

    /** 支付宝APP支付请求 */
    private synchronized boolean requestAlipay(Context context, String url) {
        if (alipayBusy) {
            dismissLoading();
            return true;
        }
        if (!Util.checkNet(context)) {
            dismissLoading();
            return true;
        }
        alipayBusy = true;
        StringRequest request =
                        new StringRequest(url, new AlipayResponseListener(this), new Response.ErrorListener() {

                            @Override
                            public void onErrorResponse(VolleyError error) {
                                dismissLoading();
                                alipayBusy = false;
                            }
                        });
        RequestManager.addRequest(this.context, request);
        return true;
    }

    /** 银联APP支付请求 */
    private synchronized boolean requestUpmp(Context context, String url) {
        if (upmpBusy) {
            dismissLoading();
            return true;
        }
        if (!Util.checkNet(context)) {
            dismissLoading();
            return true;
        }
        upmpBusy = true;
        StringRequest request =
                        new StringRequest(url, new UpmpPayResponseListener(this), new Response.ErrorListener() {
                            @Override
                            public void onErrorResponse(VolleyError error) {
                                dismissLoading();
                                upmpBusy = false;
                            }
                        });
        RequestManager.addRequest(this.context, request);
        return true;
    }

    /** NFC支付请求 */
    private synchronized boolean requestNfc(Context context, String url) {
        if (nfcBusy) {
            dismissLoading();
            return true;
        }
        if (!Util.checkNet(context)) {
            dismissLoading();
            return true;
        }
        nfcBusy = true;
        StringRequest request =
                        new StringRequest(url, new NfcPayResponseListener(this), new Response.ErrorListener() {
                            public void onErrorResponse(VolleyError error) {
                                dismissLoading();
                                nfcBusy = false;
                            }
                        });
        RequestManager.addRequest(this.context, request);
        return true;
    }

    /*
     * 微信支付请求
     */
    private synchronized boolean requestWxQt(Context context, String url) {
        if (wxBusy) {
            dismissLoading();
            return true;
        }
        if (!Util.checkNet(context)) {
            dismissLoading();
            return true;
        }
        wxBusy = true;
        StringRequest request =
                        new StringRequest(url, new XqtPayOrderResponseListener(this), new Response.ErrorListener() {
                            @Override
                            public void onErrorResponse(VolleyError error) {
                                dismissLoading();
                                wxBusy = false;
                            }
                        });
        RequestManager.addRequest(this.context, request);
        return true;
    }

    /**
     * Maps an internal status to the global pay callback. SUCCESS marks the payment finished,
     * sends code 2000 with transNo and closes the activity if isFinish is set. FAILED and CANCEL
     * send code 2001 with the dcnPayFailed string. With no listener registered, success still sets
     * payFinished but the activity stays open; any other status does nothing, and the result is
     * always true.
     */
    private boolean handlePayResult(Context context, String result, boolean isFinish) {
        if (STATUS_SUCCESS.equals(result)) {
            payFinished = true;
            if (CallbackHolder.payCallbackListener != null) {
                CallbackHolder.payCallbackListener.callback(2000, transNo);

                if (isFinish) {
                    finishActivity();
                }
            }
        } else if (STATUS_FAILED.equals(result) || STATUS_CANCEL.equals(result)) {
            if (CallbackHolder.payCallbackListener != null) {
                CallbackHolder.payCallbackListener.callback(2001, context
                                .getString(StringRes.dcnPayFailed));
            }
        }
        return true;
    }

    private void runBackgroundTask(String url) {
        AlipayOrderRunnable runnable = new AlipayOrderRunnable(this, url);
        new Thread(runnable).start();
        dismissLoading();
    }

    /**
     * 支付结果与文件选择结果回调
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == WepayPlugin.reqCod) {
            if (data != null) {
                Bundle bundle = data.getExtras();
                String result = bundle.getString("result");
                // Only success is acted on; cancel, fail and error change nothing.
                if ("success".equals(result)) {
                    handlePayResult(context, STATUS_SUCCESS, true);
                } else if ("cancel".equals(result)) {
                } else if ("fail".equals(result)) {
                } else if ("error".equals(result)) {
                }
            }

            return;
        }
        // PayChromeClient uses the same code, 13520, so chooser results land here.
        if (requestCode == REQUEST_FILE_CHOOSER) {
            // Cancelled or empty picks return early.
            Uri result = data == null || resultCode != Activity.RESULT_OK ? null : data.getData();
            if (result == null) {
                return;
            }

            // The content URI is turned into a file path and then into a file URI before it is
            // handed to the page.
            String filePath = FilePathResolver.getPathFromUri(getActivity(), result);
            Uri imgUri = Uri.fromFile(new File(filePath));
            // Only one callback is answered and then cleared, the single-URI form taking
            // precedence over the array form.
            if (filePathCallback != null) {
                filePathCallback.onReceiveValue(imgUri);
                filePathCallback = null;
            } else if (filePathCallbacks != null) {
                Uri[] imgArray = imgUri == null ? null : new Uri[] { imgUri };
                filePathCallbacks.onReceiveValue(imgArray);
                filePathCallbacks = null;
            }
            return;
        }

        if (data == null) {
            return;
        }

        /**
         * 支付宝APP支付结果回调
         */
        String alipayResult = data.getStringExtra("pay_result");
        // A pay_result extra ends handling even when its value is fail or cancel, which change
        // nothing.
        if (!TextUtils.isEmpty(alipayResult)) {
            if ("success".equalsIgnoreCase(alipayResult)) {
                handlePayResult(context, STATUS_SUCCESS, true);
            } else if ("fail".equalsIgnoreCase(alipayResult)) {
            } else if ("cancel".equalsIgnoreCase(alipayResult)) {
            }
            return;
        }

        /**
         * 银联APP支付结果回调
         */
        String respCode = data.getStringExtra("respCode");
        if (!TextUtils.isEmpty(respCode)) {
            // For example, respCode 00 reports success and closes, 02 reports a cancel, and any
            // other non-empty code reports a failure. In the last two cases handlePayResult gets
            // isFinish true, though only success uses it, so finishActivity is called afterwards.
            if (respCode.equals(RESP_CODE_SUCCESS)) {
                handlePayResult(context, STATUS_SUCCESS, true);
            } else if (respCode.equals("02")) {
                handlePayResult(context, STATUS_CANCEL, true);
                finishActivity();
            } else {
                handlePayResult(context, STATUS_FAILED, true);
                finishActivity();
            }
        }
    }

    /**
     * Pending WebView file-chooser callbacks, set by PayChromeClient; each result answers at most
     * one of them.
     */
    ValueCallback<Uri> filePathCallback;
    ValueCallback<Uri[]> filePathCallbacks;

    private static final int REQUEST_FILE_CHOOSER = 13520;

    private void openFileChooser() {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        intent.setType("*/*");
        startActivityForResult(Intent.createChooser(intent, "File Chooser"), REQUEST_FILE_CHOOSER);
    }

    /**
     * 支付宝快捷支付回调
     * */
    private BroadcastReceiver resultReceiver = new BroadcastReceiver() {
        @Override
        public final void onReceive(Context context, Intent intent) {
            boolean result = intent.getBooleanExtra("KEY_DATA", false);
            if (result) {
                handlePayResult(PayFragment.this.context, STATUS_SUCCESS, true);
            } else {
                handlePayResult(PayFragment.this.context, STATUS_FAILED, false);
                webView.loadUrl("javascript:agreementPayFail()");
            }

        }
    };

    /** 银联请求结束（UpmpPayResponseListener） */
    static void onUnionPayFinished(PayFragment fragment) {
        fragment.upmpBusy = false;
    }

    /** NFC请求结束（NfcPayResponseListener） */
    static void onWepayFinished(PayFragment fragment) {
        fragment.nfcBusy = false;
    }

    /** XqtPay未能调起（XqtPayOrderResponseListener） */
    static void onXqtFailed(PayFragment fragment) {
        fragment.wxBusy = false;
    }

    /**
     * Callbacks from XqtPay; both clear wxBusy and the loading dialog first. Success passes the
     * returned string to IpaynowPlugin.pay, unless the fragment no longer has an activity. Errors
     * are logged unless the message contains the marker text checked below.
     */
    XqtPay.XqtPayListener xqtPayListener = new XqtPay.XqtPayListener() {

        @Override
        public void success(String res) {
            try {
                wxBusy = false;
                dismissLoading();
                // getActivity returns null once the fragment is detached, and the plugin needs an
                // activity to start from.
                if (getActivity() == null) {
                    return;
                }
                IpaynowPlugin.pay(getActivity(), res);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void error(String res) {
            try {
                wxBusy = false;
                dismissLoading();
                if (res.contains("忽略此提示")) {
                    return;
                }
                Log.e("paysdk", "微信支付错误：" + res);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

}
