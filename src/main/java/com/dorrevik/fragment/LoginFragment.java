/*
 * Drives the login window: password login with saved accounts and a delayed silent auto-login,
 * phone-code login, account, phone and email registration with an optional real-name step, and QQ
 * and web third-party sign-in. onCreateView inflates the layout once and initViews wires every
 * panel. On first display an advert runs, then the announcement list, then tryAutoLogin. Panels
 * swap through changePanel and navigateBack, which keep currentPanel as the record of what is
 * visible and let updatePanelVisibility reset the buttons and entry icons for it. Requests are
 * queued through RequestManager as GsonRequest objects whose reply listeners call back into
 * package-private methods here, and a success ends in onLoginSuccess and finishLogin. A Handler
 * running messageCallback orders the retries, timeouts and deferred logins, while flags such as
 * loginRequesting, requestPending and thirdPartyRequesting stop duplicate submissions.
 */
package com.dorrevik.fragment;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Dialog;
import android.app.PendingIntent;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.support.v4.app.DialogFragment;
import android.telephony.TelephonyManager;
import android.text.Editable;
import android.text.Selection;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.LinkMovementMethod;
import android.text.method.PasswordTransformationMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.UnderlineSpan;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.RotateAnimation;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dorrevik.CallbackListener;
import com.dorrevik.Dorrevik;
import com.dorrevik.LoginInfo;
import com.dorrevik.activity.SdkActivity;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.NetworkImageView;
import com.dorrevik.data.RequestUrls;
import com.dorrevik.data.request.GsonRequest;
import com.dorrevik.data.request.RequestManager;
import com.dorrevik.data.to.AccountRemarkTO;
import com.dorrevik.data.to.AnnouncementListTO;
import com.dorrevik.data.to.BaseTO;
import com.dorrevik.data.to.CloseTestTO;
import com.dorrevik.data.to.GtSecondVerifyTO;
import com.dorrevik.data.to.RemarkListTO;
import com.dorrevik.data.to.ThirdLoginTO;
import com.dorrevik.data.to.ThirdRegistTO;
import com.dorrevik.data.to.UserTO;
import com.dorrevik.db.DatabaseUtil;
import com.dorrevik.dialog.ConfirmDialog;
import com.dorrevik.dialog.PromptDialog;
import com.dorrevik.dialog2.ImageConfirmDialog;
import com.dorrevik.service.PollingService;
import com.dorrevik.util.Constants;
import com.dorrevik.util.IdCardValidator;
import com.dorrevik.util.ImageUtil;
import com.dorrevik.util.ResourceLookup;
import com.dorrevik.util.CallbackHolder;
import com.dorrevik.util.StatsManager;
import com.dorrevik.util.UserIds;
import com.dorrevik.util.Util;
import com.dorrevik.util.image.AsyncImageLoader;
import com.dorrevik.widget.AccountDropDown;
import com.dorrevik.widget.AnnView;
import com.dorrevik.widget.ClipBgRelativeLayout;
import com.dorrevik.widget.InputWatcher;
import com.dorrevik.widget.SlipSwitch;
import com.dorrevik.widget.verify.VerifyCodeDialog;
import com.tencent.connect.UserInfo;
import com.tencent.connect.auth.QQAuth;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import java.math.BigInteger;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLDecoder;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 登录窗口
 *
 */
public class LoginFragment extends BaseFragment implements View.OnClickListener, SlipSwitch.OnSwitchChangedListener
{
	private static final String PACKAGE_NAME = "com.dorrevik";

	/**
	 * onActivityResult reads the chosen UserTO from the "_data" extra of a result delivered under
	 * this request code.
	 */
	public static final int REQUEST_ACCOUNT_PICKER = 1002;
	/**
	 * Request code used by openWeblogin; its result carries a callback URL in "_url" that
	 * onActivityResult parses into a Sina login.
	 */
	private static final int REQUEST_SDK_WEB = 1003;

	/**
	 * What-codes for messages on handler, all read by messageCallback, which tells them apart by
	 * value alone, so they must differ from each other and from MSG_HANDLER_RESULT and
	 * MSG_HANDLER_VERIFY_RESULT.
	 */
	private static final int WHAT_USER_INFO_CHANGED = 100013;
	private static final int WHAT_AUTO_LOGIN_OFF = 100014;
	private static final int WHAT_AUTO_LOGIN = 100015;
	private static final int WHAT_ACCOUNT_REGISTER = 100016;
	private static final int WHAT_PHONE_REQUEST_CODE = 100017;
	private static final int WHAT_ANNOUNCE_LOADED = 100023;
	private static final int WHAT_LOGIN_TIMEOUT = 100025;
	private static final int WHAT_QQ_AUTHED = 100026;
	private static final int WHAT_LOADING_TIMEOUT = 100029;

	View rootView;
	ClipBgRelativeLayout clipBgLayout;

	/**
	 * Set when the close-test dialog opens and cleared at the start of each account login; while
	 * it is set, the login timeout leaves the screen alone and resetLoginState does not overwrite
	 * the password field.
	 */
	boolean dialogShown = false;

	/**
	 * These flags are static, so they outlive this fragment instance and are visible to the reply
	 * listeners; loginRequesting blocks a second loginWithAccount until a reply, a retry, the
	 * timeout, a cancel or a success clears it.
	 */
	public static boolean loginSucceeded = false;
	public static boolean loginRequesting = false;
	/**
	 * Whether the running account login is automatic; it decides whether the PromptDialog or the
	 * progress dialog is dismissed when that login ends.
	 */
	public static boolean isAutoLogin;
	public static boolean pollingStarted = false;
	/**
	 * Set by resetLoginState so that the next WHAT_AUTO_LOGIN message, which a failed attempt
	 * schedules as a retry, is swallowed once instead of logging in again.
	 */
	private boolean restartRequested;

	/**
	 * Counts network errors of one account login. Below MAX_LOGIN_RETRIES an error schedules
	 * another attempt 3 s later, so with a limit of 3 one login may be sent four times before
	 * failure is reported (errors at counts 0, 1 and 2 retry, the error at 3 fails). Any reply or
	 * final failure sets it back to 0.
	 */
	static int loginRetryCount = 0;
	private static final int MAX_LOGIN_RETRIES = 3;
	/**
	 * Delay of the WHAT_LOGIN_TIMEOUT message posted with each account login, counted from the
	 * moment it is posted, so for an auto-login it includes the 3 s send delay.
	 */
	private static final int LOGIN_TIMEOUT_MS = 20000;

	/**
	 * The PromptDialog shown during an auto-login; only dismissLoadingDialog clears it, and only
	 * while it is showing.
	 */
	private Dialog loadingDialog;
	CloseTestDialog closeTestDialog;

	List<UserTO> accounts;
	private List<ThirdLoginTO> thirdLoginList;
	private List<ThirdRegistTO> thirdRegistList;
	/**
	 * Static map of account remarks keyed by user mid; onClick opens the account drop-down only
	 * when it holds entries and otherwise shows the no-account-list toast.
	 */
	public static final HashMap<Long, AccountRemarkTO> accountRemarks = new HashMap<Long, AccountRemarkTO>();
	UserTO currentUser;

	/**
	 * Guards loginByQq, loginBySina and loginWithVerify against a second request; set when one of
	 * them sends, and cleared here only by the Sina error listener.
	 */
	boolean thirdPartyRequesting = false;
	GsonRequest userRequest;

	private View closeButton;
	private View backButton;
	NetworkImageView avatarImage;
	EditText accountInput;
	EditText passwordInput;
	View loginButton;
	private View accountDropDownButton;
	private View forgotPasswordView;

	View phoneInputView;
	EditText phoneInput;
	private Button sendCodeButton;
	View phoneVerifyView;
	private EditText registerAccountInput;
	EditText registerPasswordInput;
	TextView phoneLoginLink;
	private Button registerButton;

	private NetworkImageView phoneLoginIcon;
	private NetworkImageView weiboLoginIcon;
	private NetworkImageView webLoginIcon;
	private NetworkImageView qqLoginIcon;

	private NetworkImageView accountRegisterIcon;
	private NetworkImageView emailLoginIcon;
	private NetworkImageView mobileLoginIcon;

	private TextView switchToAccountLink;
	private View thirdPartyPanel;
	View mainPanel;

	private EditText registerPhoneInput;
	EditText registerPasswordField;
	private SlipSwitch registerPasswordSwitch;
	EditText verifyCodeInput;
	TextView registerHintLink;
	private Button registerSubmitButton;
	View termsView;
	private View bindHintView;
	View verifyPanel;
	private LinearLayout verifyHintLayout;

	/**
	 * Captured when the register or email panel submits its first step; the second step on the
	 * nested verify view reads these fields instead of the input boxes.
	 */
	private String registerPassword;
	private String phoneNumber;
	/**
	 * Set by the email panel's first step; both the open-mailbox link and the email verify step
	 * read it, so they rely on that step having run.
	 */
	String email;

	EditText loginAccountInput;
	EditText loginPasswordInput;
	private SlipSwitch loginPasswordSwitch;
	private View loginSubmitButton;
	View clearAccountButton;
	TextView loginHintText;

	/**
	 * The panel treated as shown. changePanel, navigateBack, updatePanelVisibility and
	 * showLoginSuccessPanel write it, and it may be one of the verify views nested inside
	 * phoneLoginPanel, registerPanel or resetPanel rather than a top-level panel.
	 */
	View currentPanel;
	View mainLoginPanel;
	private View loggedInPanel;
	View phoneLoginPanel;
	private View accountLoginPanel;
	View registerPanel;
	View resetPanel;
	private Button resetSubmitButton;
	View resetVerifyPanel;
	private EditText resetAccountInput;
	EditText resetPasswordInput;
	private SlipSwitch resetPasswordSwitch;
	TextView resetHintLink;
	private View resetHintView;
	private TextView mailHintText;

	View identityPanel;
	private EditText realNameInput;
	private EditText idCardInput;
	Button identitySubmitButton;

	AnnView announcementView;
	// 公告申请应答
	GsonRequest<AnnouncementListTO> announcementRequest;

	// 消息
	Handler handler;

	private String qqOpenId;
	private String qqAccessToken;
	private String qqNickname;
	private String qqGender;
	public static String qqAppId;
	public static QQAuth qqAuth;
	private Tencent tencent;
	private String webLoginUrl;
	private UserInfo qqUserInfo;

	// 二次校验
	GtSecondVerifyTO secondVerifier;
	/**
	 * Saved login token of the selected account. When it is non-empty the password box holds
	 * placeholderPassword, and loginWithAccount sends this token with an empty password hash.
	 */
	String encryptedLoginToken = null;
	// 用于占位显示的密码
	String placeholderPassword = "fakepassword";
	/**
	 * Copy of the last account login's auto flag; WHAT_AUTO_LOGIN retries pass it back in so a
	 * retry keeps the same mode and dialog.
	 */
	private boolean rememberedLogin = false;

	/**
	 * Guards submitAccount and registerAccount against overlap; set when they, sendPhoneCode or
	 * verifyCaptcha send a request, and cleared by the error listeners shown here.
	 */
	boolean requestPending;
	/**
	 * Chooses between the register-success and login-success text in showLoginSuccessPanel, which
	 * clears it after reading.
	 */
	boolean newAccountRegistered = false;
	// 登录超时
	private RequestRunner timeoutTask;

	private Bitmap loginBackground = null;

	/**
	 * Runs when every announcement has been read, or the announcement step is skipped, and decides
	 * whether this display of the window should try an auto-login.
	 */
	AnnView.OnAllReadListener announcementListener = new AnnView.OnAllReadListener() {

		@Override
		public final void onAllRead() {
			// A set restart flag is consumed here once: the login area becomes visible and the
			// stored flag is written back as false.
			boolean fromSharedPreferences = Util.getFromSharedPreferences(appContext,
					"KEY_SP_RESTART_APP_TO_SWITCH_ACCOUNT", false);

			announcementView.setVisibility(View.GONE);
			if (fromSharedPreferences) {
				clipBgLayout.setVisibility(View.VISIBLE);
				Util.sharedPreferencesSave(appContext, "KEY_SP_RESTART_APP_TO_SWITCH_ACCOUNT", false);
			}
			// Only the first display of the window tries an auto-login; Constants.firstShow is
			// cleared before tryAutoLogin so later displays just reveal the login area.
			if (!Constants.firstShow) {
				clipBgLayout.setVisibility(View.VISIBLE);
				return;
			}
			Constants.firstShow = false;
			tryAutoLogin();
		}
	};

	private IUiListener qqLoginListener = new QqLoginListener(this);

