/*
 * Hosts a WebView recharge page for a logged-in user and turns its navigation into payment
 * actions. onCreateView builds the page URL once from the fragment arguments and the stored user.
 * RechargeWebViewClient then watches overridden navigations: result pages schedule a delayed
 * success or failure report, and client URLs for Alipay, UnionPay and NFC pay queue a server
 * request whose listener starts the matching SDK. Results end in handlePayResult or
 * PayResultHandlerCallback, which report to a static callback with code 2000 or 2001 and may close
 * the activity. The shared payFinished flag decides whether leaving the page first asks for
 * confirmation.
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
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.CookieSyncManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.dorrevik.android.volley.Response;
import com.dorrevik.android.volley.VolleyError;
import com.dorrevik.android.volley.toolbox.v;
import com.dorrevik.data.MessageUrlBuilder;
import com.dorrevik.data.request.RequestHelper;
import com.dorrevik.data.to.UserTO;
import com.dorrevik.dialog.ConfirmExitDialog;
import com.dorrevik.util.R;
import com.dorrevik.util.ShareListeners;
import com.dorrevik.util.Util;
import com.wepayplugin.nfcstd.WepayPlugin;

import java.io.UnsupportedEncodingException;

public class RechargeFragment extends BaseFragment implements View.OnClickListener {

	/**
	 * Result tokens for handlePayResult; only these three are acted on, and any other string is
	 * ignored.
	 */
	private static final String RESULT_CANCEL = "CANCEL";
	private static final String RESULT_FAILED = "FAILED";
	private static final String RESULT_SUCCESS = "SUCCESS";
	private static final String PACKAGE_PREFIX = "com.dorrevik";
	/**
	 * Stripped from Alipay client URLs before their parameters are used; the UnionPay prefix below
	 * plays the same role.
	 */
	private static final String ALIPAY_URL_PREFIX = "http://quickpay_alipay:";
	private static final String UNIONPAY_URL_PREFIX = "http://quickpay_udpay:";
	private static final String UNION_PAY_MODE = "00";
	/**
	 * Bound to the thread that runs onCreateView; helper classes post delayed results and toasts
	 * to it, so it must exist before the WebView starts loading.
	 */
	Handler handler;

	private View rootView;
	private View backButton;
	private View enterGameButton;
	private TextView titleView;

	WebView webView;
	private UserTO userTO;
	
	private String body;
	/**
	 * Order number from the arguments, sent with code 2000 on success.
	 */
	String transNo;
	private float money;
	private String productName;
	private String serverName;
	private String playerName;
	/**
	 * UnionPay transaction number, filled in by UnionPayUrlResponseListener just before the SDK is
	 * launched.
	 */
	String unionPayTn;
	/**
	 * Becomes true once a success page or result is seen; after that the buttons and the back key
	 * close without the exit dialog.
	 */
	boolean payFinished = false;

	private WebViewClient webViewClient;
	private String rechargeUrl;
	
	/**
	 * One in-flight guard per channel: set when a request is queued and cleared by its response or
	 * error listener, so repeated taps queue at most one request per channel at a time.
	 */
	boolean alipayRequesting = false;
	boolean unionPayRequesting = false;
	boolean nfcPayRequesting = false;
	
	private static final int MSG_PAY_RESULT = 1;
	
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		Bundle args = getArguments();
		userTO = Util.getUserTO(appContext);
		// The view is built only on the first call; later calls reuse it and never reread the
		// arguments.
		if (rootView == null) {
			rootView = inflater.inflate(R.layout.dcn_payment_main, null);
			
			money = args.getFloat("KEY_MONEY");
			productName = args.getString("KEY_PRDUCTNAME");
			body = args.getString("KEY_BODY");
			transNo = args.getString("KEY_TRANS_NO");
			
			serverName = args.getString("KEY_SERVERNAME");
			playerName = args.getString("KEY_PLAYERNAME");
			
			// The handler and views must exist before initWebView loads the page, because the
			// client posts to handler and uses webView.
			initHandler();
			
			initViews();

			// Built before initWebView because loadUrl uses it and updateBridge compares each
			// page's host with this URL's host.
			rechargeUrl = MessageUrlBuilder.buildRechargeUrl(
					userTO.getUserId(), userTO.getToken(), money, body, productName, transNo,
					userTO.getUserName(), serverName, playerName);
			payFinished = false;
			new StringBuilder().append("mUrl = ").append(rechargeUrl);
			initWebView();
			
		}
		// A reused view can still be attached to its old container; it is detached because Android
		// refuses to add a view that already has a parent.
		ViewGroup parent = (ViewGroup) rootView.getParent();
		if (parent != null) {
			parent.removeView(rootView);
		}
		return rootView;
	}

	private void initViews() {
		enterGameButton = rootView.findViewById(R.id.dcn_recharge_enter_game);
		enterGameButton.setOnClickListener(this);
		backButton = rootView.findViewById(R.id.dcn_recharge_back);
		backButton.setOnClickListener(this);
		
		webView = (WebView) rootView.findViewById(R.id.dcn_webview);
		titleView = (TextView) rootView.findViewById(R.id.dcn_recharge_title);
		titleView.setText(appContext.getString(R.string.dcn_pay_title));
	}

	private void enableDomStorage() {
		new DomStorageEnabler(this).enableDomStorage();
	}

	@SuppressLint("SetJavaScriptEnabled")
	private void initWebView() {
		
		webViewClient = new RechargeWebViewClient();
		
		webView.setVerticalScrollBarEnabled(false);
		webView.setHorizontalScrollBarEnabled(false);
		
		// Passwords and form data are not stored and file access is off; JavaScript stays on for
		// the page and the bridge.
		webView.getSettings().setSavePassword(false);
		webView.getSettings().setSaveFormData(false);
		webView.getSettings().setUseWideViewPort(true);
		webView.getSettings().setAllowFileAccess(false);
		webView.getSettings().setJavaScriptEnabled(true);
		webView.getSettings().setBuiltInZoomControls(false);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ECLAIR) {
			enableDomStorage();
		}
		webView.setWebChromeClient(new RechargeChromeClient(this));
		webView.setWebViewClient(webViewClient);
		webView.requestFocus();
		// Registered before the first load so the initial page can reach the bridge; updateBridge
		// later re-adds or removes it for each host.
		webView.addJavascriptInterface(new UcenterRechargeBridge(this), "android");

		webView.loadUrl(rechargeUrl);
		Util.checkNet(appContext);
	}

	/**
	 * Keeps the bridge named android only on pages whose host equals the recharge URL's host,
	 * ignoring letter case, so hosts differing only in case match. Any other host, or a null URL,
	 * has it removed on API 11 and later, where removeJavascriptInterface exists.
	 */
	private void updateBridge(WebView view, String url) {
		String host = url == null ? null : Uri.parse(url).getHost();
		if (host != null && host.equalsIgnoreCase(Uri.parse(rechargeUrl).getHost())) {
			view.addJavascriptInterface(new UcenterRechargeBridge(this), "android");
		} else if (Build.VERSION.SDK_INT >= 11) {
			view.removeJavascriptInterface("android");
		}
	}

	private final class RechargeWebViewClient extends WebViewClient {

		public RechargeWebViewClient() {
		}

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			super.shouldOverrideUrlLoading(view, url);
			
			// 支付结果页，延时通知支付成功
			if (url.contains("189hi.cn:7011/djpay/callback")
					|| url.contains("wapcashier.alipay.com/cashier/asyn_payment_result.htm")
					|| url.contains("www.mo9.com.cn/gateway/wap_gateway.shtml?m=showPayResult")) {
				// Marks the payment finished at once but reports after 3000 ms, so the result page
				// stays visible until handlePayResult closes the activity.
				payFinished = true;
				handler.postDelayed(new Runnable() {
					@Override
					public void run() {
						handlePayResult(appContext, RESULT_SUCCESS, true);
					}
				}, 3000);
			}
			
			// Result URLs with code=1 report success and code=0 report failure after the same
			// delay; the failure case leaves payFinished false, so leaving still asks for
			// confirmation.
			if (url.contains("/order/getResult.do?code=1")) {
				payFinished = true;
				handler.postDelayed(new Runnable() {
					@Override
					public void run() {
						handlePayResult(appContext, RESULT_SUCCESS, true);
					}
				}, 3000);
			} else if(url.contains("/order/getResult.do?code=0")) {
				handler.postDelayed(new Runnable() {
					@Override
					public void run() {
						handlePayResult(appContext, RESULT_FAILED, true);
					}
				}, 3000);
			}
			
			// Client URLs go to the channel handlers, which return true so the WebView never loads
			// them; the Alipay handler dismisses the progress shown here on its early exits.
			if (url.contains("alipayclient.do")) {
				showProgress(appContext.getString(R.string.dcn_recharge_web_loading), null);
				return handleAlipayUrl(appContext, url);
			} else if (url.contains("upmpclient.do")) {
				return handleUnionPayUrl(appContext, url);
			} else if (url.contains("nfcclient.do")) {
				return handleNfcUrl(appContext, url);
			}
			
			// Any other URL loads in this same WebView after the bridge is set for its host; true
			// tells the WebView the navigation was handled.
			updateBridge(view, url);
			view.loadUrl(url);
			return true;
		}

		@Override
		public void onLoadResource(WebView view, String url) {
			super.onLoadResource(view, url);
		}

		@Override
		public void onReceivedError(WebView view, int errorCode,
				String description, String failingUrl) {
			super.onReceivedError(view, errorCode, description, failingUrl);
			new StringBuilder().append("[description:").append(description)
					.append("] [errorCode:").append(errorCode)
					.append("] [failingUrl:").append(failingUrl).append("]");
			// A load error is reported as a failure with code 2001, and the activity stays open.
			handlePayResult(appContext, RESULT_FAILED, false);
		}

		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			super.onPageStarted(view, url, favicon);
			// The bridge is set before the new page's scripts can run.
			updateBridge(view, url);
			showProgress(appContext.getString(R.string.dcn_recharge_web_loading), null);
		}

		@Override
		public void onPageFinished(WebView view, String url) {
			super.onPageFinished(view, url);
			dismissProgress();
			CookieSyncManager.getInstance().sync();
			// Hands the page's visible text to the bridge's onResult; the call reaches
			// UcenterRechargeBridge only while the bridge is registered for this host.
			webView.loadUrl("javascript:android.onResult(document.body.innerText);");
			if (backButton != null) {
				// The back button shows only while the WebView has history to return to.
				backButton.setVisibility(view.canGoBack() ? View.VISIBLE : View.INVISIBLE);
			}
		}
	}

	private boolean handleAlipayUrl(Context context, String url) {
		// Re-reads the string's Latin-1 bytes as UTF-8, which restores text whose UTF-8 bytes
		// arrived as one char per byte: the two chars Ã and © become é. Every Java platform must
		// support both charsets.
		String payParams = url.replace(ALIPAY_URL_PREFIX, "");
		try {
			payParams = new String(payParams.getBytes("ISO-8859-1"), "UTF-8");
		} catch (UnsupportedEncodingException e1) {
			e1.printStackTrace();
		}
		// A request already in flight drops this tap; both early exits dismiss the progress the
		// caller showed.
		if (alipayRequesting) {
			dismissProgress();
			return true;
		}
		if (!Util.checkNet(context)) {
			dismissProgress();
			return true;
		}

		// Set before queuing; AlipayUrlResponseListener or the error listener below clears it.
		alipayRequesting = true;
		new StringBuilder().append(MessageUrlBuilder.getServerUrl())
				.append("?act=getquickpay_alipay&").append(payParams)
				.append(MessageUrlBuilder.getCommonParams());
		v request;
		request = new v(url, new AlipayUrlResponseListener(this),
				new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						dismissProgress();
						alipayRequesting = false;
					}
				}, (byte) 0);
		RequestHelper.addRequest(appContext, request);
		return true;
	}

	private boolean handleUnionPayUrl(Context context, String url) {
		// Same flow as the Alipay handler but without a progress indicator;
		// UnionPayUrlResponseListener or the error listener clears the flag.
		String payParams = url.replace(UNIONPAY_URL_PREFIX, "");
		try {
			payParams = new String(payParams.getBytes("ISO-8859-1"), "UTF-8");
		} catch (Exception e1) {
			e1.printStackTrace();
		}
		if (unionPayRequesting) {
			return true;
		}
		if (!Util.checkNet(context)) {
			return true;
		}

		unionPayRequesting = true;
		new StringBuilder().append(MessageUrlBuilder.getPayServerUrl())
				.append("?act=getquickpay_udpay&").append(payParams)
				.append(MessageUrlBuilder.getCommonParams());
		v request = new v(
				url,
				new UnionPayUrlResponseListener(this),
				new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						unionPayRequesting = false;
					}
				}, (byte) 0);
		RequestHelper.addRequest(appContext, request);
		return true;
	}
	
	private boolean handleNfcUrl(Context context, String url) {
		String payParams = null;
		try {
			// No prefix is stripped here: the whole URL is re-read from Latin-1 bytes as UTF-8,
			// and payParams stays null only if that throws.
			payParams = new String(url.getBytes("ISO-8859-1"), "UTF-8");
		} catch (Exception e1) {
			e1.printStackTrace();
		}
		if (nfcPayRequesting) {
			return true;
		}
		if (!Util.checkNet(context)) {
			return true;
		}

		// Cleared by NfcPayCallback or the error listener below.
		nfcPayRequesting = true;
		new StringBuilder().append(MessageUrlBuilder.getPayServerUrl())
				.append("?act=getquickpay_nfc&").append(payParams)
				.append(MessageUrlBuilder.getCommonParams());
		v request = new v(
				url,
				new NfcPayCallback(this),
				new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						nfcPayRequesting = false;
					}
				}, (byte) 0);
		RequestHelper.addRequest(appContext, request);
		return true;
	}
	
	/**
	 * SUCCESS sets payFinished and sends 2000 with the order number, closing the activity only
	 * when a callback is registered and notifyCaller is true. FAILED and CANCEL send 2001 with the
	 * localized failure text. The result is always true.
	 */
	private boolean handlePayResult(Context context, String result, boolean notifyCaller) {
		if (RESULT_SUCCESS.equals(result)) {
			payFinished = true;
			if (ShareListeners.accountCallback != null) {
				ShareListeners.accountCallback.callback(2000, transNo);
				if (notifyCaller) {
					this.finishActivity();
				}
			}
		} else if (RESULT_FAILED.equals(result) || RESULT_CANCEL.equals(result)) {
			if (ShareListeners.accountCallback != null) {
				ShareListeners.accountCallback.callback(2001, context.getString(R.string.dcn_rqf_pay_failed));
			}
		}
		return true;
	}
	
	private void initHandler() {
		// Handler(Callback) binds to the calling thread's looper; what-1 messages go to
		// PayResultHandlerCallback.
		handler = new Handler(new PayResultHandlerCallback(this));
	}
	
	@Override
	public final boolean handleBackPressed() {
		new StringBuilder().append("onBackPressed mIsPayFinished = ").append(payFinished);
		// WebView history is walked back first. With no history, true consumes the key and shows
		// the exit dialog, unless payment is finished, where false hands the key back to the
		// caller.
		if (webView.canGoBack()) {
			webView.goBack();
		} else {
			if (payFinished) {
				return false;
			}
			showExitDialog();
		}
		return true;
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		// Both buttons ask for confirmation until payment is finished; afterwards enter-game
		// closes, while back walks history and closes only when none is left.
		if (id == R.id.dcn_recharge_enter_game) {
			if (!payFinished) {
				showExitDialog();
			} else {
				finishActivity();
			}
		} else if (id == R.id.dcn_recharge_back) {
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

	private void showExitDialog() {
		ConfirmExitDialog dialog = new ConfirmExitDialog(getActivity(), R.style.dcn_dialog_login);
		// Confirming reports a cancel as code 2001, then dismisses the dialog and closes the
		// activity.
		dialog.setOnConfirmListener(new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				handlePayResult(appContext, RESULT_CANCEL, false);
				dialog.dismiss();
				finishActivity();
			}
		});
		// The width comes from Util.getInt with 440 and takes effect only once the edited
		// attributes are written back.
		WindowManager.LayoutParams p = dialog.getWindow().getAttributes();
		p.width = Util.getInt(appContext, 440);
		dialog.getWindow().setAttributes(p);
		addDialog(dialog, ConfirmExitDialog.class.getName());
	}

	void startAlipayPay(String payParams) {
		// 发起支付宝支付，这里将支付宝支付放在一个新线程中，同时使用handler来处理结果返回。
		AlipayPayRunnable runnable = new AlipayPayRunnable(this, payParams);
		// AlipayPayRunnable makes the SDK call on this new thread and delivers its result to the
		// main looper; progress is dismissed right after start, not after payment.
		Thread payThread = new Thread(runnable);
		
		payThread.start();
		dismissProgress();
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// 空中支付
		if (requestCode == WepayPlugin.reqCod) {
			if (data != null) {
				// result: success, fail, cancel, error
				String result = data.getExtras().getString("result");
				if ("success".equals(result)) {
					handlePayResult(appContext, RESULT_SUCCESS, true);
				} else if ("cancel".equals(result)) {
				} else if ("fail".equals(result)) {
				} else if ("error".equals(result)) {
				}
			} else {
				return;
			}
			return;
		}
		// Other request codes read a pay_result extra, compared ignoring case; only success is
		// reported, and a null intent is ignored.
		if (data == null) {
	        return;
	    }
	    String msg = data.getExtras().getString("pay_result");
	    if ("success".equalsIgnoreCase(msg)) {
	    	handlePayResult(appContext, RESULT_SUCCESS, true);
	    } else if ("fail".equalsIgnoreCase(msg)) {
	    	
	    } else if ("cancel".equalsIgnoreCase(msg)) {
	    	
	    }
	}
}