	/**
	 * Handles every message sent to handler. Most branches return false, and the WHAT_QQ_AUTHED
	 * and loading-timeout branches fall through to the final return false.
	 */
	private Handler.Callback messageCallback = new Handler.Callback() {
		@Override
		public final boolean handleMessage(Message msg) {
			// A code typed into the verify dialog: the dialog closes, and an account login is sent again
			// with the code (a phone login resends it itself).
			if (msg.what == MSG_HANDLER_RESULT || msg.what == MSG_HANDLER_VERIFY_RESULT) {
				if (verifyDialog != null && verifyDialog.isShowing()) {
					verifyDialog.dismiss();
				}
				if (msg.what == MSG_HANDLER_VERIFY_RESULT) {
					loginWithAccount(isAutoLogin, (String) msg.obj, null);
				}
				return true;
			}
			// Fills the main login fields from the UserTO in msg.obj and starts a non-automatic
			// login with them.
			if (msg.what == WHAT_USER_INFO_CHANGED) {
				UserTO to = (UserTO) msg.obj;
				accountInput.setText(to.getUserName());
				accountInput.setSelection(to.getUserName().length());
				passwordInput.setText(to.getPassword());
				loginWithSavedAccount(false);
				return false;
			}
			// Same filling as above, but without starting a login.
			if (msg.what == WHAT_AUTO_LOGIN_OFF) {
				UserTO to = (UserTO) msg.obj;
				accountInput.setText(to.getUserName());
				accountInput.setSelection(to.getUserName().length());
				passwordInput.setText(to.getPassword());
				return false;
			}
			// Retry path scheduled by the login error listener. A cancel since that error consumes
			// restartRequested and stops the retry; otherwise an auto-login hides the login area
			// again behind its prompt.
			if (msg.what == WHAT_AUTO_LOGIN) {
				if (restartRequested) {
					restartRequested = false;
					return false;
				}
				if (rememberedLogin) {
					clipBgLayout.setVisibility(View.GONE);
				}
				loginWithSavedAccount(rememberedLogin);
				return false;
			}
			// Deferred account registration, with an empty extra and no second-verify object.
			if (msg.what == WHAT_ACCOUNT_REGISTER) {
				loginWithVerify("", null);
				return false;
			}
			if (msg.what == WHAT_PHONE_REQUEST_CODE) {
				sendPhoneCode();
				return false;
			}
			// Announcement list delivered from a reply listener; the view shows it and the
			// progress dialog closes.
			if (msg.what == WHAT_ANNOUNCE_LOADED) {
				List list = (List) msg.obj;
				announcementView.setMessages(list);
				hideProgress();
				return true;
			}
			// Fires LOGIN_TIMEOUT_MS after an account login starts. If the deferred send has not
			// run yet it is removed, so nothing goes out.
			if (msg.what == WHAT_LOGIN_TIMEOUT) {
				if (timeoutTask != null) {
					handler.removeCallbacks(timeoutTask);
					timeoutTask = null;
				}
				// Acts only if the login is still waiting and no close-test dialog took over. It
				// then clears the state, reveals the login area and reports code 2001, the same
				// code the error listeners report, with the timeout text.
				if (loginRequesting && !dialogShown) {
					loginRequesting = false;
					hideLoadingIcon();

					if (isAutoLogin) {
						dismissLoadingDialog();
					} else {
						hideProgress();
					}
					clipBgLayout.setVisibility(View.VISIBLE);
					if (CallbackHolder.loginCallbackListener != null) {
						CallbackHolder.loginCallbackListener.callback(2001,
								new LoginInfo(appContext.getString(ResourceLookup.StringRes.dcnLoginTimeout)));
					}
					return true;
				}
				return true;
			}
			// Profile reply from the QQ SDK: the nickname and gender, when present, join the
			// openid and token already stored, and a QQ login is sent without real-name data.
			if (msg.what == WHAT_QQ_AUTHED) {
				JSONObject response = (JSONObject) msg.obj;

				if (response.has("nickname")) {
					try {
						qqNickname = response.getString("nickname");
						new StringBuilder("nickname = ").append(qqNickname);
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}

				if (response.has("gender")) {
					try {
						qqGender = response.getString("gender");
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}

				new StringBuilder("mQQgender = ").append(qqGender);

				loginByQq("0", qqOpenId, qqAccessToken, qqNickname, qqGender, null, null);
			} else if (msg.what == WHAT_LOADING_TIMEOUT) {
				if (announcementRequest != null) {
					announcementRequest.cancel();
				}
				hideProgress();
				clipBgLayout.setVisibility(View.VISIBLE);
				announcementView.setMessages((List) null);
			}
			return false;
		}
	};

	private AccountDropDown accountDropDown = null;

	// The verify-code dialog the reply listeners share, and the messages that carry its code.
	VerifyCodeDialog verifyDialog;
	static final int MSG_HANDLER_RESULT = 100030;
	static final int MSG_HANDLER_VERIFY_RESULT = 100031;
	// Views that other versions' listeners name and this layout does not have.
	EditText contentInput;
	EditText extraInput;
	View clearButton;
	TextView countText;
	View bindPhoneResultView;
	TextView bindPhoneResultContent;
	TextView firstResultContent;
	TextView secondResultContent;

	/**
	 * Inflates and wires the layout only on the first call; later calls return the same rootView,
	 * so field values and panel state survive the fragment being re-shown.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		if (rootView == null)
		{
			rootView = inflater.inflate(ResourceLookup.LayoutRes.dcnLoginLayoutMain, null);
			handler = new Handler(messageCallback);
			initViews();
			qqAppId = "YOUR_QQ_APP_ID";
			showLoginAdvert();
		}

		// A view can have only one parent, so the kept rootView is detached from its old container
		// before the framework attaches it again.
		ViewGroup parent = (ViewGroup) rootView.getParent();
		if (parent != null) {
			parent.removeView(rootView);
		}
		return rootView;
	}

	// 显示loginFragment之前的广告
	private void showLoginAdvert() {
		// Both paths end in loadAnnouncement. On first display the advert's callback triggers it,
		// otherwise the callback is invoked directly and its status and result arguments are
		// ignored.
		CallbackListener callbackListener = new CallbackListener() {
			@Override
			public void callback(int status, Object result) {
				loadAnnouncement();
			}
		};
		if (Constants.firstShow) {
			Util.showAdv(getActivity(), 1, callbackListener);
			return;
		}
		callbackListener.callback(2000, "");
	}

	// 显示loginFragment之前的公告
	private void loadAnnouncement() {

		// Announcements are fetched only on first display and only if the stored setting, which
		// defaults to true, allows it; otherwise the all-read path runs at once.
		final boolean show = Util.getFromSharedPreferences(
				appContext, "dj_KEY_SETTING_LOGIN_ANN_MSG",
				true);
		if (show && Constants.firstShow) {
			showProgress(appContext.getString(ResourceLookup.StringRes.dcnLoadingAnnouncement));
			requestAnnouncements();
			return;
		}
		announcementListener.onAllRead();
	}

	/**
	 * UI控件初始化
	 */
	private void initViews()
	{
		// 动态改变弹框的整体宽度
		int w = (int) getResources().getDimension(ResourceLookup.DimenRes.dcnLoginWidth);
		// Centres the root view at the width from the login-width dimension. Inflating with a null
		// root leaves no layout params, so new FrameLayout params are created in that case.
		FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) rootView
				.getLayoutParams();
		if (params == null) {
			params = new FrameLayout.LayoutParams(w,
					ViewGroup.LayoutParams.MATCH_PARENT);
		}
		params.gravity = Gravity.CENTER;
		rootView.setLayoutParams(params);

		// 公告部分
		announcementView = (AnnView) rootView
				.findViewById(ResourceLookup.IdRes.dcnAnnouncement);
		announcementView.setOnAllReadListener(announcementListener);

		// 登录区域
		clipBgLayout = (ClipBgRelativeLayout) rootView
				.findViewById(ResourceLookup.IdRes.dcnLoginContainer);

		// A background picture whose URL is stored in preferences is applied to the login area
		// only if AsyncImageLoader already holds its bitmap.
		new AsyncImageLoader(appContext);
		Bitmap bitmap = AsyncImageLoader.getBitmap(Util.getFromSharedPreferences(
				"dj_login_pic_url", appContext, null));
		if (bitmap != null) {
			clipBgLayout.setClipBitmap(bitmap);
		}

		closeButton = rootView.findViewById(ResourceLookup.IdRes.dcnClose);
		closeButton.setOnClickListener(this);
		backButton = rootView.findViewById(ResourceLookup.IdRes.dcnBack);
		backButton.setOnClickListener(this);
		switchToAccountLink = (TextView) rootView
				.findViewById(ResourceLookup.IdRes.dcnSwitchToAccount);
		switchToAccountLink.setOnClickListener(this);
		rootView.findViewById(ResourceLookup.IdRes.dcnRegisterEntry)
				.setOnClickListener(this);
		mainLoginPanel = rootView.findViewById(ResourceLookup.IdRes.dcnAccountLoginPanel);
		loggedInPanel = rootView.findViewById(ResourceLookup.IdRes.dcnLoggedInPanel);
		phoneLoginPanel = rootView.findViewById(ResourceLookup.IdRes.dcnPhoneLoginPanel);
		phoneLoginIcon = (NetworkImageView) rootView
				.findViewById(ResourceLookup.IdRes.dcnPhoneLoginIcon);
		phoneLoginIcon.setOnClickListener(this);
		weiboLoginIcon = (NetworkImageView) rootView
				.findViewById(ResourceLookup.IdRes.dcnAccountLoginIcon);
		weiboLoginIcon.setOnClickListener(this);
		webLoginIcon = (NetworkImageView) rootView.findViewById(ResourceLookup.IdRes.dcnWebLoginIcon);
		webLoginIcon.setOnClickListener(this);
		qqLoginIcon = (NetworkImageView) rootView.findViewById(ResourceLookup.IdRes.dcnQqLoginIcon);
		qqLoginIcon.setOnClickListener(this);
		phoneInputView = phoneLoginPanel.findViewById(ResourceLookup.IdRes.dcnPhoneInputLayout);
		phoneInput = (EditText) phoneLoginPanel.findViewById(ResourceLookup.IdRes.dcnPhoneInput);
		phoneInput.addTextChangedListener(new InputWatcher(phoneInput,
				phoneLoginPanel.findViewById(ResourceLookup.IdRes.dcnPhoneClear), null));
		phoneInput.addTextChangedListener(new AccountTextWatcher2(this));
		sendCodeButton = (Button) phoneLoginPanel.findViewById(ResourceLookup.IdRes.dcnSendCode);
		sendCodeButton.setOnClickListener(this);
		phoneVerifyView = phoneLoginPanel
				.findViewById(ResourceLookup.IdRes.dcnPhoneVerifyLayout);
		registerAccountInput = (EditText) phoneLoginPanel
				.findViewById(ResourceLookup.IdRes.dcnVerifyPhoneInput);
		registerAccountInput.addTextChangedListener(new InputWatcher(
				registerAccountInput, phoneLoginPanel
						.findViewById(ResourceLookup.IdRes.dcnVerifyPhoneClear),
				new TextWatcher() {
					@Override
					public void onTextChanged(CharSequence s, int start, int before, int count) {
					}

					@Override
					public void beforeTextChanged(CharSequence s, int start, int count, int after) {
					}

					@Override
					public void afterTextChanged(Editable s) {
					}
				}));
		registerPasswordInput = (EditText) phoneLoginPanel
				.findViewById(ResourceLookup.IdRes.dcnSmsCodeInput);
		registerPasswordInput.addTextChangedListener(new InputWatcher(
				registerPasswordInput, phoneLoginPanel
						.findViewById(ResourceLookup.IdRes.dcnSmsCodeClear), null));
		registerButton = (Button) phoneLoginPanel
				.findViewById(ResourceLookup.IdRes.dcnPhoneLoginSubmit);
		registerButton.setOnClickListener(this);
		avatarImage = (NetworkImageView) rootView.findViewById(ResourceLookup.IdRes.dcnAvatar);
		accountInput = (EditText) mainLoginPanel.findViewById(ResourceLookup.IdRes.dcnAccountInput);
		accountInput.setOnEditorActionListener(new TextView.OnEditorActionListener()
		{

			@Override
			public boolean onEditorAction(TextView v, int id, KeyEvent event)
			{
				if (id == EditorInfo.IME_ACTION_NEXT)
				{
					passwordInput.requestFocus();
					return true;
				}
				return false;
			}
		});
		accountInput.addTextChangedListener(new InputWatcher(accountInput, mainLoginPanel
				.findViewById(ResourceLookup.IdRes.dcnAccountClear), new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}

		}));
		accountInput.addTextChangedListener(new AccountTextWatcher(this));
		passwordInput = (EditText) mainLoginPanel.findViewById(ResourceLookup.IdRes.dcnPasswordInput);
		passwordInput.addTextChangedListener(new InputWatcher(passwordInput, mainLoginPanel
				.findViewById(ResourceLookup.IdRes.dcnPasswordClear), null));
		passwordInput.setOnEditorActionListener(new PasswordDoneActionListener(this));
		loginButton = mainLoginPanel.findViewById(ResourceLookup.IdRes.dcnLogin);
		loginButton.setOnClickListener(this);
		accountDropDownButton = mainLoginPanel.findViewById(ResourceLookup.IdRes.dcnAccountDropDown);
		accountDropDownButton.setOnClickListener(this);
		forgotPasswordView = mainLoginPanel.findViewById(ResourceLookup.IdRes.dcnForgotPassword);
		forgotPasswordView.setOnClickListener(this);
		phoneLoginLink = (TextView) phoneLoginPanel
				.findViewById(ResourceLookup.IdRes.dcnResendSmscode);
		phoneLoginLink.setOnClickListener(this);

		// Prefills the main panel from the default saved account; with a saved token the real
		// password is replaced by the placeholder, and remarks are fetched for the drop-down.
		DatabaseUtil.getInstance(appContext);
		accounts = DatabaseUtil.getUsers();
		if (accounts.size() > 0)
		{
			UserTO user = pickDefaultUser(accounts);
			ImageUtil.displayImage(appContext, avatarImage, user.getAvatar(), ResourceLookup.DrawableRes.dcnDefaultAvatar, false);
			accountInput.setText(user.getUserName());
			accountInput.setSelection(user.getUserName().length());
			passwordInput.setText(user.getPassword());
			encryptedLoginToken = user.getEncryptedStrV4();
			if (!TextUtils.isEmpty(encryptedLoginToken))
			{
				passwordInput.setText(placeholderPassword);
			}

			accountDropDownButton.setVisibility(View.VISIBLE);
			loadUserRemarks();
		}
		else
		{
			accountDropDownButton.setVisibility(View.GONE);
		}

		// These lists drive loadTopIcons and loadBottomIcons, which show or hide the entry icons
		// each time the panel changes.
		thirdLoginList = DatabaseUtil.getInstance(appContext).getThirdLogins();
		thirdRegistList = DatabaseUtil.getInstance(appContext).getThirdRegists();

		thirdPartyPanel = rootView.findViewById(ResourceLookup.IdRes.dcnRegisterEntries);
		mainPanel = rootView.findViewById(ResourceLookup.IdRes.dcnLoginEntries);
		accountRegisterIcon = (NetworkImageView) thirdPartyPanel.findViewById(ResourceLookup.IdRes.dcnAccountRegisterIcon);
		accountRegisterIcon.setOnClickListener(this);
		emailLoginIcon = (NetworkImageView) thirdPartyPanel.findViewById(ResourceLookup.IdRes.dcnPhoneRegisterIcon);
		emailLoginIcon.setOnClickListener(this);
		mobileLoginIcon = (NetworkImageView) thirdPartyPanel.findViewById(ResourceLookup.IdRes.dcnEmailRegisterIcon);
		mobileLoginIcon.setOnClickListener(this);

		accountLoginPanel = rootView.findViewById(ResourceLookup.IdRes.dcnAccountRegisterPanel);
		loginAccountInput = (EditText) accountLoginPanel.findViewById(ResourceLookup.IdRes.dcnRegisterAccount);
		loginHintText = (TextView) accountLoginPanel.findViewById(ResourceLookup.IdRes.dcnRegisterAccountHint);
		clearAccountButton = accountLoginPanel.findViewById(ResourceLookup.IdRes.dcnAccountClear);
		clearAccountButton.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				loginAccountInput.setText("");
			}
		});
		loginAccountInput.setOnFocusChangeListener(new View.OnFocusChangeListener()
		{

			@Override
			public void onFocusChange(View v, boolean hasFocus)
			{
				if (hasFocus)
				{
					loginHintText.setVisibility(View.GONE);
				}
				else
				{
					boolean empty = TextUtils.isEmpty(loginAccountInput.getText().toString());
					loginHintText.setVisibility(empty ? View.VISIBLE : View.GONE);
				}
			}
		});
		loginAccountInput.addTextChangedListener(new TextWatcher()
		{

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count)
			{
				if (TextUtils.isEmpty(s.toString()))
				{
					loginHintText.setVisibility(View.VISIBLE);
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after)
			{
			}

			@Override
			public void afterTextChanged(Editable s)
			{
			}
		});

		loginPasswordInput = (EditText) accountLoginPanel.findViewById(ResourceLookup.IdRes.dcnRegisterAccountPassword);
		loginPasswordInput.addTextChangedListener(new InputWatcher(loginPasswordInput,
				accountLoginPanel.findViewById(ResourceLookup.IdRes.dcnPasswordClear), null));
		loginPasswordSwitch = (SlipSwitch) accountLoginPanel.findViewById(ResourceLookup.IdRes.dcnPasswordSwitch);
		loginPasswordSwitch.setOnSwitchChangedListener(this);
		loginSubmitButton = accountLoginPanel
				.findViewById(ResourceLookup.IdRes.dcnAccountRegisterSubmit);
		loginSubmitButton.setOnClickListener(this);

		registerPanel = rootView.findViewById(ResourceLookup.IdRes.dcnPhoneRegisterPanel);
		registerPhoneInput = (EditText) registerPanel.findViewById(ResourceLookup.IdRes.dcnRegisterPhone);
		registerPhoneInput.addTextChangedListener(new InputWatcher(registerPhoneInput,
				registerPanel.findViewById(ResourceLookup.IdRes.dcnRegisterPhoneClear), new TextWatcher() {

					@Override
					public void onTextChanged(CharSequence s, int start, int before,
							int count) {
					}

					@Override
					public void beforeTextChanged(CharSequence s, int start, int count,
							int after) {
					}

					@Override
					public void afterTextChanged(Editable s) {
					}
				}));
		verifyCodeInput = (EditText) registerPanel.findViewById(ResourceLookup.IdRes.dcnRegisterSmsCode);
		verifyCodeInput.addTextChangedListener(new InputWatcher(verifyCodeInput,
				registerPanel.findViewById(ResourceLookup.IdRes.dcnRegisterSmsCodeClear), null));
		registerPasswordField = (EditText) registerPanel.findViewById(ResourceLookup.IdRes.dcnRegisterPhonePassword);
		registerPasswordField.addTextChangedListener(new InputWatcher(registerPasswordField,
				registerPanel.findViewById(ResourceLookup.IdRes.dcnRegisterPhonePasswordClear), null));
		registerPasswordSwitch = (SlipSwitch) registerPanel.findViewById(ResourceLookup.IdRes.dcnPasswordSwitch);
		registerPasswordSwitch.setOnSwitchChangedListener(this);
		registerSubmitButton = (Button) registerPanel
				.findViewById(ResourceLookup.IdRes.dcnPhoneRegisterSubmit);
		registerSubmitButton.setOnClickListener(this);
		termsView = registerPanel.findViewById(ResourceLookup.IdRes.dcnRegisterTerms);
		bindHintView = registerPanel.findViewById(ResourceLookup.IdRes.dcnRegisterInputLayout);
		verifyPanel = registerPanel.findViewById(ResourceLookup.IdRes.dcnRegisterVerifyLayout);
		verifyHintLayout = (LinearLayout) registerPanel.findViewById(ResourceLookup.IdRes.dcnRegisterVerifyHint);
		registerHintLink = (TextView) registerPanel
				.findViewById(ResourceLookup.IdRes.dcnRegisterResendCode);
		registerHintLink.setOnClickListener(this);
		resetPanel = rootView.findViewById(ResourceLookup.IdRes.dcnEmailRegisterPanel);
		resetSubmitButton = (Button) resetPanel
				.findViewById(ResourceLookup.IdRes.dcnEmailRegisterSubmit);
		resetSubmitButton.setOnClickListener(this);
		resetHintView = resetPanel.findViewById(ResourceLookup.IdRes.dcnEmailInputLayout);
		resetVerifyPanel = resetPanel
				.findViewById(ResourceLookup.IdRes.dcnEmailVerifyLayout);
		mailHintText = (TextView) resetPanel.findViewById(ResourceLookup.IdRes.dcnOpenMailbox);
		mailHintText.setOnClickListener(this);
		resetAccountInput = (EditText) resetPanel.findViewById(ResourceLookup.IdRes.dcnRegisterEmail);
		resetAccountInput.addTextChangedListener(new InputWatcher(resetAccountInput, resetPanel
				.findViewById(ResourceLookup.IdRes.dcnAccountClear), new TextWatcher() {

					@Override
					public void onTextChanged(CharSequence s, int start, int before, int count) {
					}

					@Override
					public void beforeTextChanged(CharSequence s, int start, int count, int after) {
					}

					@Override
					public void afterTextChanged(Editable s) {
					}
				}));
		resetPasswordInput = (EditText) resetPanel.findViewById(ResourceLookup.IdRes.dcnRegisterEmailPassword);
		resetPasswordInput.addTextChangedListener(new InputWatcher(resetPasswordInput, resetPanel
				.findViewById(ResourceLookup.IdRes.dcnPasswordClear), null));
		resetPasswordSwitch = (SlipSwitch) resetPanel.findViewById(ResourceLookup.IdRes.dcnPasswordSwitch);
		resetPasswordSwitch.setOnSwitchChangedListener(this);
		resetHintLink = (TextView) resetPanel.findViewById(ResourceLookup.IdRes.dcnResendEmail);
		resetHintLink.setOnClickListener(this);
		identityPanel = rootView.findViewById(ResourceLookup.IdRes.dcnIdentityPanel);
		realNameInput = (EditText) identityPanel.findViewById(ResourceLookup.IdRes.dcnRealName);
		idCardInput = (EditText) identityPanel.findViewById(ResourceLookup.IdRes.dcnIdCard);
		identitySubmitButton = (Button) identityPanel.findViewById(ResourceLookup.IdRes.dcnIdentitySubmit);
		identitySubmitButton.setOnClickListener(this);
		realNameInput.addTextChangedListener(new InputWatcher(realNameInput, identityPanel
				.findViewById(ResourceLookup.IdRes.dcnRealNameClear), null));
		idCardInput.addTextChangedListener(new InputWatcher(idCardInput, identityPanel
				.findViewById(ResourceLookup.IdRes.dcnIdCardClear), null));

		// The main panel is the starting panel; loadTopIcons runs now because
		// updatePanelVisibility has not run yet.
		currentPanel = mainLoginPanel;
		loadTopIcons();
	}

	/**
	 * Returns the saved account whose mid equals the stored default id, and falls back to the
	 * first account when none matches or no id above 0 is stored. The list argument only decides
	 * emptiness (null on empty), while the search reads the accounts field.
	 */
	private UserTO pickDefaultUser(List<UserTO> list)
	{
		UserTO matchedTO = null;
		if (list != null && list.size() > 0)
		{
			long uid;
			if ((uid = Util.getFromSharedPreferences(
					"dj__default_account", appContext, -1L)) > 0L)
			{
				Iterator<UserTO> iterator = accounts.iterator();
				while (iterator.hasNext())
				{
					UserTO to = iterator.next();
					if (to.getMid() == uid)
					{
						matchedTO = to;
						break;
					}
				}
			}
			if (matchedTO == null)
			{
				matchedTO = accounts.get(0);
			}
		}

		return matchedTO;
	}

	/**
	 * Finds the saved account typed in the current panel, reading phoneInput on the phone panels
	 * and accountInput elsewhere. A user matches by user name, by the stored ph value against
	 * signParams of the typed text, or by the text equal to the mid in decimal. It returns null
	 * for empty text or no match.
	 */
	UserTO findMatchingUser(List<UserTO> list)
	{
		String strAcc;
		if (currentPanel != phoneLoginPanel && currentPanel != phoneVerifyView)
		{
			strAcc = accountInput.getText().toString().trim();
		}
		else
		{
			strAcc = phoneInput.getText().toString().trim();
		}

		if (TextUtils.isEmpty(strAcc))
		{
			return null;
		}

		if (list != null && list.size() > 0)
		{
			for (UserTO to : accounts) {
				if (to.getUserName().equals(strAcc)
						|| (to.getPh() != null && to.getPh().equals(
								DatabaseUtil.signParams(new String[] { strAcc })))
								|| (strAcc != null && strAcc.equals(String.valueOf(to.getMid())))) {
					return to;
				}
			}
		}

		return null;
	}

	/**
	 * With no announcement URL the step ends at once: progress closes, the saved announcement is
	 * cleared and the view gets a null list. Otherwise a 10 s loading timeout is armed before the
	 * POST-style request (method 1) is queued.
	 */
	private void requestAnnouncements()
	{
		Uri uri = RequestUrls.getAnnouncementsUrl(appContext);
		new StringBuilder("list ann ").append(uri);
		if (uri == null) {
			hideProgress();
			Util.saveAnnouncement(appContext, null);
			rootView.setVisibility(View.VISIBLE);
			announcementView.setMessages((List) null);
			return;
		}

		// 控制加载超时
		handler.sendEmptyMessageDelayed(WHAT_LOADING_TIMEOUT, 10000L);

		DatabaseUtil.getInstance(appContext);

		announcementRequest = new GsonRequest<AnnouncementListTO>(
				1,
				uri.toString(),
				new LoginAnnouncementResponseListener(this, DatabaseUtil.getInstance(appContext)),
				new LoginAnnouncementErrorListener(this), null, AnnouncementListTO.class);

		RequestManager.addRequest(appContext, announcementRequest);
	}

	@Override
	public void onClick(View v)
	{
		// The first chain only switches panels or opens pages. Execution then continues to the
		// button checks below, which return after the first match; views matched by the chain fall
		// through to the bare return near the end.
		int id = v.getId();
		if (id == ResourceLookup.IdRes.dcnRegisterEntry || v == emailLoginIcon) {
			changePanel(registerPanel);
		} else if (v == accountRegisterIcon) {
			changePanel(accountLoginPanel);
		} else if (v == mobileLoginIcon) {
			changePanel(resetPanel);
		} else if (id == ResourceLookup.IdRes.dcnPhoneLoginIcon) {
			changePanel(phoneLoginPanel);
		} else if (id == ResourceLookup.IdRes.dcnAccountLoginIcon || id == ResourceLookup.IdRes.dcnSwitchToAccount) {
			changePanel(mainLoginPanel);
		} else if (id == ResourceLookup.IdRes.dcnWebLoginIcon) {
			openWeblogin();
		} else if (id == ResourceLookup.IdRes.dcnQqLoginIcon) {
			openQqLogin();
		} else if (id == ResourceLookup.IdRes.dcnBack) {
			onBackPressed();
		} else if (id == ResourceLookup.IdRes.dcnClose) {
			if (getActivity() != null) {
				onLoginCancelled();
			}
			close();
		} else if (id == ResourceLookup.IdRes.dcnOpenMailbox) {
			int start = email.indexOf("@");
			String emailString = email.substring(start + 1, email.length());
			String emailUrl = "http://mail." + emailString;
			Util.openBrowser(getActivity(), emailUrl);
		}

		if (v == loginButton) {
			loginWithSavedAccount(false);
			return;
		}
		if (v == registerButton) {
			loginByPhoneNumAndCode(registerAccountInput.getText().toString(),
					registerPasswordInput.getText().toString(), "", null);
			return;
		}
		if (v == sendCodeButton) {
			sendPhoneCode();
			return;
		}
		if (v == accountDropDownButton) {
			if (accountRemarks.size() != 0) {
				toggleAccountDropDown();
				return;
			}
			Toast.makeText(appContext,
					getString(ResourceLookup.StringRes.dcnNoAccountList),
					Toast.LENGTH_SHORT).show();
			return;
		}
		if (v == loginSubmitButton) {
			submitAccount(loginAccountInput.getText().toString(), loginPasswordInput.getText().toString(), 1);
			return;
		}
		if (v == registerSubmitButton) {
			// Second step of phone registration. When the stored certification setting is above 0,
			// the code must be exactly 6 characters, the registration data goes on the identity
			// button's tag and the identity panel opens; otherwise registration is sent straight
			// away as type 2.
			if (currentPanel == verifyPanel) {
				//是否需要认证
				if (Util.getFromSharedPreferences(
						"dj_key_need_certification",
						appContext, 0) > 0) {

					if (verifyCodeInput.getText().toString().length() != 6) {
						Toast.makeText(appContext, "请输入正确的验证码", Toast.LENGTH_SHORT).show();
						return;
					}
					Bundle bundle = new Bundle();
					bundle.putString("type", "phone");
					bundle.putInt("account_type", 2);
					bundle.putString("phoneNum", phoneNumber);
					bundle.putString("email", "");
					bundle.putString("password", registerPassword);
					identitySubmitButton.setTag(bundle);
					changePanel(identityPanel);
					return;
				}
				registerAccount(2, phoneNumber, "", registerPassword, null, null);
				return;
			}
			// First step: the phone and password are kept in fields for the second step, then the
			// account is checked as type 2 with phone validation.
			registerPassword = registerPasswordField.getText().toString();
			phoneNumber = registerPhoneInput.getText().toString();
			submitAccount(phoneNumber, registerPassword, 2);
			return;
		}
		// The email panel works like the phone one: the first step checks the address as type 3,
		// and on the verify view registration is sent with the stored email and password.
		if (v == resetSubmitButton) {
			if (currentPanel == resetVerifyPanel) {
				registerAccount(3, "", email, registerPassword, null, null);
				return;
			}
			registerPassword = resetPasswordInput.getText().toString();
			email = resetAccountInput.getText().toString();
			submitAccount(email, registerPassword, 3);
			return;
		}
		// phoneLoginLink and registerHintLink both skip this block and resend the SMS code through
		// the sendPhoneCode call at the end.
		if (v != phoneLoginLink && v != registerHintLink) {
			if (v == resetHintLink) {
				verifyCaptcha(resetAccountInput.getText().toString());
				return;
			}
			if (v == forgotPasswordView) {
				String title = appContext
						.getString(ResourceLookup.StringRes.dcnFindPassword);
				Intent intent;
				(intent = new Intent()).putExtra("KEY_POSITION", 5);
				intent.putExtra("KEY_LINK", "http://oauth.example/auth/goFindPwdWay.html?display=wap");
				intent.putExtra("KEY_TITLE", title);
				intent.putExtra("KEY_SHOW_TITLE_BAR", false);
				intent.putExtra("KEY_THEME", ResourceLookup.StyleRes.dcnWebTheme);
				intent.setClass(appContext, SdkActivity.class);
				startActivity(intent);
				return;
			}
			// Checks the real-name inputs in order (both empty, name empty, ID empty,
			// IdCardValidator) and stops at the first failing check with its own toast.
			if (v == identitySubmitButton) {

				String name = realNameInput
						.getText().toString().trim();
				String idCard = idCardInput
						.getText().toString().trim();

				if (TextUtils.isEmpty(name)
						&& TextUtils.isEmpty(idCard)) {
					Toast.makeText(appContext,
							"请输入姓名和身份证号码",
							Toast.LENGTH_SHORT).show();
					return;
				}

				if (TextUtils.isEmpty(name)) {
					Toast.makeText(appContext, "请输入姓名",
							Toast.LENGTH_SHORT).show();
					return;
				}
				if (TextUtils.isEmpty(idCard)) {
					Toast.makeText(appContext,
							"请输入身份证号码",
							Toast.LENGTH_SHORT).show();
					return;
				}

				if (!IdCardValidator.isValid(idCard)) {
					Toast.makeText(appContext,
							"身份证号码校验失败，请重新输入",
							Toast.LENGTH_SHORT).show();
					return;
				}

				// The tag bundle was placed before the identity panel was shown. Its type chooses
				// which request is resent with the name and ID number added; an empty or unknown
				// type sends nothing.
				Bundle bundle = (Bundle) identitySubmitButton
						.getTag();
				String type = bundle.getString("type");
				if (!TextUtils.isEmpty(type)) {
					if (type.equals("phone")) {
						registerAccount(
								bundle.getInt("account_type"),
								bundle.getString("phoneNum"),
								bundle.getString("email"),
								bundle.getString("password"), name,
								idCard);
						return;
					}
					if (type.equals("qq")) {
						loginByQq(bundle.getString("code"),
								bundle.getString("openid"),
								bundle.getString("access_token"),
								bundle.getString("nickname"),
								bundle.getString("gender"),
								name,
								idCard);
						return;
					}
					if (type.equals("sina")) {
						loginBySina(bundle.getString("code"),
								bundle.getString("openid"),
								bundle.getString("access_token"),
								bundle.getString("nickname"),
								bundle.getString("gender"),
								name,
								idCard);
					}
				}
			}
			return;
		}
		sendPhoneCode();
	}

	/**
	 * Drops every pending timer or deferred-login message so nothing fires after the window goes
	 * away. It reports code 2002 with the cancel text only if no user is logged in.
	 */
	private void onLoginCancelled() {
		handler.removeMessages(WHAT_ANNOUNCE_LOADED);
		handler.removeMessages(WHAT_AUTO_LOGIN);
		handler.removeMessages(WHAT_LOGIN_TIMEOUT);
		handler.removeMessages(WHAT_ACCOUNT_REGISTER);
		handler.removeMessages(WHAT_LOADING_TIMEOUT);

		if (!Util.isLogined(appContext) && CallbackHolder.loginCallbackListener != null) {
			CallbackHolder.loginCallbackListener.callback(2002,
					new LoginInfo(appContext.getString(ResourceLookup.StringRes.dcnLoginCancelled)));
		}
	}

	/**
	 * Returns true when a panel step was undone; otherwise the window is treated as cancelled, and
	 * false lets the caller handle the back press.
	 */
	@Override
	public final boolean onBackPressed()
	{
		boolean handled = navigateBack();
		if (!handled)
		{
			onLoginCancelled();
		}
		return handled;
	}

	/**
	 * Maps each panel to the one it came from, and each nested verify view to its parent panel.
	 * The logged-in panel instead abandons the running login and returns to the main panel. It
	 * returns false for the main and identity panels, which have no previous step.
	 */
	private boolean navigateBack()
	{
		View backTo = null;
		if (currentPanel == phoneLoginPanel)
		{
			backTo = mainLoginPanel;
		}
		else if (currentPanel == phoneVerifyView)
		{
			backTo = phoneLoginPanel;
		}
		else if (currentPanel == accountLoginPanel)
		{
			backTo = mainLoginPanel;
		}
		else if (currentPanel == verifyPanel)
		{
			backTo = registerPanel;
		}
		else if (currentPanel == registerPanel)
		{
			backTo = mainLoginPanel;
		}
		else if (currentPanel == resetVerifyPanel)
		{
			backTo = resetPanel;
		}
		else if (currentPanel == resetPanel)
		{
			backTo = mainLoginPanel;
		}
		else if (currentPanel == loggedInPanel)
		{
			resetLoginState();
			changePanel(mainLoginPanel);
			mainPanel.setVisibility(View.VISIBLE);
			return true;
		}

		if (backTo == null)
		{
			return false;
		}

		if (backTo == mainLoginPanel)
		{
			thirdPartyPanel.setVisibility(View.GONE);
		}
		// Plays the backward animations, unlike changePanel's forward ones, and sets currentPanel
		// directly. Going from a verify view to its parent leaves the parent visible, and
		// updatePanelVisibility then hides the verify view inside it.
		final Animation myAnim = AnimationUtils.loadAnimation(appContext, ResourceLookup.AnimRes.dcnBackOut);
		currentPanel.startAnimation(myAnim);
		currentPanel.setVisibility(View.GONE);
		final Animation inAnim = AnimationUtils.loadAnimation(appContext, ResourceLookup.AnimRes.dcnBackIn);
		backTo.startAnimation(inAnim);
		backTo.setVisibility(View.VISIBLE);
		updatePanelVisibility(backTo);

		return true;
	}

	/**
	 * Sends the email verification request for the given address with the stored registerPassword;
	 * the reply goes to SendEmailResponseListener, while a network error closes the progress
	 * dialog, reports 2001 and clears requestPending.
	 */
	void verifyCaptcha(String address)
	{
		if (!Util.checkNet(getActivity()))
		{
			return;
		}
		requestPending = true;
		showProgress(appContext.getString(ResourceLookup.StringRes.dcnSendingEmail));

		final Uri uri = RequestUrls.getEmailVerifyUri(appContext, address, registerPassword);
		GsonRequest<BaseTO> request = new GsonRequest<BaseTO>(
				1,
				uri.toString(),
				new SendEmailResponseListener(this),
				new Response.ErrorListener()
				{
					@Override
					public void onErrorResponse(VolleyError error)
					{
						hideProgress();
						showToast(appContext.getString(ResourceLookup.StringRes.dcnRequestFailed));

						if (CallbackHolder.loginCallbackListener != null)
						{
							CallbackHolder.loginCallbackListener.callback(2001,
									new LoginInfo((error == null) ? "" : error.getMessage()));
						}

						requestPending = false;
					}
				}, null, BaseTO.class);
		RequestManager.addRequest(appContext, request);
	}

	/**
	 * Sends an SMS code to the phone typed in the current panel, using type 1 from the register
	 * panel and type 2 from the phone login panels; the reply listener is chosen by the same panel
	 * test.
	 */
	final void sendPhoneCode()
	{
		if (!Util.hasConnectedNetwork(appContext)) {
			showToast(appContext
					.getString(ResourceLookup.StringRes.dcnNoNetwork));
			return;
		}

		String account;
		int accountType;
		if (currentPanel != phoneLoginPanel && currentPanel != phoneVerifyView) {
			account = registerPhoneInput.getText().toString();
			TextView helper = (TextView) registerPanel
					.findViewById(ResourceLookup.IdRes.dcnSmsCodeSentHint);
			String msg = getString(ResourceLookup.StringRes.dcnSmsCodeSent);

			String nums = account;
			// Masks the phone number for the sent-code hint: with at least 7 characters the first
			// three are kept, four asterisks replace the next four, and the rest follows. For
			// example "12345678901" becomes "123****8901"; shorter text is shown unmasked.
			String middle = nums.length() >= 7 ? nums.substring(0, 3) + "****" + nums.substring(7) : nums;

			helper.setText(msg.replace("手机", middle));
			accountType = 1;
		} else {
			account = phoneInput.getText().toString();
			// Copies the phone into the verify view's phone box so the later
			// loginByPhoneNumAndCode call reads the same number.
			registerAccountInput.setText(phoneInput.getText());
			accountType = 2;
		}
		if (TextUtils.isEmpty(account))
		{
			showToast(appContext.getString(ResourceLookup.StringRes.dcnPhoneEmpty));
			return;
		}
		// Same rule as validatePhone: Util.isPhone must accept it and it may be at most 11
		// characters long.
		if (!Util.isPhone(account) || account.length() > 11) {
			showToast(appContext
					.getString(ResourceLookup.StringRes.dcnPhoneInvalid));
			return;
		}
		requestPending = true;
		showProgress(appContext
				.getString(ResourceLookup.StringRes.dcnSendingSmsCode));

		final Uri uri = RequestUrls.getSmsCodeUri(appContext, account, accountType);
		GsonRequest<BaseTO> request = new GsonRequest<BaseTO>(
				1,
				uri.toString(),
				currentPanel == phoneLoginPanel || currentPanel == phoneVerifyView
						? new PhoneLoginCodeResponseListener(this) : new RegisterOrResetCodeResponseListener(this),
				new Response.ErrorListener()
				{
					@Override
					public void onErrorResponse(VolleyError error)
					{
						hideProgress();
						showToast(appContext.getString(ResourceLookup.StringRes.dcnRequestFailed));

						if (CallbackHolder.loginCallbackListener != null)
						{
							CallbackHolder.loginCallbackListener.callback(2001,
									new LoginInfo((error == null) ? "" : error.getMessage()));
						}

						requestPending = false;
					}
				}, null, BaseTO.class);
		RequestManager.addRequest(appContext, request);
	}

	/**
	 * Sends a registration request whose reply goes to LoginResponseListener, so a successful
	 * registration continues as a login. Only type 2 sends the SMS code from verifyCodeInput; the
	 * other types send an empty captcha. The name and idcard arguments are null unless the
	 * identity panel supplied them.
	 */
	private void registerAccount(int accountType, String phoneNum, String email,
			String password, String name, String idcard)
	{
		if (requestPending)
		{
			return;
		}
		if (!Util.checkNet(getActivity())) {
			return;
		}

		new StringBuilder("phoneNum = ").append(phoneNum)
		.append(" email = ").append(email).append(" password = ")
		.append(password);

		String captcha = "";
		if (2 == accountType) {
			captcha = verifyCodeInput.getText().toString();
		}
		requestPending = true;
		showProgress("正在校验...");

		final Uri uri = RequestUrls.getRegisterUri(appContext, phoneNum, email, captcha, password, name, idcard);

		GsonRequest<UserTO> request = new GsonRequest<UserTO>(
				1,
				uri.toString(),
				new LoginResponseListener(this),
				new Response.ErrorListener()
				{
					@Override
					public void onErrorResponse(VolleyError error)
					{
						// A reply arriving after the fragment is detached is ignored, which also
						// leaves requestPending set.
						if (getActivity() == null) {
							return;
						}
						hideProgress();
						showToast(appContext.getString(ResourceLookup.StringRes.dcnRequestFailed));

						if (CallbackHolder.loginCallbackListener != null)
						{
							CallbackHolder.loginCallbackListener.callback(2001,
									new LoginInfo((error == null) ? "" : error.getMessage()));
						}

						requestPending = false;
					}
				}, null, UserTO.class);
		RequestManager.addRequest(appContext, request);
	}

	/**
	 * First step of each registration panel: validates the name by type (1 user name, 2 phone, 3
	 * email) and then the password, and asks the server to check the account;
	 * AccountTypeResponseListener gets the type and name to continue.
	 */
	private void submitAccount(final String username, String password, final int accountType)
	{
		new StringBuilder("account = ").append(username)
		.append(" ,password = ").append(password).append(" ,accountType = ")
		.append(accountType);
		if (requestPending)
		{
			return;
		}
		if (!Util.hasConnectedNetwork(appContext)) {
			showToast(appContext
					.getString(ResourceLookup.StringRes.dcnNoNetwork));
			return;
		}
		if (accountType == 1) {
			if (!validateUsername(username)) {
				return;
			}
		} else if (accountType == 2) {
			if (!validatePhone(username)) {
				return;
			}
		} else if (accountType == 3) {
			if (!validateEmail(username)) {
				return;
			}
		}
		if (!validatePassword(password)) {
			return;
		}

		requestPending = true;
		showProgress(appContext.getString(ResourceLookup.StringRes.dcnCheckingAccount));

		final Uri uri = RequestUrls.getCheckAccountUri(appContext, username, String.valueOf(accountType));
		GsonRequest<BaseTO> request = new GsonRequest<BaseTO>(
				1,
				uri.toString(),
				new AccountTypeResponseListener(this, accountType, username),
				new Response.ErrorListener() {
					@Override
					public void onErrorResponse(
							VolleyError error) {
						if (getActivity() == null) {
							return;
						}
						hideProgress();
						showToast(appContext.getString(ResourceLookup.StringRes.dcnRequestFailed));

						if (CallbackHolder.loginCallbackListener != null)
						{
							CallbackHolder.loginCallbackListener.callback(2001,
									new LoginInfo((error == null) ? ""
											: error.getMessage()));
						}

						requestPending = false;
					}
				}, null, BaseTO.class);
		RequestManager.addRequest(appContext, request);
	}

	/**
	 * Sends a QQ third-party login with the SDK's openid and token, the device's own line number
	 * and optional real-name data; the success listener keeps the same arguments so it can resend
	 * them.
	 */
	private void loginByQq(String from, String openId, String accessToken, String nickname,
			String gender, String name, String idcard) {
		if (thirdPartyRequesting) {
			return;
		}
		if (!Util.checkNet(getActivity())) {
			return;
		}

		thirdPartyRequesting = true;

		final String p = getLocalPhoneNumber();

		showProgress(appContext.getString(ResourceLookup.StringRes.dcnLoggingIn));

		final Uri uri = RequestUrls.getThirdLoginUri(appContext, "qq");

		HashMap params = RequestUrls.getThirdLoginParams(from, openId, accessToken, nickname, gender, p, name, idcard);

		GsonRequest<UserTO> request = new GsonRequest<UserTO>(
				1,
				uri.toString(),
				new QqLoginResponseListener(this, from, openId, accessToken, nickname, gender),
				new UserLoginErrorListener(this), params, UserTO.class);

		RequestManager.addRequest(appContext, request);
	}

	/**
	 * Same as loginByQq for a Sina login from the web callback, with an empty access token, and
	 * with an error listener that clears thirdPartyRequesting itself.
	 */
	private void loginBySina(String from, String openId, String accessToken,
			String nickname, String gender, String name, String idcard) {

		if (thirdPartyRequesting) {
			return;
		}
		if (!Util.checkNet(appContext)) {
			return;
		}

		thirdPartyRequesting = true;

		final String p = getLocalPhoneNumber();

		showProgress(appContext.getString(ResourceLookup.StringRes.dcnLoggingIn));

		final Uri uri = RequestUrls.getThirdLoginUri(appContext, "sina");

		HashMap params = RequestUrls.getThirdLoginParams(from, openId, accessToken, nickname, gender, p, name, idcard);

		GsonRequest<UserTO> request = new GsonRequest<UserTO>(
				1,
				uri.toString(),
				new SinaLoginResponseListener(this, from, openId, accessToken, nickname, gender),
				new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						if (getActivity() == null) {
							return;
						}
						hideProgress();
						showToast(appContext
								.getString(ResourceLookup.StringRes.dcnLoginFailed));

						if (CallbackHolder.loginCallbackListener != null)
						{
							CallbackHolder.loginCallbackListener.callback(2001,
									new LoginInfo((error == null) ? "" : error
											.getMessage()));
						}

						thirdPartyRequesting = false;
					}
				}, params, UserTO.class);

		RequestManager.addRequest(appContext, request);

	}

	/**
	 * Returns the SIM line number with a leading "+86" removed, so "+86" followed by 11 digits
	 * gives just the 11 digits. Whatever TelephonyManager returns otherwise, including null, is
	 * passed on unchanged.
	 */
	private String getLocalPhoneNumber() {
		TelephonyManager tm = (TelephonyManager) appContext
				.getSystemService(Context.TELEPHONY_SERVICE);
		String tel = tm.getLine1Number();
		if (tel != null && tel.startsWith("+86")) {
			tel = tel.substring(3, tel.length());
		}
		return tel;
	}

	/**
	 * Registers the account typed in the account-register panel. It returns silently after a
	 * success, while a third-party request runs or without network, and otherwise validates like
	 * validateUsername and validatePassword before sending.
	 */
	void loginWithVerify(String extra, GtSecondVerifyTO verifyTO)
	{
		if (loginSucceeded)
		{
			return;
		}
		if (thirdPartyRequesting)
		{
			return;
		}
		if (!Util.checkNet(getActivity()))
		{
			return;
		}

		String accName = loginAccountInput.getText().toString();
		String password = loginPasswordInput.getText().toString();

		if (TextUtils.isEmpty(accName))
		{
			showToast(appContext.getString(ResourceLookup.StringRes.dcnAccountEmpty));
			return;
		}
		if (accName.length() < 2)
		{
			showToast(appContext.getString(ResourceLookup.StringRes.dcnAccountTooShort));
			return;
		}
		// Name rules in order: at least 2 characters, a letter first, then 2 to 10 letters, digits
		// or underscores. For example "a1" passes, "1ab" fails the first-letter check and
		// "abcdefghijk" (11 characters) fails the pattern.
		if (!accName.substring(0, 1).matches("[a-zA-Z]"))
		{
			showToast(appContext.getString(ResourceLookup.StringRes.dcnAccountFirstLetter));
			return;
		}
		if (!accName.matches("^[A-Za-z0-9_]{2,10}$"))
		{
			showToast(appContext.getString(ResourceLookup.StringRes.dcnAccountInvalid));
			return;
		}
		if (TextUtils.isEmpty(password))
		{
			showToast(appContext.getString(ResourceLookup.StringRes.dcnPasswordEmpty));
			return;
		}
		if (password.length() < 6 || password.length() > 16)
		{
			showToast(appContext.getString(ResourceLookup.StringRes.dcnPasswordLength));
			return;
		}
		if (!password.matches("[A-Za-z0-9]+"))
		{
			showToast(appContext.getString(ResourceLookup.StringRes.dcnPasswordInvalid));
			return;
		}
		thirdPartyRequesting = true;
		showProgress(appContext.getString(ResourceLookup.StringRes.dcnRegistering));

		final Uri uri = RequestUrls.getAccountRegisterUri(appContext, extra, accName,
				password, verifyTO);
		userRequest = new GsonRequest<UserTO>(
				1,
				uri.toString(),
				new RegisterResponseListener(this),
				new RegisterErrorListener(this), null, UserTO.class);

		RequestManager.addRequest(appContext, userRequest);

	}

	/**
	 * Logs in with a phone number and a 6-character SMS code. phoneToken and the second-verify
	 * object are passed through to the URL so the reply listener can resend them after a verify
	 * step. No pending flag guards this call.
	 */
	public final void loginByPhoneNumAndCode(final String phoneNum, final String phoneVerify,
			String phoneToken, final GtSecondVerifyTO to) {
		if (!Util.hasConnectedNetwork(appContext)) {
			showToast(appContext
					.getString(ResourceLookup.StringRes.dcnNoNetwork));
			return;
		}
		if (!validatePhone(phoneNum)) {
			return;
		}
		if (!validateSmsCode(phoneVerify)) {
			return;
		}

		final Uri uri = RequestUrls.getPhoneLoginUri(appContext, phoneNum, phoneVerify, phoneToken, to);
		new StringBuilder("loginByPhoneNumAndCode uri = ").append(uri);
		GsonRequest<UserTO> request = new GsonRequest<UserTO>(
				1,
				uri.toString(),
				new LoginResponseListener(this, phoneNum, phoneVerify),
				new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						if (getActivity() == null) {
							return;
						}
						hideProgress();
						showToast(appContext
								.getString(ResourceLookup.StringRes.dcnLoginFailed));

						if (CallbackHolder.loginCallbackListener != null)
						{
							CallbackHolder.loginCallbackListener.callback(2001,
									new LoginInfo((error == null) ? "" : error
											.getMessage()));
						}

						if (secondVerifier != null) {
							secondVerifier = null;
						}
					}
				}, null, UserTO.class);
		RequestManager.addRequest(appContext, request);
	}

	/**
	 * Opens the web login page in SdkActivity for a result; nothing happens until loadTopIcons has
	 * found an enabled type-4 entry and set webLoginUrl.
	 */
	private void openWeblogin() {
		if (!Util.checkNet(getActivity())) {
			return;
		}
		if (!TextUtils.isEmpty(webLoginUrl)) {
			Intent intent;
			(intent = new Intent(getActivity(), SdkActivity.class)).putExtra(
					"KEY_LINK", webLoginUrl);
			intent.putExtra("KEY_POSITION", 10);
			intent.putExtra("KEY_THEME", ResourceLookup.StyleRes.dcnWebTheme);
			startActivityForResult(intent, REQUEST_SDK_WEB);
		}
	}

	/**
	 * Requires the QQ app to be installed. The SDK objects are created lazily, and an existing
	 * valid session is logged out first so every tap starts a fresh sign-in. Any exception,
	 * including one left by a failed initQq, ends in the "error" toast.
	 */
	private void openQqLogin() {
		if (!Util.checkNet(getActivity())) {
			return;
		}
		if (!Util.isAppInstalled(appContext, "com.tencent.mobileqq")) {
			Toast.makeText(appContext, "请安装手机QQ客户端", Toast.LENGTH_SHORT).show();
			return;
		}

		try {
			if (qqAuth == null || tencent == null) {
				initQq();
			}
			if (!qqAuth.isSessionValid()) {
				tencent.login(getActivity(), "all", qqLoginListener);
				return;
			}
			qqAuth.logout(appContext);
			tencent.login(getActivity(), "all", qqLoginListener);
		} catch (Exception e) {
			e.printStackTrace();
			Toast.makeText(appContext, "error", Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Creation errors are only printed, leaving qqAuth or tencent null for openQqLogin's catch to
	 * handle.
	 */
	private void initQq() {
		try {
			qqAuth = QQAuth.createInstance(qqAppId, appContext);
			tencent = Tencent.createInstance(qqAppId, appContext);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Requests the QQ profile with the current session's token; the reply reaches qqLoginListener.
	 */
	void fetchQqUserInfo() {
		if (qqAuth != null && qqAuth.isSessionValid()) {
			qqUserInfo = new UserInfo(appContext, qqAuth.getQQToken());
			qqUserInfo.getUserInfo(qqLoginListener);
		}
	}

	/**
	 * Each switch toggles its own password box between visible and masked text. When the box has
	 * focus, the cursor is put back at the end of the text.
	 */
	@Override
	public final void onSwitchChanged(SlipSwitch source, boolean on)
	{
		if (source == loginPasswordSwitch)
		{
			if (on)
			{
				loginPasswordInput.setTransformationMethod(HideReturnsTransformationMethod
						.getInstance());
			}
			else
			{
				loginPasswordInput.setTransformationMethod(PasswordTransformationMethod
						.getInstance());
			}
			if (loginPasswordInput.isFocused())
			{
				Editable etext = loginPasswordInput.getText();
				Selection.setSelection(etext, etext.length());
				return;
			}
		}
		else if (source == registerPasswordSwitch)
		{
			if (on)
			{
				registerPasswordField.setTransformationMethod(HideReturnsTransformationMethod
						.getInstance());
			}
			else
			{
				registerPasswordField.setTransformationMethod(PasswordTransformationMethod
						.getInstance());
			}
			if (registerPasswordField.isFocused())
			{
				Editable etext = registerPasswordField.getText();
				Selection.setSelection(etext, etext.length());
				return;
			}
		}
		else if (source == resetPasswordSwitch)
		{
			if (on)
			{
				resetPasswordInput.setTransformationMethod(HideReturnsTransformationMethod
						.getInstance());
			}
			else
			{
				resetPasswordInput.setTransformationMethod(PasswordTransformationMethod
						.getInstance());
			}
			CharSequence etext;
			if (resetPasswordInput.isFocused() && (etext = resetPasswordInput.getText()) instanceof Spannable)
			{
				Selection.setSelection((Spannable) etext, etext.length());
			}
		}
	}

	/**
	 * Hides the keyboard, hides the current panel with the forward-out animation and shows the new
	 * one. A nested verify view is first replaced by its parent panel, because hiding only the
	 * nested view would leave the parent on screen. Asking for the panel already current does
	 * nothing.
	 */
	public final void changePanel(View panel)
	{
		if (currentPanel == panel)
		{
			return;
		}
		InputMethodManager imm = (InputMethodManager) appContext
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		Activity activity = getActivity();
		if (imm.isActive() && activity != null
				&& activity.getWindow().getCurrentFocus() != null) {
			imm.hideSoftInputFromWindow(activity.getWindow().getCurrentFocus().getWindowToken(),
					InputMethodManager.HIDE_NOT_ALWAYS);
		}

		if (currentPanel == phoneVerifyView)
		{
			currentPanel = phoneLoginPanel;
		}
		else if (currentPanel == resetVerifyPanel)
		{
			currentPanel = resetPanel;
		}
		else if (currentPanel == verifyPanel)
		{
			currentPanel = registerPanel;
		}

		final Animation myAnim = AnimationUtils.loadAnimation(appContext, ResourceLookup.AnimRes.dcnForwardOut);
		currentPanel.startAnimation(myAnim);
		currentPanel.setVisibility(View.GONE);
		final Animation inAnim = AnimationUtils.loadAnimation(appContext, ResourceLookup.AnimRes.dcnForwardIn);
		panel.startAnimation(inAnim);
		panel.setVisibility(View.VISIBLE);
		updatePanelVisibility(panel);
	}

	/**
	 * Records the panel and sets the chrome for it. The avatar shows a saved user's picture only
	 * on the main, logged-in and phone panels, and the default picture elsewhere. Each branch sets
	 * back, close, entry rows and icons for its panel.
	 */
	void updatePanelVisibility(View panel)
	{
		currentPanel = panel;
		if (panel != mainLoginPanel && panel != loggedInPanel
				&& panel != phoneLoginPanel && panel != phoneVerifyView)
		{
			avatarImage.setImageUrl("", null);
			avatarImage.setDefaultImageResId(ResourceLookup.DrawableRes.dcnDefaultAvatar);
		}
		else
		{
			final UserTO user = findMatchingUser(accounts);
			if (user != null)
			{
				ImageUtil.displayImage(appContext, avatarImage, user.getAvatar(),
						ResourceLookup.DrawableRes.dcnDefaultAvatar, false);
			}
			else
			{
				avatarImage.setImageUrl("", null);
				avatarImage.setDefaultImageResId(ResourceLookup.DrawableRes.dcnDefaultAvatar);
			}
		}
		if (currentPanel == mainLoginPanel)
		{
			backButton.setVisibility(View.GONE);
			thirdPartyPanel.setVisibility(View.GONE);
			mainPanel.setVisibility(View.VISIBLE);
			phoneLoginIcon.setVisibility(View.VISIBLE);
			weiboLoginIcon.setVisibility(View.GONE);
			closeButton.setVisibility(View.VISIBLE);
			if (accounts.size() > 0)
			{
				accountDropDownButton.setVisibility(View.VISIBLE);
			}
			else
			{
				accountDropDownButton.setVisibility(View.GONE);
			}
		}
		else if (currentPanel == phoneLoginPanel)
		{
			phoneLoginIcon.setVisibility(View.GONE);
			weiboLoginIcon.setVisibility(View.VISIBLE);
			phoneInputView.setVisibility(View.VISIBLE);
			phoneVerifyView.setVisibility(View.GONE);
		}
		else if (currentPanel == phoneVerifyView)
		{
			phoneLoginIcon.setVisibility(View.GONE);
			weiboLoginIcon.setVisibility(View.VISIBLE);
			phoneInputView.setVisibility(View.GONE);
			phoneVerifyView.setVisibility(View.VISIBLE);
		}
		else if (currentPanel == registerPanel)
		{
			// The register panel also hosts the verify view, so this branch restores its
			// first-step parts (terms, input layout, "next" text) and hides the verify parts.
			registerPanel.setVisibility(View.VISIBLE);
			backButton.setVisibility(View.GONE);
			mainPanel.setVisibility(View.GONE);
			thirdPartyPanel.setVisibility(View.VISIBLE);
			registerSubmitButton.setText(ResourceLookup.StringRes.dcnNext);
			emailLoginIcon.setVisibility(View.GONE);
			accountRegisterIcon.setVisibility(View.VISIBLE);
			mobileLoginIcon.setVisibility(View.VISIBLE);
			termsView.setVisibility(View.VISIBLE);
			bindHintView.setVisibility(View.VISIBLE);
			verifyPanel.setVisibility(View.GONE);
			verifyHintLayout.setVisibility(View.GONE);
		}
		else if (currentPanel == verifyPanel)
		{
			registerPanel.setVisibility(View.VISIBLE);
			backButton.setVisibility(View.VISIBLE);
			thirdPartyPanel.setVisibility(View.GONE);
			termsView.setVisibility(View.GONE);
			bindHintView.setVisibility(View.GONE);
			verifyPanel.setVisibility(View.VISIBLE);
			verifyHintLayout.setVisibility(View.VISIBLE);
			//是否需要认证
			if (Util.getFromSharedPreferences(
					"dj_key_need_certification",
					appContext, 0) > 0) {
				registerSubmitButton.setText(ResourceLookup.StringRes.dcnNextCertification);
			} else {
				registerSubmitButton.setText(ResourceLookup.StringRes.dcnSubmit);
			}
		}
		else if (currentPanel == accountLoginPanel)
		{
			backButton.setVisibility(View.GONE);
			thirdPartyPanel.setVisibility(View.VISIBLE);
			accountRegisterIcon.setVisibility(View.GONE);
			emailLoginIcon.setVisibility(View.VISIBLE);
			mobileLoginIcon.setVisibility(View.VISIBLE);
		}
		else if (currentPanel == resetPanel)
		{
			backButton.setVisibility(View.GONE);
			thirdPartyPanel.setVisibility(View.VISIBLE);
			resetSubmitButton.setText(ResourceLookup.StringRes.dcnNext);
			mobileLoginIcon.setVisibility(View.GONE);
			emailLoginIcon.setVisibility(View.VISIBLE);
			accountRegisterIcon.setVisibility(View.VISIBLE);
			resetHintView.setVisibility(View.VISIBLE);
			resetVerifyPanel.setVisibility(View.GONE);
		}
		else if (currentPanel == resetVerifyPanel)
		{
			backButton.setVisibility(View.VISIBLE);
			thirdPartyPanel.setVisibility(View.GONE);
			resetHintView.setVisibility(View.GONE);
			resetVerifyPanel.setVisibility(View.VISIBLE);
			resetSubmitButton.setText(ResourceLookup.StringRes.dcnSubmit);
		}
		else if (currentPanel == identityPanel)
		{
			backButton.setVisibility(View.GONE);
			mainPanel.setVisibility(View.GONE);
			thirdPartyPanel.setVisibility(View.GONE);
		}
		else
		{
			// Reached for the logged-in panel, which keeps neither back nor close.
			backButton.setVisibility(View.VISIBLE);
			closeButton.setVisibility(View.GONE);
			backButton.setVisibility(View.GONE);
		}

		// Runs after the branches above, so an entry icon the main-panel branch made visible is
		// hidden again when no enabled entry of its type exists.
		loadTopIcons();
		loadBottomIcons();
	}

	/**
	 * Applies the server-provided top entries: types 1 to 4 load icons for the account, phone, QQ
	 * and web entries, and type 4 also sets webLoginUrl. Disabled or missing types 2, 3 and 4 hide
	 * their icon; this method never makes an icon visible.
	 */
	private void loadTopIcons() {
		boolean phoneAdded = false, qqAdded = false, webAdded = false;

		for (int i = 0; i < thirdLoginList.size(); i++) {

			if (1 == thirdLoginList.get(i).getType()
					&& thirdLoginList.get(i).isEnabled()) {
				ImageUtil.displayImage(appContext, weiboLoginIcon,
						thirdLoginList.get(i).getIcon(), ResourceLookup.DrawableRes.dcnIconAccount, false);
			} else if (2 == thirdLoginList.get(i).getType()
					&& thirdLoginList.get(i).isEnabled()) {
				phoneAdded = true;
				ImageUtil.displayImage(appContext, phoneLoginIcon,
						thirdLoginList.get(i).getIcon(), ResourceLookup.DrawableRes.dcnIconPhone, false);
			} else if (3 == thirdLoginList.get(i).getType()
					&& thirdLoginList.get(i).isEnabled()) {
				qqAdded = true;
				ImageUtil.displayImage(appContext, qqLoginIcon,
						thirdLoginList.get(i).getIcon(), ResourceLookup.DrawableRes.dcnIconQq, false);
			} else if (4 == thirdLoginList.get(i).getType()
					&& thirdLoginList.get(i).isEnabled()) {
				webAdded = true;
				ImageUtil.displayImage(appContext, webLoginIcon,
						thirdLoginList.get(i).getIcon(), ResourceLookup.DrawableRes.dcnIconWeb, false);
				webLoginUrl = RequestUrls.getWebLoginUrl(thirdLoginList.get(i).getUrl());
			}
		}

		if (!phoneAdded) {
			phoneLoginIcon.setVisibility(View.GONE);
		}
		if (!qqAdded) {
			qqLoginIcon.setVisibility(View.GONE);
		}
		if (!webAdded) {
			webLoginIcon.setVisibility(View.GONE);
		}
	}

	/**
	 * Bottom registration entries: type 1 loads emailLoginIcon, which opens the phone register
	 * panel, type 2 accountRegisterIcon and type 3 mobileLoginIcon, which opens the email panel.
	 * Only types 2 and 3 are hidden when absent.
	 */
	private void loadBottomIcons()
	{
		boolean accountAdded = false, emailAdded = false;
		for (int i = 0; i < thirdRegistList.size(); i++)
		{
			if (1 == thirdRegistList.get(i).getType()
					&& thirdRegistList.get(i).isEnabled())
			{
				ImageUtil.displayImage(appContext, emailLoginIcon,
						thirdRegistList.get(i).getIcon(), ResourceLookup.DrawableRes.dcnIconPhone, false);
			}
			else if (2 == thirdRegistList.get(i).getType()
					&& thirdRegistList.get(i).isEnabled())
			{
				accountAdded = true;
				ImageUtil.displayImage(appContext, accountRegisterIcon,
						thirdRegistList.get(i).getIcon(), ResourceLookup.DrawableRes.dcnIconAccount, false);
			}
			else if (3 == thirdRegistList.get(i).getType()
					&& thirdRegistList.get(i).isEnabled())
			{
				emailAdded = true;
				ImageUtil.displayImage(appContext, mobileLoginIcon,
						thirdRegistList.get(i).getIcon(), ResourceLookup.DrawableRes.dcnIconEmail, false);
			}
		}

		if (!accountAdded)
		{
			accountRegisterIcon.setVisibility(View.GONE);
		}
		if (!emailAdded)
		{
			mobileLoginIcon.setVisibility(View.GONE);
		}
	}

	/**
	 * Logs in automatically only when the account box is filled, a saved token exists, at least
	 * one account is stored and no user is logged in already; every path makes the login area
	 * visible.
	 */
	public final void tryAutoLogin()
	{
		if (!TextUtils.isEmpty(accountInput.getText().toString()) && !TextUtils.isEmpty(encryptedLoginToken))
		{
			if (accounts.size() > 0 && !Util.isLogined(appContext) && !TextUtils.isEmpty(encryptedLoginToken))
			{
				clipBgLayout.setVisibility(View.VISIBLE);
				loginWithSavedAccount(true);
				return;
			}
			clipBgLayout.setVisibility(View.VISIBLE);
			return;
		}
		clipBgLayout.setVisibility(View.VISIBLE);
	}

	void loginWithSavedAccount(boolean auto)
	{
		loginWithAccount(auto, "", null);
	}

	/**
	 * Starts an account login. It shows the logged-in panel as a waiting screen, hashes the
	 * password with SHA-256 if one was typed, and defers the send through a RequestRunner so a
	 * cancel or the timeout can still withdraw it. Replies go to UserResponseListener unless the
	 * server returns close-test data.
	 */
	void loginWithAccount(final boolean auto, String verifyExtra, GtSecondVerifyTO verifyTO)
	{
		if (loginRequesting)
		{
			return;
		}
		dialogShown = false;
		if (getActivity() != null && Util.checkNet(getActivity()))
		{
			// A placeholder password means a saved token stands in for the password, so the box is
			// emptied, the hash stays empty and only the token authenticates.
			if (placeholderPassword.equals(passwordInput.getText().toString()))
			{
				passwordInput.setText("");
			}
			isAutoLogin = auto;
			String account = accountInput.getText().toString();
			final String password = passwordInput.getText().toString();
			if (TextUtils.isEmpty(account))
			{
				showToast(appContext.getString(ResourceLookup.StringRes.dcnAccountEmpty));
				return;
			}
			// Password checks apply only to manual logins without a token. For example "abc12" (5
			// characters) shows the length toast, while any text passes when encryptedLoginToken
			// is set.
			if (!auto && TextUtils.isEmpty(password) && TextUtils.isEmpty(encryptedLoginToken))
			{
				showToast(appContext.getString(ResourceLookup.StringRes.dcnPasswordEmpty));
				return;
			}
			if (!auto && (password.length() < 6 || password.length() > 16) && TextUtils.isEmpty(encryptedLoginToken))
			{
				showToast(appContext.getString(ResourceLookup.StringRes.dcnPasswordLength));
				return;
			}
			loginRequesting = true;
			showLoadingIcon();
			rememberedLogin = auto;
			if (auto)
			{
				// The auto-login prompt: its switch-account button calls cancelLogin.
				dismissLoadingDialog();
				loadingDialog = new PromptDialog(getActivity(), ResourceLookup.StyleRes.dcnDialogWaiting, this, account);
				loadingDialog.show();
			}
			// A manual login is sent after 1 ms; an auto-login waits 3 s, which leaves time for
			// the switch-account button of the prompt to cancel it.
			long delay = 1L;
			if (auto)
			{
				delay = 3000L;
			}
			((TextView) loggedInPanel.findViewById(ResourceLookup.IdRes.dcnLoggedInNickname)).setText(account);
			((Button) loggedInPanel.findViewById(ResourceLookup.IdRes.dcnSwitchAccount)).setOnClickListener(new View.OnClickListener()
			{
				@Override
				public final void onClick(View v)
				{
					resetLoginState();
					changePanel(mainLoginPanel);
					mainPanel.setVisibility(View.VISIBLE);
				}
			});
			mainPanel.setVisibility(View.GONE);
			changePanel(loggedInPanel);
			String encryptedPassword = "";
			if (!TextUtils.isEmpty(password))
			{
				encryptedPassword = sha256Hex(password);
			}
			final Uri uri = RequestUrls.getLoginUri(appContext, account, encryptedPassword, encryptedLoginToken,
					verifyExtra, verifyTO);
			GsonRequest<UserTO> request = new GsonRequest<UserTO>(
					1,
					uri.toString(),
					new Response.Listener<UserTO>()
					{
						@Override
						public void onResponse(UserTO response)
						{
							// Any reply ends the wait: the timeout message is removed and the
							// retry count reset before the reply is handled.
							handler.removeMessages(WHAT_LOGIN_TIMEOUT);
							loginRetryCount = 0;
							if (auto)
							{
								dismissLoadingDialog();
							}
							else
							{
								hideProgress();
							}
							// Close-test data replaces the normal success path; the login stops
							// here and the confirm dialog decides what happens next.
							if (response.getCloseTest() != null)
							{
								loginRequesting = false;
								hideLoadingIcon();
								showCloseTestDialog(response, password, CloseTestDialog.MODE_FULL, true);
							}
							else
							{
								new UserResponseListener(LoginFragment.this, auto, password).onResponse(response);
							}
						}
					},
					new Response.ErrorListener()
					{
						@Override
						public void onErrorResponse(VolleyError error)
						{
							if (getActivity() == null)
							{
								return;
							}
							new StringBuilder("mLoginReqCount enter = ").append(loginRetryCount);
							// A network error below the limit is retried: RequestUrls.useHttps is
							// cleared before the next URL is built, the login is unblocked, and
							// WHAT_AUTO_LOGIN resends it after 3 s; the current timeout message is
							// dropped and the retry posts a new one.
							if (loginRetryCount < MAX_LOGIN_RETRIES)
							{
								RequestUrls.useHttps = false;
								loginRequesting = false;
								hideLoadingIcon();
								loginRetryCount = loginRetryCount + 1;
								handler.sendEmptyMessageDelayed(WHAT_AUTO_LOGIN, 3000L);
								handler.removeMessages(WHAT_LOGIN_TIMEOUT);
								return;
							}
							// Final failure: the state is reset, 2001 is reported with the error
							// message, and the placeholder is restored when the box had been
							// emptied for a saved token.
							loginRetryCount = 0;
							if (secondVerifier != null)
							{
								secondVerifier = null;
							}
							if (auto)
							{
								dismissLoadingDialog();
							}
							else
							{
								hideProgress();
							}
							showToast(appContext.getString(ResourceLookup.StringRes.dcnLoginFailed));
							if (CallbackHolder.loginCallbackListener != null)
							{
								CallbackHolder.loginCallbackListener.callback(2001,
										new LoginInfo((error == null) ? "" : error.getMessage()));
							}
							clipBgLayout.setVisibility(View.VISIBLE);
							if (TextUtils.isEmpty(password))
							{
								passwordInput.setText(placeholderPassword);
							}
							loginRequesting = false;
							hideLoadingIcon();
						}
					}, null, UserTO.class);
			// The send and the timeout are scheduled together; the timeout message is posted
			// LOGIN_TIMEOUT_MS after this point, regardless of the send delay.
			timeoutTask = new RequestRunner(request);
			handler.postDelayed(timeoutTask, delay);
			handler.sendEmptyMessageDelayed(WHAT_LOGIN_TIMEOUT, LOGIN_TIMEOUT_MS);
			return;
		}
		clipBgLayout.setVisibility(View.VISIBLE);
	}

	/**
	 * Asks the server for remarks of every saved account when RequestUrls builds a URL for them;
	 * RemarkListListener handles the reply, and a null URL skips the request.
	 */
	final void loadUserRemarks()
	{
		Uri uri;
		if ((uri = RequestUrls.getUserRemarksUri(appContext, accounts)) == null) {
			return;
		}
		new StringBuilder("getAllUserRemarks uri = ").append(uri);
		GsonRequest<RemarkListTO> request = new GsonRequest<RemarkListTO>(
				1,
				uri.toString(),
				new RemarkListListener(this),
				new RemarkListErrorListener(this), null, RemarkListTO.class);
		RequestManager.addRequest(appContext, request);
	}

	/**
	 * Hashes the bytes of the string in the platform default charset; if SHA-256 is unavailable it
	 * returns a single zero byte instead of throwing.
	 */
	private static byte[] sha256(String res)
	{
		try
		{
			MessageDigest sHA256;
			sHA256 = MessageDigest.getInstance("SHA-256");
			sHA256.reset();
			return sHA256.digest(res.getBytes());
		}
		catch (NoSuchAlgorithmException e)
		{
			e.printStackTrace();
			return new byte[1];
		}
	}

	/**
	 * Formats the digest as zero-padded upper-case hex by building the pattern from its length.
	 * For a 32-byte SHA-256 digest the pattern is "%064X", so leading zero bytes are kept and the
	 * result is always 64 characters; the one-byte fallback gives "00".
	 */
	private static String sha256Hex(String pwd)
	{
		byte sha256[] = sha256(pwd);
		return String.format(new StringBuilder("%0").append(sha256.length * 2)
				.append("X").toString(), new BigInteger(1, sha256));
	}

	/**
	 * Util.showTokenError may consume the text and show its own handling, and in that case no
	 * toast appears; otherwise a long toast is shown in the centre.
	 */
	final void showToast(String text)
	{
		if (Util.showTokenError(getActivity(), text))
		{
			return;
		}
		Toast toast = Toast.makeText(appContext, text, Toast.LENGTH_LONG);
		toast.setGravity(Gravity.CENTER, 0, 0);
		toast.show();
	}

	/**
	 * No progress dialog is shown once a login has succeeded. Cancelling the dialog unblocks
	 * account logins and stops the spinner, but it does not cancel the network request.
	 */
	final void showProgress(String text)
	{
		if (loginSucceeded)
		{
			return;
		}
		super.showProgressDialog(text, new DialogInterface.OnCancelListener()
		{
			@Override
			public final void onCancel(DialogInterface dialog)
			{
				loginRequesting = false;
				hideLoadingIcon();
			}
		});
	}

	public final void dismissLoadingDialog()
	{
		if (loadingDialog != null && loadingDialog.isShowing())
		{
			loadingDialog.dismiss();
			loadingDialog = null;
		}
	}

	// 二次弹出提示确认对话框
	void showCloseTestDialog(UserTO to, String password,
			int mode, boolean fromLogin)
	{
		// The login area is hidden while the dialog is up, and dialogShown stops the login timeout
		// and resetLoginState from touching the screen. The placeholder returns when the login
		// used a saved token.
		clipBgLayout.setVisibility(View.INVISIBLE);
		dialogShown = true;
		if (TextUtils.isEmpty(password))
		{
			passwordInput.setText(placeholderPassword);
		}
		closeTestDialog = new CloseTestDialog(getActivity(), ResourceLookup.StyleRes.dcnDialogTheme, to, fromLogin);
		// Only MODE_FULL and MODE_COMPACT change the dialog's layout; MODE_NO_INPUT keeps the
		// layout's default visibilities.
		if (mode == CloseTestDialog.MODE_FULL)
		{
			closeTestDialog.showConfirmMode();
		}
		else if (mode == CloseTestDialog.MODE_COMPACT)
		{
			closeTestDialog.showVerifyMode();
		}
		String name = CloseTestDialog.class.getName();
		showDialog(closeTestDialog, name).setCancelable(false);
		// The window width is set after showDialog because the dialog window's attributes are
		// applied from that point.
		WindowManager.LayoutParams attributes = closeTestDialog.getWindow().getAttributes();
		attributes.width = (int) getResources().getDimension(ResourceLookup.DimenRes.dcnCloseTestDialogWidth);
		attributes.height = WindowManager.LayoutParams.WRAP_CONTENT;
		closeTestDialog.getWindow().setAttributes(attributes);
	}

	/**
	 * Rewrites the "weiboconnect" scheme to "http" so java.net.URL accepts the callback, then
	 * merges the parameters of the query and of the fragment; a fragment key replaces a query key
	 * of the same name. A malformed URL gives an empty bundle.
	 */
	private static Bundle parseCallbackUrl(String url)
	{
		String s = url.replace("weiboconnect", "http");
		try
		{
			URL u = new URL(s);
			Bundle b = parseQueryParams(u.getQuery());
			b.putAll(parseQueryParams(u.getRef()));
			return b;
		}
		catch (MalformedURLException e)
		{
			return new Bundle();
		}
	}

	/**
	 * Splits on "&" and then "=", URL-decoding both sides. For example "a=1&b" gives a="1" and
	 * b="". Text after a second "=" is dropped, a repeated key keeps its last value, and null
	 * input gives an empty bundle.
	 */
	private static Bundle parseQueryParams(String queryParams)
	{
		Bundle params = new Bundle();
		if (queryParams == null)
			return params;
		String[] pramArr = queryParams.split("&");
		for (String p : pramArr)
		{
			String[] v = p.split("=");
			params.putString(URLDecoder.decode(v[0]), v.length > 1 ? URLDecoder.decode(v[1]) : "");
		}
		return params;
	}

	/**
	 * Common success path. It stores the server's maps and menu items, stamps the login time,
	 * broadcasts the login and, when asked, saves the account. A user already in the database
	 * (insertUser returned false) is updated by mid instead; the token, user name and nickname
	 * columns are written only when an encrypted token came back.
	 */
	void onLoginSuccess(UserTO to, boolean third, boolean saveToDatabase) {
		Util.saveDroguesMaps(appContext, to.getDroguesMaps());

		DatabaseUtil.getInstance(appContext).saveFloatMenuItems(
				to.getFloatMenuItems());

		to.setLastSuccessLoginTime(System.currentTimeMillis());
		sendLoginBroadcast(to);
		if (saveToDatabase) {
			DatabaseUtil db = DatabaseUtil.getInstance(appContext);
			if (to != null) {
				to.setPh(DatabaseUtil.signParams(new String[] { to.getPhone() }));
				if (!db.insertUser(to)) {
					String where = "MID=?";
					String[] args = { Long.toString(to.getMid()) };
					ContentValues values = new ContentValues();
					if (!TextUtils.isEmpty(to.getEncryptedStrV4())) {
						values.put("TOKEN", to.getToken());
					}
					if (!TextUtils.isEmpty(to.getEncryptedStrV4())) {
						values.put("USERNAME", to.getUserName());
					}
					if (!TextUtils.isEmpty(to.getEncryptedStrV4())) {
						values.put("NICKNAME", to.getNickName());
					}
					if (to.getLastSuccessLoginTime() > 0L) {
						values.put("LAST_LOGIN_TIME", Long.valueOf(to.getLastSuccessLoginTime()));
					}
					if (!TextUtils.isEmpty(to.getEncryptedStrV4())) {
						values.put("ENCRYPTED_STR_V4", to.getEncryptedStrV4());
					}
					if (!TextUtils.isEmpty(to.getAvatar())) {
						values.put("AVATAR", to.getAvatar());
					}
					if (!TextUtils.isEmpty(to.getPh())) {
						values.put("PH", to.getPh());
					}
					db.updateUser(values, where, args);
				}
			}
		}
		// Runs after the database write so a later reload of accounts sees this login; the login
		// flags are cleared only after finishLogin.
		finishLogin(to, third);
		pollingStarted = true;
		loginRequesting = false;
		hideLoadingIcon();
	}

	/**
	 * 验证用户安全提示
	 *
	 * @return true 弹出安全提示框， false 不弹出
	 */
	boolean checkSecurityHint(final UserTO to) {

		// Shows the security hint for a third-party login when the server sets a non-zero day
		// count and the time stored for this user is missing or older than the window; the current
		// time is stored before showing. Both dialog buttons close the window.
		int days;
		if ((days = to.getSecurityHintDays()) == 0) {
			return false;
		}
		final String key = "dj_" + UserIds.getUserId(to) + "third_login_security_hint_time";

		long last = Util.getFromSharedPreferences(key, appContext, -1L);
		final boolean show = !(last > 0L
				&& System.currentTimeMillis() - last <= days * 24 * 60 * 1000);
		if (show) {

			Util.sharedPreferencesSave(key, System.currentTimeMillis(), appContext);
			ImageConfirmDialog dialog = new ImageConfirmDialog(getActivity());
			dialog.setHintTitle(getString(ResourceLookup.StringRes.dcnSecurityHintTitle));
			TextView msgView = dialog.getMessageView();
			SpannableStringBuilder s = new SpannableStringBuilder(getString(ResourceLookup.StringRes.dcnSecurityHintMessage));
			// The two highlighted ranges are fixed character offsets, 14 to 18 and 19 to 23, in
			// the hint message text.
			s.setSpan(new ForegroundColorSpan(getResources().getColor(ResourceLookup.ColorRes.dcnHighlight)), 14, 18,
					Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
			s.setSpan(new ForegroundColorSpan(getResources().getColor(ResourceLookup.ColorRes.dcnHighlight)), 19, 23,
					Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
			msgView.setText(s);
			dialog.setHintIcon(ResourceLookup.DrawableRes.dcnSecurityHintIcon);
			dialog.setCloseListener(new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
					close();
				}
			});

			dialog.setConfirmButton(getString(ResourceLookup.StringRes.dcnHintConfirm), new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
					close();
				}

			});

			showDialog(dialog, "securityHint");
			return true;
		}

		return false;
	}

	/**
	 * Same timing rule as checkSecurityHint for the password hint. When the hint is not due the
	 * window closes here, so a caller that gets false needs no close of its own.
	 */
	boolean checkPasswordHint(final UserTO user) {

		int validDay;
		if ((validDay = user.getPasswordHintDays()) == 0) {
			return false;
		}
		final String key = "dj_" + UserIds.getUserId(user)
				+ "third_login_password_hint_time";

		long last = Util.getFromSharedPreferences(key, appContext, -1L);
		final boolean show = !(last > 0L
				&& System.currentTimeMillis() - last <= validDay * 24 * 60 * 1000);
		if (show) {

			Util.sharedPreferencesSave(key, System.currentTimeMillis(), appContext);
			ImageConfirmDialog dialog = new ImageConfirmDialog(getActivity());
			dialog.setHintTitle(getString(ResourceLookup.StringRes.dcnPasswordHintTitle));
			TextView msgView = dialog.getMessageView();
			SpannableStringBuilder s = new SpannableStringBuilder(getString(ResourceLookup.StringRes.dcnPasswordHintPrefix)
					+ user.getMid() + getString(ResourceLookup.StringRes.dcnPasswordHintSuffix));
			// Highlights the mid, which starts at offset 7 of the text, and a 4-character range 9
			// characters after the mid. For a 5-digit mid the ranges are 7 to 12 and 21 to 25.
			int midEnd = 7 + String.valueOf(user.getMid()).length();
			int start = midEnd + 9;
			int end = start + 4;
			s.setSpan(new ForegroundColorSpan(getResources().getColor(ResourceLookup.ColorRes.dcnHighlight)), 7,
					midEnd, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
			s.setSpan(new ForegroundColorSpan(getResources().getColor(ResourceLookup.ColorRes.dcnHighlight)), start,
					end, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
			msgView.setText(s);
			dialog.setHintIcon(ResourceLookup.DrawableRes.dcnPasswordHintIcon);
			dialog.setCloseListener(new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
					close();
				}
			});

			dialog.setConfirmButton(getString(ResourceLookup.StringRes.dcnHintConfirm), new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
					close();
				}

			});
			showDialog(dialog, "pwdHint");

			return true;
		}
		close();
		return false;
	}

	/**
	 * Only a reply with code 200 shows the custom toast, which carries the bound-phone and
	 * reset-password tips from the server, centred vertically with a downward offset.
	 */
	public final void showRegisterToast(Context context, UserTO to)
	{
		if (to.getCode() == 200)
		{
			View view = LayoutInflater.from(context).inflate(ResourceLookup.LayoutRes.dcnRegisterToast, null);
			TextView tvBoundPhone = (TextView) view
					.findViewById(ResourceLookup.IdRes.dcnRegisterToastPhone);
			TextView tvResetPwl = (TextView) view
					.findViewById(ResourceLookup.IdRes.dcnRegisterToastPassword);

			tvBoundPhone.setText(new StringBuilder(
					context.getString(ResourceLookup.StringRes.dcnBoundPhonePrefix))
					.append(to.getBoundPhoneTip()).toString());
			tvResetPwl.setText(new StringBuilder(
					context.getString(ResourceLookup.StringRes.dcnResetPasswordPrefix))
					.append(to.getResetPasswordTip())
					.toString());
			Toast toast = new Toast(appContext);
			int offset = Util.getInt(appContext, 24);
			toast.setView(view);
			toast.setDuration(Toast.LENGTH_LONG);
			toast.setGravity(Gravity.CENTER_VERTICAL, 0, offset);
			toast.show();
		}
	}

	/**
	 * Shows the logged-in panel with the nickname and hides its switch-account button, since the
	 * login is done. A verify view's parent panel is hidden as well, because hiding the nested
	 * view alone would leave its parent visible.
	 */
	private void showLoginSuccessPanel(final UserTO to, final boolean third)
	{
		((TextView) loggedInPanel.findViewById(ResourceLookup.IdRes.dcnLoggedInNickname)).setText(to.getNickName());
		TextView registerTipView = (TextView) loggedInPanel
				.findViewById(ResourceLookup.IdRes.dcnLoggedInTip);
		if (newAccountRegistered)
		{
			registerTipView
					.setText(ResourceLookup.StringRes.dcnRegisterSuccess);
		}
		else
		{
			registerTipView
					.setText(ResourceLookup.StringRes.dcnLoginSuccessString);
		}
		newAccountRegistered = false;
		((Button) loggedInPanel.findViewById(ResourceLookup.IdRes.dcnSwitchAccount)).setVisibility(View.INVISIBLE);

		mainPanel.setVisibility(View.GONE);

		if (currentPanel == verifyPanel) {
			registerPanel.setVisibility(View.GONE);
		} else if (currentPanel == resetVerifyPanel) {
			resetPanel.setVisibility(View.GONE);
		} else if (currentPanel == phoneVerifyView) {
			phoneLoginPanel.setVisibility(View.GONE);
		}

		currentPanel.setVisibility(View.GONE);
		currentPanel = loggedInPanel;
		currentPanel.setVisibility(View.VISIBLE);
		clipBgLayout.setVisibility(View.VISIBLE);

		// After 2 s a third-party login may show the security hint; otherwise the password hint is
		// checked. The window closes at once when neither hint shows.
		handler.postDelayed(new Runnable()
		{
			@Override
			public void run()
			{
				if (third && checkSecurityHint(to))
				{
					return;
				}
				if (to.getPasswordHintDays() == 0)
				{
					close();
					return;
				}
				checkPasswordHint(to);
			}
		}, 2000L);
	}

	/**
	 * Success path for a login that is not third-party.
	 */
	void completeLogin(UserTO to, boolean saveToDatabase) {
		onLoginSuccess(to, false, saveToDatabase);
	}

	/** The auto-login prompt's switch-account button. */
	public final void cancelLogin() {
		resetLoginState();
	}

	/** A click on the loading dialog that names this fragment; it stops the login as cancelLogin does. */
	public final void onLoadingDialogClicked() {
		resetLoginState();
	}

	/**
	 * Abandons the current account login. It withdraws a deferred send, closes the prompt, maxes
	 * the retry count so a late error fails at once, sets restartRequested to swallow a queued
	 * retry, clears the stored user and reveals the login area.
	 */
	public final void resetLoginState()
	{
		if (timeoutTask != null) {
			handler.removeCallbacks(timeoutTask);
		}
		dismissLoadingDialog();
		if (!dialogShown)
		{
			passwordInput.setText(placeholderPassword);
		}
		loginRetryCount = MAX_LOGIN_RETRIES;
		restartRequested = true;
		loginRequesting = false;
		hideLoadingIcon();
		isAutoLogin = false;
		Util.cleanUserTO(appContext);
		clipBgLayout.setVisibility(View.VISIBLE);
	}

	/**
	 * Marks the SDK as logged in, stores the user, starts the online timer, shows the success
	 * panel and reports 2000 with the user's id, name, nickname, token and extra data to the login
	 * callback.
	 */
	void finishLogin(UserTO to, boolean third) {
		Constants.loginSucceeded = true;
		Util.saveUser(appContext, to);
		StatsManager.startOnlineTimer(appContext);
		showLoginSuccessPanel(to, third);

		if (CallbackHolder.loginCallbackListener != null)
		{
			LoginInfo info = new LoginInfo(UserIds.getUserId(to), to.getUserName(),
					to.getNickName(), to.getToken(), to.getLoginExtra());
			CallbackHolder.loginCallbackListener.callback(2000, info);
		}

		// A stored unread count of "-1" starts the local counter at 0; any other non-empty value
		// is parsed as the count.
		String unreadCount = DatabaseUtil.getInstance(appContext).getUnreadCount();
		if (!TextUtils.isEmpty(unreadCount))
		{
			if (unreadCount.equals("-1"))
			{
				Dorrevik.getInstance().initLocalUnReadMsgNum(0);
			}
			else
			{
				Dorrevik.getInstance().initLocalUnReadMsgNum(Integer.valueOf(unreadCount));
			}
		}
		// Polls at the stored interval in minutes, default 30, so 30 gives 1,800,000 ms between
		// runs, starting now. ELAPSED_REALTIME does not wake the device, and the same
		// PendingIntent (request code 0, FLAG_UPDATE_CURRENT) makes a later login replace this
		// alarm instead of adding one.
		int spFqcy = Util.getFromSharedPreferences(
				"dj_key_fqcy_msg",
				appContext, 30);
		int seconds = spFqcy * 60;
		AlarmManager alarmManager = (AlarmManager) appContext.getSystemService(Context.ALARM_SERVICE);
		Intent intent = new Intent(appContext, PollingService.class);
		intent.setAction("action.dorrevik.polling.service");
		PendingIntent service = PendingIntent.getService(appContext, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
		alarmManager.setRepeating(AlarmManager.ELAPSED_REALTIME, SystemClock.elapsedRealtime(), seconds * 1000, service);
	}

	/**
	 * Broadcasts ACTION_LOGIN_SUCCESS with the user name and this app's package name to any
	 * receiver registered for that action.
	 */
	private void sendLoginBroadcast(UserTO to) {
		Intent intent = new Intent();
		intent.setAction("ACTION_LOGIN_SUCCESS");
		intent.putExtra("USERNAME", to.getUserName());
		intent.putExtra("PACKAGE_NAME", appContext.getPackageName());
		appContext.sendBroadcast(intent);
	}

	/**
	 * Returns false after showing a toast for the first failed rule; the rules match
	 * loginWithVerify's name checks.
	 */
	private boolean validateUsername(String username) {
		if (TextUtils.isEmpty(username)) {
			showToast(appContext.getString(ResourceLookup.StringRes.dcnAccountNameEmpty));
			return false;
		}
		if (username.length() < 2) {
			showToast(appContext.getString(ResourceLookup.StringRes.dcnAccountTooShort));
			return false;
		}
		if (!username.substring(0, 1).matches("[a-zA-Z]")) {
			showToast(appContext.getString(ResourceLookup.StringRes.dcnAccountFirstLetter));
			return false;
		}
		if (!username.matches("^[A-Za-z0-9_]{2,10}$")) {
			showToast(appContext
					.getString(ResourceLookup.StringRes.dcnAccountInvalid));
			return false;
		}

		return true;
	}

	/**
	 * Accepts text that Util.isPhone accepts and that is at most 11 characters long.
	 */
	private boolean validatePhone(String phone) {
		if (TextUtils.isEmpty(phone)) {
			showToast(appContext
					.getString(ResourceLookup.StringRes.dcnPhoneEmpty));
			return false;
		}
		if (Util.isPhone(phone) && phone.length() <= 11) {
			return true;
		}
		showToast(appContext
				.getString(ResourceLookup.StringRes.dcnPhoneInvalid));
		return false;
	}

	private boolean validateEmail(String email) {
		if (TextUtils.isEmpty(email)) {
			showToast(appContext
					.getString(ResourceLookup.StringRes.dcnEmailEmpty));
			return false;
		}
		if (!Util.isEmail(email)) {
			showToast(appContext
					.getString(ResourceLookup.StringRes.dcnEmailInvalid));
			return false;
		}

		return true;
	}

	/**
	 * Passwords need 6 to 16 characters, checked before the character rule, and only letters and
	 * digits. For example "abc12" fails the length check and "abc 1234" fails the character check.
	 */
	private boolean validatePassword(String password) {
		if (TextUtils.isEmpty(password)) {
			showToast(appContext.getString(ResourceLookup.StringRes.dcnPasswordEmpty));
			return false;
		}
		if (password.length() >= 6 && password.length() <= 16) {
			if (!password.matches("[A-Za-z0-9]+")) {
				showToast(appContext.getString(ResourceLookup.StringRes.dcnPasswordInvalid));
				return false;
			}
			return true;
		}
		showToast(appContext.getString(ResourceLookup.StringRes.dcnPasswordLength));
		return false;
	}

	/**
	 * Only the length is checked: exactly 6 characters of any kind.
	 */
	private boolean validateSmsCode(String code) {
		if (TextUtils.isEmpty(code)) {
			showToast(appContext
					.getString(ResourceLookup.StringRes.dcnSmsCodeEmpty));
			return false;
		}
		if (code.length() != 6) {
			showToast(appContext
					.getString(ResourceLookup.StringRes.dcnSmsCodeLength));
			return false;
		}

		return true;
	}

	/**
	 * Submits the code from the close-test dialog for this user behind a non-cancelable waiting
	 * dialog; BaseResponseListener receives the user and the fromLogin flag to continue.
	 */
	private void submitRemark(final UserTO to, String code, final boolean fromLogin) {
		String url = RequestUrls.getCloseTestRemarkUri(appContext, to.getMid(), code);
		HashMap map = new HashMap();
		super.showWaitingDialog(appContext.getString(ResourceLookup.StringRes.dcnSubmitting), null, false);
		GsonRequest<BaseTO> request = new GsonRequest<BaseTO>(1, url,
				new BaseResponseListener(this, to, fromLogin),
				new ErrorResponseListener(this), map, BaseTO.class);
		RequestManager.addRequest(appContext, request);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// The QQ SDK's result is handed to Tencent.handleResultData when the request and result
		// codes match the pair checked here, before the RESULT_OK filter, which that pair would
		// not pass.
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == 10100 && resultCode == 10101 && qqLoginListener != null) {
			Tencent.handleResultData(data, qqLoginListener);
		}
		if (resultCode != Activity.RESULT_OK) {
			return;
		}
		switch (requestCode) {
		case REQUEST_ACCOUNT_PICKER:
		{
			UserTO user;
			// Fills the login fields from the chosen account and moves both cursors to the end. A
			// saved token replaces the shown password with the placeholder, as in initViews.
			if (data != null && (user = (UserTO) data.getParcelableExtra("_data")) != null) {
				accountInput.setText(user.getUserName());
				passwordInput.setText(user.getPassword());
				encryptedLoginToken = user.getEncryptedStrV4();
				if (passwordInput.getText() != null) {
					Spannable text = passwordInput.getText();
					Selection.setSelection(text, text.length());
				}
				if (accountInput.getText() != null) {
					Spannable text = accountInput.getText();
					Selection.setSelection(text, text.length());
				}
				if (!TextUtils.isEmpty(encryptedLoginToken)) {
					passwordInput.setText(placeholderPassword);
					return;
				}
			}
			break;
		}
		case REQUEST_SDK_WEB:
			if (data != null) {
				String url = data.getStringExtra("_url");
				if (TextUtils.isEmpty(url)) {
					return;
				}
				// A callback whose msg_code is 2000 logs in through Sina with the nick, gender and
				// openid from the URL; any other code, or none, does nothing.
				Bundle bundle = parseCallbackUrl(url);
				String msgCode = bundle.getString("msg_code");
				int code = -1;
				if (!TextUtils.isEmpty(msgCode)) {
					code = Integer.valueOf(msgCode);
				}
				if (code == 2000) {
					String nick = bundle.getString("nick");
					String gender = bundle.getString("gender");
					String openId = bundle.getString("openid");
					new StringBuilder("nick = ").append(nick).append(" gender = ").append(gender)
							.append(" openid = ").append(openId);
					loginBySina("0", openId, "", nick, gender, null, null);
				}
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Toggles the saved-account drop-down. Opening hides the inputs, the login button and the
	 * entry row and disables the account box so the list covers them; the next call dismisses it
	 * and restores them. Nothing happens without saved accounts.
	 */
	public final void toggleAccountDropDown() {
		if (accounts != null && accounts.size() != 0) {
			if (accountDropDown == null) {
				ViewGroup parent = (ViewGroup) accountDropDownButton.getParent();
				accountDropDown = new AccountDropDown(this, getContainerView(), new AccountDropDown.Callback() {
					@Override
					public final void onAccountSelected(UserTO to) {
						// A picked account fills the fields like the account picker does and
						// refreshes remarks; a null pick is ignored.
						if (to == null) {
							return;
						}
						ImageUtil.displayImage(appContext, avatarImage, to.getAvatar(),
								ResourceLookup.DrawableRes.dcnDefaultAvatar, false);
						accountInput.setText(to.getUserName());
						accountInput.setSelection(to.getUserName().length());
						passwordInput.setText(to.getPassword());
						encryptedLoginToken = to.getEncryptedStrV4();
						if (!TextUtils.isEmpty(encryptedLoginToken)) {
							passwordInput.setText(placeholderPassword);
						}
						accountDropDownButton.setVisibility(View.VISIBLE);
						loadUserRemarks();
					}

					@Override
					public final void onAccountDeleted() {
						// After a deletion the fields are cleared and the account list reloaded,
						// and the drop-down button hides when no account is left.
						avatarImage.setImageUrl("", null);
						accountInput.setText("");
						passwordInput.setText("");
						DatabaseUtil.getInstance(appContext);
						accounts = DatabaseUtil.getUsers();
						if (accounts.size() == 0) {
							accountDropDownButton.setVisibility(View.GONE);
						}
					}
				});
				accountDropDown.showAsDropDown(parent, 0, AccountDropDown.dip2px(appContext, 1));
				((ViewGroup) mainLoginPanel.findViewById(ResourceLookup.IdRes.dcnAccountInputLayout)).setVisibility(View.INVISIBLE);
				mainLoginPanel.findViewById(ResourceLookup.IdRes.dcnPasswordLayout).setVisibility(View.INVISIBLE);
				loginButton.setVisibility(View.INVISIBLE);
				mainPanel.setVisibility(View.INVISIBLE);
				accountInput.setEnabled(false);
				return;
			}
			accountDropDown.dismiss();
			accountDropDown = null;
			((ViewGroup) mainLoginPanel.findViewById(ResourceLookup.IdRes.dcnAccountInputLayout)).setVisibility(View.VISIBLE);
			mainLoginPanel.findViewById(ResourceLookup.IdRes.dcnPasswordLayout).setVisibility(View.VISIBLE);
			loginButton.setVisibility(View.VISIBLE);
			mainPanel.setVisibility(View.VISIBLE);
			accountInput.setEnabled(true);
		}
	}

	/**
	 * Spins the loading icon endlessly about its centre, one turn per second, until
	 * hideLoadingIcon clears the animation.
	 */
	private void showLoadingIcon() {
		View view = rootView.findViewById(ResourceLookup.IdRes.dcnLoadingIcon);
		view.setVisibility(View.VISIBLE);
		RotateAnimation animation = new RotateAnimation(0.0F, 360.0F, Animation.RELATIVE_TO_SELF, 0.5F,
				Animation.RELATIVE_TO_SELF, 0.5F);
		animation.setDuration(1000L);
		animation.setRepeatCount(Animation.INFINITE);
		view.startAnimation(animation);
	}

	final void hideSoftInput() {
		InputMethodManager imm = (InputMethodManager) appContext.getSystemService(Context.INPUT_METHOD_SERVICE);
		Activity activity = getActivity();
		if (activity != null && activity.getCurrentFocus() != null) {
			imm.hideSoftInputFromWindow(activity.getCurrentFocus().getWindowToken(), 0);
		}
	}

	/**
	 * Reloads the saved accounts from the database into the field the drop-down and the matching
	 * methods read.
	 */
	final void refreshAccounts() {
		DatabaseUtil.getInstance(appContext);
		accounts = DatabaseUtil.getUsers();
	}

	public final void hideLoadingIcon() {
		View view = rootView.findViewById(ResourceLookup.IdRes.dcnLoadingIcon);
		view.setVisibility(View.INVISIBLE);
		view.clearAnimation();
	}

	@Override
	public final DialogFragment showCancelableDialog(Dialog dialog, String tag, DialogInterface.OnCancelListener listener) {
		return super.showCancelableDialog(dialog, tag, listener);
	}

	@Override
	public final void showWaitingDialog(String text, DialogInterface.OnCancelListener listener, boolean cancelable) {
		super.showWaitingDialog(text, listener, cancelable);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Lets the login area release what it holds for its clipped background.
		clipBgLayout.release();
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// The drop-down is repositioned on rotation or a size change while it is open.
		if (accountDropDown != null && accountDropDown.isShowing()) {
			accountDropDown.refreshPosition();
		}
	}

	/**
	 * QQ SDK listener that stores the openid and access token from a reply. It calls
	 * onAuthFinished only for replies that carry an openid, which is left empty here for
	 * subclasses to fill.
	 */
	class BaseUiListener implements IUiListener {

		@Override
		public void onComplete(Object response) {
			new StringBuilder("response = ").append(response.toString());
			JSONObject json = (JSONObject) response;
			if (json.has("openid")) {
				try {
					qqOpenId = json.getString("openid");
					new StringBuilder("openid = ").append(qqOpenId);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			if (json.has("access_token")) {
				try {
					qqAccessToken = json.getString("access_token");
					new StringBuilder("access_token = ").append(qqAccessToken);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			// Only the sign-in reply carries the openid; the profile reply must not ask for the profile again.
			if (json.has("openid")) {
				onAuthFinished();
			}
		}

		protected void onAuthFinished() {
		}

		@Override
		public void onError(UiError error) {
		}

		@Override
		public void onCancel() {
		}
	}

	/**
	 * Dialog shown when a login reply carries close-test data: a title with an optional clickable
	 * detail link, a code to submit, and buttons to switch account or exit the game. Each button's
	 * effect is decided in onClick.
	 */
	class CloseTestDialog extends Dialog implements View.OnClickListener {
		public static final int MODE_FULL = 0;
		public static final int MODE_NO_INPUT = 1;
		public static final int MODE_COMPACT = 2;

		private Context context;
		private View rootView;
		private LayoutInflater inflater;
		private TextView titleText;
		private Button learnMoreButton;
		private Button confirmButton;
		private View cancelView;
		private EditText codeInput;
		private TextView hintText;
		private Button switchAccountButton;
		private Button exitButton;
		private CloseTestTO closeTest;
		private UserTO user;
		private boolean fromLogin;

		public CloseTestDialog(Context context, int theme,
				UserTO user, boolean fromLogin) {
			super(context, theme);
			closeTest = user.getCloseTest();
			this.context = context;
			this.user = user;
			this.fromLogin = fromLogin;
			inflater = LayoutInflater.from(this.context);
			rootView = inflater.inflate(ResourceLookup.LayoutRes.dcnCloseTestDialog, null);

			setContentView(rootView);
			this.titleText = (TextView) rootView
					.findViewById(ResourceLookup.IdRes.dcnCloseTestTitle);
			this.titleText.setText(closeTest.getTitle());

			// With a detail URL the title gets the "活动详情>>" suffix as a clickable span whose text
			// is recoloured and not underlined; a transparent highlight hides the press background
			// that LinkMovementMethod would draw.
			final String url = user.getCloseTest().getDetailUrl();
			if (!TextUtils.isEmpty(url)) {
				String defSuffix = "活动详情>>";
				int titleLength = closeTest.getTitle().length();
				int end = titleLength + defSuffix.length();
				SpannableString sp = new SpannableString(closeTest.getTitle()
						+ defSuffix);

				sp.setSpan(new ClickableSpan() {
					@Override
					public final void onClick(View widget) {
						Util.openWebView(CloseTestDialog.this.context, url, "");
					}
				}, titleLength, end,
						Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

				sp.setSpan(new UnderlineSpan() {
					@Override
					public void updateDrawState(TextPaint ds) {
						ds.setColor(LoginFragment.this.getResources().getColor(
								ResourceLookup.ColorRes.dcnHighlight));
						ds.setUnderlineText(false);
					}

				}, titleLength, end,
						Spannable.SPAN_EXCLUSIVE_INCLUSIVE);

				this.titleText.setHighlightColor(LoginFragment.this.getResources().getColor(
						android.R.color.transparent));
				this.titleText.setText(sp);
				this.titleText.setMovementMethod(LinkMovementMethod
						.getInstance());
			}

			this.learnMoreButton = (Button) rootView
					.findViewById(ResourceLookup.IdRes.dcnCloseTestMore);
			this.learnMoreButton.setOnClickListener(this);

			this.confirmButton = (Button) rootView
					.findViewById(ResourceLookup.IdRes.dcnCloseTestConfirm);
			this.confirmButton.setOnClickListener(this);

			this.cancelView = rootView.findViewById(ResourceLookup.IdRes.dcnCloseTestCancel);
			this.cancelView.setOnClickListener(this);

			this.codeInput = (EditText) findViewById(ResourceLookup.IdRes.dcnCloseTestCode);
			this.hintText = (TextView) rootView.findViewById(ResourceLookup.IdRes.dcnCloseTestHint);
			this.switchAccountButton = (Button) rootView
					.findViewById(ResourceLookup.IdRes.dcnCloseTestSwitchAccount);
			this.switchAccountButton.setOnClickListener(this);

			this.exitButton = (Button) rootView
					.findViewById(ResourceLookup.IdRes.dcnCloseTestExit);
			this.exitButton.setOnClickListener(this);
		}

		@Override
		public void onClick(View v) {
			if (v == this.learnMoreButton) {
				Util.openBrowser(getActivity(), closeTest.getMoreUrl());
				return;
			}
			// Cancel reports code 2002 with no data and then behaves as the exit button.
			if (v == this.cancelView) {
				if (CallbackHolder.loginCallbackListener != null) {
					CallbackHolder.loginCallbackListener.callback(2002, null);
				}
				this.exitButton.performClick();
				return;
			}
			// An empty code shows a toast; otherwise submitRemark sends it.
			if (v == this.confirmButton) {
				String code = this.codeInput.getText().toString().trim();
				if (TextUtils.isEmpty(code)) {
					Toast toast = Toast.makeText(context, ResourceLookup.StringRes.dcnCloseTestCodeEmpty, Toast.LENGTH_SHORT);
					toast.setGravity(Gravity.CENTER, 0, 0);
					toast.show();
					return;
				}

				submitRemark(user, code, fromLogin);
				return;
			}
			// Switch account abandons the login through resetLoginState, returns to the main panel
			// and closes the dialog.
			if (v == this.switchAccountButton) {
				resetLoginState();
				changePanel(mainLoginPanel);
				mainPanel.setVisibility(View.VISIBLE);
				if (closeTestDialog != null && closeTestDialog.isShowing()) {
					closeTestDialog.dismiss();
				}
			} else if (v == this.exitButton) {
				// Exit closes the window and calls finishGameActivity on the shared SDK instance
				// straight away when the code input is hidden; with the input visible it first
				// asks for confirmation in a ConfirmDialog.
				if (codeInput.getVisibility() != View.VISIBLE) {
					if (closeTestDialog != null && closeTestDialog.isShowing()) {
						closeTestDialog.dismiss();
					}
					close();
					Dorrevik dorrevik = Dorrevik.getInstance();
					if (dorrevik != null) {
						dorrevik.finishGameActivity();
					}
				} else {
					ConfirmDialog dialog = new ConfirmDialog(getActivity());
					dialog.setMessage(context
							.getString(ResourceLookup.StringRes.dcnExitConfirm));
					dialog.setPositiveButton(context
							.getString(ResourceLookup.StringRes.dcnExitOk),
							new DialogInterface.OnClickListener() {

						@Override
						public final void onClick(DialogInterface dialog,
								int which) {
							dialog.dismiss();
							if (closeTestDialog != null && closeTestDialog.isShowing()) {
								closeTestDialog.dismiss();
							}
							close();
							Dorrevik dorrevik = Dorrevik.getInstance();
							if (dorrevik != null) {
								dorrevik.finishGameActivity();
							}
						}
					});
					dialog.setNegativeButton(
							context
							.getString(ResourceLookup.StringRes.dcnCancel),
							new DialogInterface.OnClickListener()
									 {

										 @Override
										 public final void onClick(
												 DialogInterface dialog,
												 int which) {
											 dialog.dismiss();
										 }
									 });
					dialog.setCanceledOnTouchOutside(false);
					showDialog(dialog, ConfirmDialog.class.getName());
				}
			}
		}

		/**
		 * Compact mode shows the hint with only the switch-account and exit buttons; cancel and
		 * code input are hidden.
		 */
		public final void showVerifyMode() {
			this.hintText.setVisibility(View.VISIBLE);
			this.exitButton.setVisibility(View.VISIBLE);
			this.switchAccountButton.setVisibility(View.VISIBLE);
			this.confirmButton.setVisibility(View.GONE);
			this.learnMoreButton.setVisibility(View.GONE);
			this.codeInput.setVisibility(View.GONE);
			this.cancelView.setVisibility(View.GONE);
		}

		/**
		 * Full mode keeps only switch account and exit visible and leaves the cancel view as the
		 * layout has it.
		 */
		public final void showConfirmMode() {
			this.exitButton.setVisibility(View.VISIBLE);
			this.switchAccountButton.setVisibility(View.VISIBLE);
			this.confirmButton.setVisibility(View.GONE);
			this.learnMoreButton.setVisibility(View.GONE);
			this.codeInput.setVisibility(View.GONE);
			this.hintText.setVisibility(View.GONE);
		}
	}

	/**
	 * Queues its request when the handler runs it; removing it from the handler before then, as
	 * the login timeout and resetLoginState do, keeps the request from being sent at all.
	 */
	final class RequestRunner implements Runnable {

		private Request<?> request;

		public RequestRunner(Request<?> req) {
			request = req;
		}

		@Override
		public final void run() {
			RequestManager.addRequest(appContext, request);
		}
	}

}
