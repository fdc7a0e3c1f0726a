/*
 * Runs a login and registration screen inside one inflated root view whose panels (account login,
 * phone login, register by name, by phone, by email, and the phone and email code steps) are
 * swapped by switchPanel, showPanel and onBackPressed, with mCurrentPanel recording the active
 * one. On first creation it loads announcements; when those finish, tryAutoLogin may start a token
 * login. Each network call goes through RequestDispatcher with listener objects that receive this
 * fragment. Duplicate work is gated by the static sLoginInProgress, sQuickLogin and
 * sLoginRetryCount flags and by the instance mRequestBusy and mRequestPending flags. One Handler
 * using mMessageCallback carries the delayed steps: the deferred login send, the 20-second login
 * timeout, login retries, the 10-second announcement timeout and the QQ user-info result. A
 * successful login saves the user, reports code 2000 to CallbackHolder.listener, schedules a
 * repeating polling alarm and finishes the host activity.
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
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.telephony.TelephonyManager;
import android.text.Editable;
import android.text.Selection;
import android.text.Spannable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.dorrevik.Dorrevik;
import com.dorrevik.LoginInfo;
import com.dorrevik.activity.SdkActivity;
import com.dorrevik.android.volley.Request;
import com.dorrevik.android.volley.Response;
import com.dorrevik.android.volley.VolleyError;
import com.dorrevik.android.volley.toolbox.NetworkImageView;
import com.dorrevik.data.ApiConfig;
import com.dorrevik.data.request.RequestDispatcher;
import com.dorrevik.data.request.TypedRequest;
import com.dorrevik.data.to.AccountRemarkTO;
import com.dorrevik.data.to.AnnouncementListTO;
import com.dorrevik.data.to.BaseTO;
import com.dorrevik.data.to.CloseTestTO;
import com.dorrevik.data.to.RemarkListTO;
import com.dorrevik.data.to.ThirdLoginTO;
import com.dorrevik.data.to.ThirdRegistTO;
import com.dorrevik.data.to.UserTO;
import com.dorrevik.db.DatabaseUtil;
import com.dorrevik.dialog.ConfirmDialog;
import com.dorrevik.dialog.PromptDialog;
import com.dorrevik.service.PollingService;
import com.dorrevik.util.CallbackHolder;
import com.dorrevik.util.Constants;
import com.dorrevik.util.ImageUtil;
import com.dorrevik.util.Res;
import com.dorrevik.util.Util;
import com.dorrevik.widget.AnnView;
import com.dorrevik.widget.ClearTextWatcher;
import com.dorrevik.widget.LoginToast;
import com.dorrevik.widget.SlipSwitch;
import com.dorrevik.widget.verify.VerifyWidget;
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
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Fragment that listens for clicks on its own views and for SlipSwitch changes on the three
 * password-visibility toggles of the registration panels.
 */
public class LoginFragment extends BaseFragment implements View.OnClickListener,
		SlipSwitch.OnSwitchListener {
	private static final String DORREVIK_PACKAGE = "com.dorrevik";

	/**
	 * Request codes for startActivityForResult; onActivityResult switches on them to handle the
	 * account picker and the web login page.
	 */
	private static final int REQUEST_SELECT_ACCOUNT = 1002;

	private static final int REQUEST_WEB_LOGIN = 1003;

	private View rootView;

	/**
	 * The login form container. It is set VISIBLE when the user must act by hand, and hidden
	 * (INVISIBLE or GONE) while an automatic or quick login runs.
	 */
	View loadingMask;

	/**
	 * Set to true by showVerifyDialog and reset at the start of each doLogin. While it is true,
	 * the login timeout and cancelLogin leave the form alone so they do not disturb an open
	 * verification dialog.
	 */
	boolean dialogShown = false;

	/**
	 * Static switch checked first by showProgressDialog, showLoadingDialog and registerAccount;
	 * while it is true they return without doing anything.
	 */
	public static boolean sLocked = false;

	/**
	 * Static guard for doLogin, which returns at once while this is set. The login timeout, the
	 * error handler, cancelLogin, cancelling the loading dialog and onLoginSuccess all clear it.
	 */
	public static boolean sLoginInProgress = false;

	/**
	 * Records whether the current login is quick, so the timeout handler knows whether to dismiss
	 * the progress dialog or the loading dialog.
	 */
	public static boolean sQuickLogin;

	public static boolean sLoggedIn = false;

	/**
	 * One-shot flag set by cancelLogin. The next MSG_AUTO_LOGIN clears it instead of logging in,
	 * so a retry that is already queued is dropped once.
	 */
	private boolean mSkipAutoLogin;

	/**
	 * Counts network failures of doLogin. Because it is static, the count survives recreation of
	 * the fragment. cancelLogin sets it to MAX_LOGIN_RETRIES so that a late error reports failure
	 * instead of retrying.
	 */
	static int sLoginRetryCount = 0;

	private static final int MAX_LOGIN_RETRIES = 3;

	/**
	 * Posted as MSG_LOGIN_TIMEOUT from doLogin, so it counts from the call and includes the 1 ms
	 * or 3000 ms send delay.
	 */
	private static final int LOGIN_TIMEOUT_MS = 20000;

	private Dialog mProgressDialog;

	VerifyDialog mVerifyDialog;

	/**
	 * Stored accounts from DatabaseUtil.loadUsers. A non-empty list prefills the form, shows the
	 * quick-login view and is required by tryAutoLogin.
	 */
	List<UserTO> mUsers;

	private List<ThirdLoginTO> mThirdLoginList;

	private List<ThirdRegistTO> mThirdRegistList;

	/**
	 * Shared static map of account remarks keyed by a long id. It is filled outside the methods of
	 * this class.
	 */
	public static final HashMap<Long, AccountRemarkTO> sAccountRemarks = new HashMap<Long, AccountRemarkTO>();

	/**
	 * Guard used by loginByQq, loginBySina and registerAccount; each returns early while it is
	 * true and sets it before sending.
	 */
	UserTO mPendingUser;

	boolean mRequestPending = false;

	TypedRequest mUserRequest;

	private ImageView mLogoImage;

	/**
	 * 关闭按钮
	 */
	private View mBackView;

	/**
	 * 返回按钮
	 */
	private View mCloseView;

	/**
	 * 标题文字
	 */
	private TextView mTitleText;

	//
	// Account Login Panel
	//
	EditText mAccountNameInput;

	EditText mAccountPasswordInput;

	private View mLoginButton;

	private View mQuickLoginView;

	private View mForgotPasswordView;

	// Phone login panel

	private EditText mPhoneInput;

	private EditText mPhoneCodeInput;

	TextView mGetCodeText;

	private Button mPhoneLoginButton;

	// Login type icons

	private NetworkImageView mIconTypeTwoView;

	private NetworkImageView mIconTypeOneView;

	private NetworkImageView mIconTypeFourView;

	private NetworkImageView mIconTypeThreeView;

	// Register type icons

	private NetworkImageView mRecentIconTwo;

	private NetworkImageView mRecentIconOne;

	private NetworkImageView mRecentIconThree;

	private TextView mSwitchModeText;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedState) {
		// The root view is built only once and reused on later onCreateView calls, so the handler,
		// the panels and the announcement loading are also set up once.
		if (rootView == null) {
			rootView = inflater.inflate(Res.layout.dcnLoginMain, null);
			mHandler = new Handler(mMessageCallback);
			initViews();
			sAppId = "YOUR_QQ_APP_ID";

			// Constants.announcementLoaded makes the announcement fetch happen once per process.
			// Later creations call the empty-announcement callback directly, which goes straight
			// to the auto-login decision.
			if (!Constants.announcementLoaded) {
				Constants.announcementLoaded = true;
				showLoadingDialog(appContext
						.getString(Res.string.dcnGetAnnouncement));
				loadAnnouncement();
			} else {
				mAnnouncementCallback.onFinished();
			}
		}
		// A reused root view may still be attached to its previous container, and adding a child
		// that already has a parent throws IllegalStateException, so it is detached first.
		ViewGroup parent = (ViewGroup) rootView.getParent();
		if (parent != null) {
			parent.removeView(rootView);
		}
		return rootView;
	}

	/**
	 * Binds every panel, input and icon, prefills the last account and chooses which login and
	 * registration icons to show. It must run before any panel switching, because showPanel and
	 * the click handler rely on these fields.
	 */
	private void initViews() {
		int screenWidth = Util.getScreenWidth(appContext);
		int screenHeight = Util.getScreenHeight(appContext);
		// The dialog-like width is 90% of the shorter screen side. For example, a 1080x1920 screen
		// gives min 1080 × 0.9 = 972 px, and the view is centered in its frame.
		int width = (int) (Math.min(screenWidth, screenHeight) * 0.9);
		FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) rootView
				.getLayoutParams();
		if (params == null) {
			params = new FrameLayout.LayoutParams(width,
					FrameLayout.LayoutParams.MATCH_PARENT);
		}
		params.gravity = Gravity.CENTER;
		rootView.setLayoutParams(params);

		// header layer
		mAnnouncementView = (AnnView) rootView.findViewById(Res.id.dcnAnnView);
		// When the announcement view runs out of messages it calls mAnnouncementCallback, which is
		// the trigger for the automatic login.
		mAnnouncementView.setOnEmptyListener(mAnnouncementCallback);

		loadingMask = rootView.findViewById(Res.id.dcnLoginLayout);
		mLogoImage = (ImageView) rootView.findViewById(Res.id.dcnTitle);
		mTitleText = (TextView) rootView.findViewById(Res.id.dcnTitleText);
		mBackView = rootView.findViewById(Res.id.dcnExit);
		mBackView.setOnClickListener(this);
		mCloseView = rootView.findViewById(Res.id.dcnBack);
		mCloseView.setOnClickListener(this);

		mSwitchModeText = (TextView) rootView
				.findViewById(Res.id.dcnRegisterHaveAccount);
		mSwitchModeText.setOnClickListener(this);
		rootView.findViewById(Res.id.dcnRegister).setOnClickListener(this);

		// content main layer
		mLoginPanel = rootView.findViewById(Res.id.dcnContentLogin);
		mPhoneLoginPanel = rootView
				.findViewById(Res.id.dcnContentLoginByPhone);

		// login main panel
		mIconTypeTwoView = (NetworkImageView) rootView
				.findViewById(Res.id.dcnLoginExtPhoneIv);
		mIconTypeTwoView.setOnClickListener(this);
		mIconTypeOneView = (NetworkImageView) rootView
				.findViewById(Res.id.dcnLoginExtNameIv);
		mIconTypeOneView.setOnClickListener(this);
		mIconTypeFourView = (NetworkImageView) rootView
				.findViewById(Res.id.dcnLoginExtWeiboIv);
		mIconTypeFourView.setOnClickListener(this);
		mIconTypeThreeView = (NetworkImageView) rootView
				.findViewById(Res.id.dcnLoginExtQqIv);
		mIconTypeThreeView.setOnClickListener(this);

		mPhoneInput = (EditText) mPhoneLoginPanel
				.findViewById(Res.id.dcnLoginPhone);
		mPhoneInput.addTextChangedListener(new ClearTextWatcher(mPhoneInput,
				mPhoneLoginPanel.findViewById(Res.id.dcnDeleteLoginPhone)));

		mPhoneCodeInput = (EditText) mPhoneLoginPanel
				.findViewById(Res.id.dcnLoginSmscode);
		mPhoneCodeInput
				.addTextChangedListener(new ClearTextWatcher(mPhoneCodeInput,
						mPhoneLoginPanel
								.findViewById(Res.id.dcnDeleteLoginSmscode)));
		mPhoneLoginButton = (Button) mPhoneLoginPanel
				.findViewById(Res.id.dcnLoginByPhoneBt);
		mPhoneLoginButton.setOnClickListener(this);

		mAccountNameInput = (EditText) mLoginPanel
				.findViewById(Res.id.dcnName);
		mAccountNameInput
				.setOnEditorActionListener(new TextView.OnEditorActionListener() {

					@Override
					public boolean onEditorAction(TextView v, int actionId,
							KeyEvent event) {
						// Pressing Next on the name field clears the password, so a prefilled
						// password or the token sentinel is never reused for a different name.
						// Returning false lets the focus still move.
						if (actionId == EditorInfo.IME_ACTION_NEXT) {
							mAccountPasswordInput.setText("");
						}
						return false;
					}
				});
		mAccountNameInput.addTextChangedListener(new ClearTextWatcher(
				mAccountNameInput, mLoginPanel
						.findViewById(Res.id.dcnDeleteName)));

		mAccountPasswordInput = (EditText) mLoginPanel
				.findViewById(Res.id.dcnPassword);
		mAccountPasswordInput.addTextChangedListener(new ClearTextWatcher(
				mAccountPasswordInput, mLoginPanel
						.findViewById(Res.id.dcnDeletePassword)));
		mAccountPasswordInput
				.setOnEditorActionListener(new TextView.OnEditorActionListener() {

					@Override
					public boolean onEditorAction(TextView v, int actionId,
							KeyEvent event) {
						// Done on the password field hides the keyboard and starts a normal (not
						// quick) login. Returning true consumes the action.
						if (actionId == EditorInfo.IME_ACTION_DONE) {
							((InputMethodManager) v.getContext()
									.getSystemService(Context.INPUT_METHOD_SERVICE))
									.hideSoftInputFromWindow(v.getWindowToken(),
											0);
							doLogin(false, "");
							return true;
						}
						return false;
					}
				});
		mLoginButton = mLoginPanel.findViewById(Res.id.dcnLogin);
		mLoginButton.setOnClickListener(this);

		mQuickLoginView = mLoginPanel.findViewById(Res.id.dcnSelectName);
		mQuickLoginView.setOnClickListener(this);

		mForgotPasswordView = mLoginPanel
				.findViewById(Res.id.dcnForgetPassword);
		mForgotPasswordView.setOnClickListener(this);

		// phone login code
		mGetCodeText = ((TextView) mPhoneLoginPanel
				.findViewById(Res.id.dcnPhoneLoginGetCode));
		mGetCodeText.setOnClickListener(this);
		DatabaseUtil.getInstance(appContext);
		mUsers = DatabaseUtil.loadUsers();
		// Prefill chooses the account whose mid matches the "dj__default_account" preference and
		// falls back to the first stored user. If that user has a token (getEmi), the password box
		// shows mFakePassword instead of a real password.
		if (mUsers.size() > 0) {
			UserTO user = null;
			long mid = Util.getFromSharedPreferences(
					"dj__default_account", appContext,
					-1L);
			if (mid > 0) {
				for (UserTO u : mUsers) {
					if (u.getMid() == mid) {
						user = u;
						break;
					}
				}
			}

			if (user == null) {
				user = mUsers.get(0);
			}

			mAccountNameInput.setText(user.getUsername());
			mAccountNameInput.setSelection(user.getUsername().length());

			mAccountPasswordInput.setText(user.getPassword());
			mToken = user.getEmi();
			// A non-empty mToken switches login to token mode: doLogin clears the sentinel, sends
			// an empty password hash and sends the token.
			if (!TextUtils.isEmpty(mToken)) {
				mAccountPasswordInput.setText(mFakePassword);
			}
			mQuickLoginView.setVisibility(View.VISIBLE);
			// Remarks are requested only when stored users exist, because the remark URI is built
			// from mUsers.
			loadAccountRemarks();
		} else {
			mQuickLoginView.setVisibility(View.GONE);
		}

		// 第三方登陆入口
		mThirdLoginList = DatabaseUtil.getInstance(appContext)
				.getThirdLoginList();

		// 第三方注册入口
		mThirdRegistList = DatabaseUtil.getInstance(appContext)
				.getThirdRegistList();

		// 登陆 或者是注册 切换视图
		mRegisterModeLayer = rootView
				.findViewById(Res.id.dcnRegisterModeLy);
		mLoginModeLayer = rootView.findViewById(Res.id.dcnLoginModeLy);

		mRecentIconTwo = (NetworkImageView) mRegisterModeLayer
				.findViewById(Res.id.dcnRegisterExtNameIv);
		mRecentIconTwo.setOnClickListener(this);

		mRecentIconOne = (NetworkImageView) mRegisterModeLayer
				.findViewById(Res.id.dcnRegisterExtPhoneIv);
		mRecentIconOne.setOnClickListener(this);

		mRecentIconThree = (NetworkImageView) mRegisterModeLayer
				.findViewById(Res.id.dcnRegisterExtEmailIv);
		mRecentIconThree.setOnClickListener(this);

		// 注册方式通过用户名界面
		mRegisterPanelHolder = rootView
				.findViewById(Res.id.dcnContentRegisterByName);

		mUsernameInput = (EditText) mRegisterPanelHolder
				.findViewById(Res.id.dcnRegisterName);
		mRegisterNameHint = (TextView) mRegisterPanelHolder
				.findViewById(Res.id.dcnRegisterNameCount);
		mRegisterClearButton = mRegisterPanelHolder
				.findViewById(Res.id.dcnDeleteName);
		mRegisterClearButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				mUsernameInput.setText("");
				mUsernameInput.requestFocus();
			}
		});

		mUsernameInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {

			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				// The clear button is shown only while the name field has focus and is non-empty.
				// The focus listener and the text watcher apply the same rule so that both events
				// keep it in sync.
				if (mUsernameInput.getText().length() > 0 && hasFocus) {
					mRegisterClearButton.setVisibility(View.VISIBLE);
				} else {
					mRegisterClearButton.setVisibility(View.GONE);
				}
			}
		});
		mUsernameInput.addTextChangedListener(new TextWatcher() {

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
				int length = mUsernameInput.getText().length();
				if (mUsernameInput.isFocused() && length > 0) {
					mRegisterClearButton.setVisibility(View.VISIBLE);
				} else {
					mRegisterClearButton.setVisibility(View.GONE);
				}

				// The counter hint is formatted from the current name length, for example 3
				// characters gives the hint string with 3 inserted.
				String nameHint = appContext.getString(
						Res.string.dcnNameRegisterNameHint,
						length);
				mRegisterNameHint.setText(nameHint);

			}
		});

		mRegPasswordInput = (EditText) mRegisterPanelHolder
				.findViewById(Res.id.dcnRegisterNameSetPassword);
		mRegPasswordInput.addTextChangedListener(new ClearTextWatcher(
				mRegPasswordInput, mRegisterPanelHolder
						.findViewById(Res.id.dcnDeletePassword)));
		mRegPasswordToggle = (SlipSwitch) mRegisterPanelHolder
				.findViewById(Res.id.dcnPasswordSwitch);
		mRegPasswordToggle.setOnSwitchListener(this);

		mRegisterButtonRow = mRegisterPanelHolder
				.findViewById(Res.id.dcnCompleteByName);
		mRegisterButtonRow.setOnClickListener(this);

		// 注册方式为手机界面
		mRegisterPanel = rootView
				.findViewById(Res.id.dcnContentRegisterByPhone);

		mPhoneInputRegister = (EditText) mRegisterPanel
				.findViewById(Res.id.dcnRegisterPhone);
		mPhoneInputRegister.addTextChangedListener(new ClearTextWatcher(
				mPhoneInputRegister, mRegisterPanel
						.findViewById(Res.id.dcnDeleteRegisterPhone)));

		mPhoneCodeInputRegister = (EditText) mRegisterPanel
				.findViewById(Res.id.dcnPhoneVerCode);
		mPhoneCodeInputRegister.addTextChangedListener(new ClearTextWatcher(
				mPhoneCodeInputRegister, mRegisterPanel
						.findViewById(Res.id.dcnDeletePhoneVerCode)));

		mRegPhonePasswordInput = (EditText) mRegisterPanel
				.findViewById(Res.id.dcnRegisterPhoneSetPassword);
		mRegPhonePasswordInput.addTextChangedListener(new ClearTextWatcher(
				mRegPhonePasswordInput, mRegisterPanel
						.findViewById(Res.id.dcnDeleteRegisterPhoneSetPassword)));

		mRegPhoneToggle = (SlipSwitch) mRegisterPanel
				.findViewById(Res.id.dcnPasswordSwitch);
		mRegPhoneToggle.setOnSwitchListener(this);

		mRegisterPhoneButton = (Button) mRegisterPanel
				.findViewById(Res.id.dcnCompleteByPhone);
		mRegisterPhoneButton.setOnClickListener(this);

		mPhoneNumLayer = mRegisterPanel.findViewById(Res.id.dcnPhoneNumLy);
		mPhoneSetPasswordLayer = mRegisterPanel
				.findViewById(Res.id.dcnPhoneSetPasswordLy);
		mPhoneVerCodeLayer = mRegisterPanel
				.findViewById(Res.id.dcnPhoneVerCodeLy);

		mRegisterNoticeText = (TextView) mRegisterPanel
				.findViewById(Res.id.dcnGetPhoneVerCodeNotice);

		mResendSmsText = (TextView) mRegisterPanel
				.findViewById(Res.id.dcnResendSmscode);
		mResendSmsText.setOnClickListener(this);

		// 注册方式为邮箱界面
		mEmailPanel = rootView
				.findViewById(Res.id.dcnContentRegisterByEmail);

		mEmailActionButton = (Button) mEmailPanel
				.findViewById(Res.id.dcnCompleteByEmail);
		mEmailActionButton.setOnClickListener(this);

		mEmailEditLayer = mEmailPanel.findViewById(Res.id.dcnEmailEditLy);
		mEmailCodePanel = mEmailPanel
				.findViewById(Res.id.dcnGetEmailVerCodeNoticeLy);
		mMailLinkText = (TextView) mEmailPanel
				.findViewById(Res.id.dcnToEmail);
		mMailLinkText.setOnClickListener(this);

		mEmailInput = (EditText) mEmailPanel
				.findViewById(Res.id.dcnRegisterEmail);
		mEmailInput.addTextChangedListener(new ClearTextWatcher(mEmailInput,
				mEmailPanel.findViewById(Res.id.dcnDeleteName)));

		mEmailPasswordInput = (EditText) mEmailPanel
				.findViewById(Res.id.dcnRegisterEmailSetPassword);
		mEmailPasswordInput.addTextChangedListener(new ClearTextWatcher(
				mEmailPasswordInput, mEmailPanel
						.findViewById(Res.id.dcnDeletePassword)));
		mEmailPasswordToggle = (SlipSwitch) mEmailPanel
				.findViewById(Res.id.dcnPasswordSwitch);
		mEmailPasswordToggle.setOnSwitchListener(this);

		mFindPasswordText = (TextView) mEmailPanel
				.findViewById(Res.id.dcnResendEmail);
		mFindPasswordText.setOnClickListener(this);

		// The account login panel is the starting panel. The icon update that follows hides any
		// login entries that are not enabled.
		mCurrentPanel = mLoginPanel;

		updateThirdLoginIcons();

	}

	/**
	 * With no announcement URI it shows the form and an empty announcement list immediately.
	 * Otherwise it arms a 10-second MSG_ANNOUNCEMENT_LOAD_TIMEOUT before sending, so a slow server
	 * still lets the form appear.
	 */
	private void loadAnnouncement() {
		Uri listUri = ApiConfig.announcementListUri(appContext);
		if (listUri == null) {
			dismissLoading();
			Util.saveAnnouncement(appContext, null);
			rootView.setVisibility(View.VISIBLE);
			mAnnouncementView.setMessages((List) null);
		} else {
			mHandler.sendEmptyMessageDelayed(MSG_ANNOUNCEMENT_LOAD_TIMEOUT,
					10000L);
			DatabaseUtil db = DatabaseUtil.getInstance(appContext);
			mAnnouncementRequest = new TypedRequest<AnnouncementListTO>(
					1,
					listUri.toString(), new AnnouncementListener(this, db),
					new AnnouncementErrorListener(this), null,
					AnnouncementListTO.class);
			RequestDispatcher.add(appContext, mAnnouncementRequest);
		}
	}

	/**
	 * Runs once the announcements are exhausted. The "restart to switch account" preference is
	 * consumed one time: it shows the form instead of auto-login and resets the flag to false.
	 */
	private AnnView.OnEmptyListener mAnnouncementCallback = new AnnView.OnEmptyListener() {

		@Override
		public void onFinished() {
			boolean restartAPPToSwitchAccount = Util
					.getFromSharedPreferences(appContext,
							"KEY_SP_RESTART_APP_TO_SWITCH_ACCOUNT", false);
			mAnnouncementView.setVisibility(View.GONE);
			if (restartAPPToSwitchAccount) {
				loadingMask.setVisibility(View.VISIBLE);
				Util.sharedPreferencesSave(appContext,
						"KEY_SP_RESTART_APP_TO_SWITCH_ACCOUNT", false);
			} else {
				tryAutoLogin();
			}
		}
	};

	/**
	 * Two if-chains run for every click. The first handles panel navigation, the web link, QQ
	 * login, back, exit and opening the mail site. The second handles submit buttons, the account
	 * picker, code sending and the forgot-password page.
	 */
	@Override
	public void onClick(View view) {
		int id = view.getId();
		if (id == Res.id.dcnRegister || view == mRecentIconOne) {
			switchPanel(mRegisterPanel);
		} else if (view == mRecentIconTwo) {
			switchPanel(mRegisterPanelHolder);
		} else if (view == mRecentIconThree) {
			switchPanel(mEmailPanel);
		} else if (id == Res.id.dcnLoginExtPhoneIv) {
			switchPanel(mPhoneLoginPanel);
		} else if (id == Res.id.dcnLoginExtNameIv
				|| id == Res.id.dcnRegisterHaveAccount) {
			switchPanel(mLoginPanel);
		} else if (id == Res.id.dcnLoginExtWeiboIv) {
			openBannerLink();
		} else if (id == Res.id.dcnLoginExtQqIv) {
			loginWithQq();
		} else if (id == Res.id.dcnBack) {
			onBackPressed();
		} else if (id == Res.id.dcnExit) {
			// The pending-login cancellation (and its 2002 report) runs only while the fragment is
			// attached. The activity is finished either way.
			if (getActivity() != null) {
				cancelPendingLogin();
			}
			finishActivity();
		} else if (id == Res.id.dcnToEmail) {
			String useage = mPendingEmail.substring(
					mPendingEmail.indexOf("@") + 1, mPendingEmail.length());
			String url = "http://mail." + useage;
			Util.openBrowser(getActivity(), url);
		}
		if (view == mLoginButton) {
			doLogin(false, "");
		} else if (view == mPhoneLoginButton) {
			loginByPhoneCode(mPhoneInput.getText().toString(), mPhoneCodeInput
					.getText().toString(), "");
		} else if (view == mQuickLoginView) {
			// KEY_POSITION 8 opens the stored-account picker. Its chosen user comes back through
			// onActivityResult as REQUEST_SELECT_ACCOUNT.
			Intent intent = new Intent(getActivity(), SdkActivity.class);
			intent.putExtra("KEY_POSITION", 8);
			startActivityForResult(intent, REQUEST_SELECT_ACCOUNT);
		} else if (view == mRegisterButtonRow) {
			loginWithAccount(mUsernameInput.getText().toString(),
					mRegPasswordInput.getText().toString(),
					1);
		} else if (view == mRegisterPhoneButton) {
			// Phone registration takes two clicks on the same button. First, loginWithAccount
			// checks the number with type 2 and the entered values are kept in mPendingUsername
			// and mPendingPassword. Once the code layer is current, the kept values are submitted
			// with type 2.
			if (mCurrentPanel == mPhoneVerCodeLayer) {
				submitRegistration(2, mPendingUsername, "",
						mPendingPassword);
			} else {
				mPendingPassword = mRegPhonePasswordInput.getText().toString();
				mPendingUsername = mPhoneInputRegister.getText().toString();
				loginWithAccount(mPendingUsername, mPendingPassword,
						2);
			}

		} else if (view == mEmailActionButton) {
			// Email registration follows the same two-step pattern with type 3. It keeps the email
			// and password for the final submit from the code panel.
			if (mCurrentPanel == mEmailCodePanel) {
				submitRegistration(3, "", mPendingEmail,
						mPendingPassword);
			} else {
				mPendingPassword = mEmailPasswordInput.getText().toString();
				mPendingEmail = mEmailInput.getText().toString();
				loginWithAccount(mPendingEmail, mPendingPassword,
						3);
			}
		} else if (view == mGetCodeText || view == mResendSmsText) {
			sendVerificationCode();
		} else if (view == mFindPasswordText) {
			// The resend control on the email step calls verifyPhoneNumber with the email input as
			// its argument.
			verifyPhoneNumber(mEmailInput.getText().toString());
		} else if (view == mForgotPasswordView) {
			String title = appContext.getString(Res.string.dcnRetrievePassword);
			Intent retrieve = new Intent();
			// Forgot-password opens a web page in SdkActivity at position 5, with a title, no
			// title bar and the web theme. No result is expected.
			retrieve.putExtra("KEY_POSITION", 5);
			retrieve.putExtra("KEY_LINK",
					"http://oauth.sdk.example/auth/goFindPwdWay.html?display=wap");
			retrieve.putExtra("KEY_TITLE", title);
			retrieve.putExtra("KEY_SHOW_TITLE_BAR", false);
			retrieve.putExtra("KEY_THEME", Res.style.dcnWebTheme);
			retrieve.setClass(appContext, SdkActivity.class);
			startActivity(retrieve);
		}
	}

	/**
	 * Removes every queued handler message that would start more work: the announcement,
	 * auto-login, timeout, registration and announcement-timeout messages. If the user is still
	 * not logged in, it tells the host listener the login was cancelled, using code 2002.
	 */
	private void cancelPendingLogin() {
		mHandler.removeMessages(MSG_LOAD_ANNOUNCEMENT);
		mHandler.removeMessages(MSG_AUTO_LOGIN);
		mHandler.removeMessages(MSG_LOGIN_TIMEOUT);
		mHandler.removeMessages(MSG_REGISTER_ACCOUNT);
		mHandler.removeMessages(MSG_ANNOUNCEMENT_LOAD_TIMEOUT);
		if (!Util.isLogined(appContext)) {
			if (CallbackHolder.listener != null) {
				CallbackHolder.listener.callback(
						2002, new LoginInfo(
								appContext.getString(Res.string.dcnCancelLogin)));
			}
		}
	}

	/**
	 * @return whether a previous panel was shown
	 */
	@Override
	public final boolean onBackPressed() {
		// Back navigation map: phone login, name registration, phone registration and email
		// registration return to the login panel; the phone code step returns to phone
		// registration; the email code step returns to email registration. From the login panel
		// nothing moves, so the pending login is cancelled and false is returned.
		View from = null;
		if (this.mCurrentPanel == this.mPhoneLoginPanel) {
			from = this.mLoginPanel;
		} else if (this.mCurrentPanel == this.mRegisterPanelHolder) {
			from = this.mLoginPanel;
		} else if (this.mCurrentPanel == this.mPhoneVerCodeLayer) {
			from = this.mRegisterPanel;
		} else if (this.mCurrentPanel == this.mRegisterPanel) {
			from = this.mLoginPanel;
		} else if (this.mCurrentPanel == this.mEmailCodePanel) {
			from = this.mEmailPanel;
		} else if (this.mCurrentPanel == this.mEmailPanel) {
			from = this.mLoginPanel;
		}
		boolean goBacked = from != null;
		if (goBacked) {
			if (from == mLoginPanel) {
				mRegisterModeLayer.setVisibility(View.GONE);
			}
			mCurrentPanel.startAnimation(AnimationUtils.loadAnimation(appContext,
					Res.anim.dcnToRight));
			mCurrentPanel.setVisibility(View.GONE);
			from.startAnimation(AnimationUtils.loadAnimation(appContext,
					Res.anim.dcnFromLeft));
			from.setVisibility(View.VISIBLE);
			showPanel(from);
		}
		if (!goBacked) {
			cancelPendingLogin();
		}
		return goBacked;
	}

	/**
	 * Same back navigation and animations as onBackPressed, but it never cancels the pending login
	 * when no previous panel exists.
	 */
	private boolean goBack() {
		View from = null;
		if (this.mCurrentPanel == this.mPhoneLoginPanel) {
			from = this.mLoginPanel;
		} else if (this.mCurrentPanel == this.mRegisterPanelHolder) {
			from = this.mLoginPanel;
		} else if (this.mCurrentPanel == this.mPhoneVerCodeLayer) {
			from = this.mRegisterPanel;
		} else if (this.mCurrentPanel == this.mRegisterPanel) {
			from = this.mLoginPanel;
		} else if (this.mCurrentPanel == this.mEmailCodePanel) {
			from = this.mEmailPanel;
		} else if (this.mCurrentPanel == this.mEmailPanel) {
			from = this.mLoginPanel;
		}
		boolean goBacked = from != null;
		if (goBacked) {
			if (from == mLoginPanel) {
				mRegisterModeLayer.setVisibility(View.GONE);
			}
			mCurrentPanel.startAnimation(AnimationUtils.loadAnimation(appContext,
					Res.anim.dcnToRight));
			mCurrentPanel.setVisibility(View.GONE);
			from.startAnimation(AnimationUtils.loadAnimation(appContext,
					Res.anim.dcnFromLeft));
			from.setVisibility(View.VISIBLE);
			showPanel(from);
		}
		return goBacked;
	}

	/**
	 * Sets mRequestBusy and shows a loading dialog before sending the bindPhoneUri request built
	 * from the argument and mPendingPassword. On error it dismisses the loading dialog, reports
	 * code 2001 with the error message and clears mRequestBusy.
	 */
	private void verifyPhoneNumber(String phoneNum) {
		if (!Util.checkNet(getActivity())) {
			return;
		}
		mRequestBusy = true;
		showLoadingDialog(appContext
				.getString(Res.string.dcnSendingEmailProgress));
		Uri findPwdUri = ApiConfig.bindPhoneUri(appContext, phoneNum, mPendingPassword);
		TypedRequest req = new TypedRequest<BaseTO>(
				1, findPwdUri.toString(),
				new SendCodeListener(this), new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError e) {
						dismissLoading();
						showToast(LoginFragment.this.appContext
								.getString(Res.string.dcnSendCodeFailed));
						if (CallbackHolder.listener != null) {
							CallbackHolder.listener.callback(
									2001, new LoginInfo(
											e != null ? e.getMessage() : ""));
						}
						mRequestBusy = false;
					}
				}, null, BaseTO.class);
		RequestDispatcher.add(appContext, req);
	}

	/**
	 * Sends an SMS code for whichever phone panel is active. The phone login panel uses type 2
	 * with its own input; any other panel uses type 1 with the registration phone input. It does
	 * not check mRequestBusy before sending.
	 */
	final void sendVerificationCode() {
		if (!Util.hasConnectedNetwork(appContext)) {
			showToast(appContext.getString(Res.string.dcnNoNetwork));
			return;
		}
		String phone = "";
		int type;
		if (mCurrentPanel == mPhoneLoginPanel) {
			phone = mPhoneInput.getText().toString();
			type = 2;
		} else {
			phone = mPhoneInputRegister.getText().toString();
			type = 1;
		}
		if (TextUtils.isEmpty(phone)) {
			showToast(appContext.getString(Res.string.dcnNoPhoneNumWarning));
			return;
		}
		// The number must pass Util.isPhone and be at most 11 characters, so an otherwise valid
		// 12-digit string is rejected here.
		if (!Util.isPhone(phone) || phone.length() > 11) {
			showToast(appContext.getString(Res.string.dcnWrongPhoneNumWarning));
			return;
		}

		// mRequestBusy makes submitRegistration and loginWithAccount return early until a response
		// handler clears it.
		mRequestBusy = true;
		showLoadingDialog(appContext.getString(Res.string.dcnSendingCodeProgress));
		Uri uri = ApiConfig.phoneCodeUri(appContext, phone, type);
		TypedRequest req = new TypedRequest<BaseTO>(
				1, uri.toString(),
				new SendVerificationListener(this),
				new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError e) {
						dismissLoading();
						showToast(LoginFragment.this.appContext
								.getString(Res.string.dcnSendCodeFailed));
						if (CallbackHolder.listener != null) {
							CallbackHolder.listener.callback(
									2001, new LoginInfo(
											e != null ? e.getMessage() : ""));
						}
						mRequestBusy = false;
					}
				}, null, BaseTO.class);
		RequestDispatcher.add(appContext, req);
	}

	/**
	 * Final registration submit. The SMS code is read only for type 2; for email (type 3) the code
	 * stays "". The error handler returns without touching the UI once the fragment is detached.
	 */
	private void submitRegistration(int registerType, String phoneNum,
			String mail, String password) {

		if (mRequestBusy) {
			return;
		}
		if (!Util.checkNet(getActivity())) {
			return;
		}
		String code = "";
		if (2 == registerType) {
			code = mPhoneCodeInputRegister.getText().toString();
		}
		mRequestBusy = true;
		showLoadingDialog("\u6b63\u5728\u6821\u9a8c...");
		Uri uri = ApiConfig.registerUri(appContext, phoneNum, mail, code, password);
		TypedRequest req = new TypedRequest<UserTO>(
				1, uri.toString(),
				new SubmitRegistrationListener(this),
				new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError e) {
						if (getActivity() == null) {
							return;
						}
						dismissLoading();
						showToast(LoginFragment.this.appContext
								.getString(Res.string.dcnSendCodeFailed));
						if (CallbackHolder.listener != null) {
							CallbackHolder.listener.callback(
									2001, new LoginInfo(
											e != null ? e.getMessage() : ""));
						}
						mRequestBusy = false;
					}
				}, null, UserTO.class);
		RequestDispatcher.add(appContext, req);

	}

	/**
	 * First step of registration. It validates the account for its type (1 name, 2 phone, 3
	 * email), then validates the password, then asks accountTypeUri about the account.
	 * LoginWithAccountListener receives the type and account to decide the next panel.
	 */
	private void loginWithAccount(final String account,
			final String password, final int accountType) {

		if (mRequestBusy) {
			return;
		}
		if (!Util.hasConnectedNetwork(appContext)) {
			showToast(appContext.getString(Res.string.dcnNoNetwork));
			return;
		}
		// Validators show their own toast and return false, so each failed check ends the method
		// after exactly one message.
		if (accountType == 1) {
			if (!validateAccount(account)) {
				return;
			}
		} else if (accountType == 2) {
			if (!validatePhone(account)) {
				return;
			}
		} else if (accountType == 3) {
			if (!validateEmail(account)) {
				return;
			}
		}
		if (!validatePassword(password)) {
			return;
		}

		mRequestBusy = true;
		showLoadingDialog(appContext.getString(Res.string.dcnRegisterCheckAccount));
		Uri uri = ApiConfig.accountTypeUri(appContext, account, String.valueOf(accountType));
		TypedRequest req = new TypedRequest<BaseTO>(
				1, uri.toString(),
				new LoginWithAccountListener(this, accountType, account),
				new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError e) {
						if (getActivity() == null) {
							return;
						}
						dismissLoading();
						showToast(LoginFragment.this.appContext
								.getString(Res.string.dcnSendCodeFailed));
						if (CallbackHolder.listener != null) {
							CallbackHolder.listener.callback(
									2001, new LoginInfo(
											e != null ? e.getMessage() : ""));
						}
						mRequestBusy = false;
					}
				}, null, BaseTO.class);
		RequestDispatcher.add(appContext, req);
	}

	/**
	 * 使用QQ第三方登陆
	 * 
	 * @param sourcerType
	 *            来源号
	 * @param openId
	 *            qq登录返回的openid
	 * @param accessToken
	 *            qq登录返回的access_token
	 * @param nickname
	 *            qq使用的昵称
	 * @param sex
	 *            性别
	 */

	private void loginByQq(String sourcerType, String openId, String accessToken,
			final String nickname, final String sex) {

		if (mRequestPending) {
			return;
		}
		if (!Util.checkNet(getActivity())) {
			return;
		}

		mRequestPending = true;
		// getPhoneNumber may return null when the SIM reports no number, and that null is passed
		// on into the parameter map.
		String phoneNum = getPhoneNumber();
		showLoadingDialog(appContext
				.getString(Res.string.dcnLoginInProgress));
		Uri userQqUri = ApiConfig.thirdPartyLoginUri(appContext, "qq");
		HashMap params = ApiConfig.thirdPartyParams(sourcerType, openId,
				accessToken, nickname, sex, phoneNum);

		TypedRequest req = new TypedRequest<UserTO>(
				1, userQqUri.toString(),
				new UserLoginListener(this),
				new UserLoginErrorListener(this), params, UserTO.class);
		RequestDispatcher.add(appContext, req);

	}

	/**
	 * Same flow as loginByQq with the "sina" endpoint. Responses go to PhoneLoginListener and
	 * PhoneLoginErrorListener.
	 */
	private void loginBySina(String sourcerType, String openId,
			String accessToken, final String nickname, final String sex) {

		if (mRequestPending) {
			return;
		}
		if (!Util.checkNet(appContext)) {
			return;
		}
		mRequestPending = true;
		String phoneNum = getPhoneNumber();
		showLoadingDialog(appContext
				.getString(Res.string.dcnLoginInProgress));
		Uri userSinaUri = ApiConfig.thirdPartyLoginUri(appContext, "sina");
		HashMap params = ApiConfig.thirdPartyParams(sourcerType, openId,
				accessToken, nickname, sex, phoneNum);
		TypedRequest req = new TypedRequest<UserTO>(
				1, userSinaUri.toString(),
				new PhoneLoginListener(this),
				new PhoneLoginErrorListener(this), params, UserTO.class);
		RequestDispatcher.add(appContext, req);
	}

	/**
	 * Reads the SIM line number through TelephonyManager, which requires the READ_PHONE_STATE
	 * permission. A "+86" prefix is removed, so "+86" followed by 11 digits becomes the 11 digits
	 * alone.
	 */
	private String getPhoneNumber() {
		TelephonyManager phoneManager = (TelephonyManager) appContext
				.getSystemService(Context.TELEPHONY_SERVICE);
		String phoneNum = phoneManager.getLine1Number();
		if (phoneNum != null && phoneNum.startsWith("+86")) {// 去掉号码前的+86
			phoneNum = phoneNum.substring("+86".length(), phoneNum.length());
		}
		return phoneNum;
	}

	/**
	 * Direct name registration, reached through MSG_REGISTER_ACCOUNT. It repeats the name and
	 * password rules of validateAccount and validatePassword inline, with its own toast texts,
	 * before sending accountRegisterUri.
	 */
	private void registerAccount(String modifiedPassword) {
		if (sLocked) {
			return;
		}
		if (mRequestPending) {
			return;
		}
		if (!Util.checkNet(getActivity())) {
			return;
		}
		String account = mUsernameInput.getText().toString();
		String password = mRegPasswordInput.getText().toString();
		if (TextUtils.isEmpty(account)) {
			showToast(appContext.getString(Res.string.dcnNoNameWarning));
			return;
		}
		// Check order decides which toast appears. For example, "a" fails the length check; "1ab"
		// fails the first-letter check; "ab-c" fails the character check; "abcdefghijk" (11
		// characters) fails the {2,10} bound.
		if (account.length() < 2) {
			showToast(appContext.getString(Res.string.dcnNameTooShortWarning));
			return;
		}
		if (!account.substring(0, 1).matches("[a-zA-Z]")) {
			showToast(appContext.getString(Res.string.dcnNameStartWithCharWarning));
			return;
		}
		if (!account.matches("^[A-Za-z0-9_]{2,10}$")) {
			showToast(appContext.getString(Res.string.dcnNameCharNumWarning));
			return;
		}
		if (TextUtils.isEmpty(password)) {
			showToast(appContext.getString(Res.string.dcnNoPasswordWarning));
			return;
		}
		// Passwords are 6 to 16 characters made only of ASCII letters and digits, so "abc12" is
		// too short and "abc_123" is rejected for its underscore.
		if (password.length() < 6 || password.length() > 16) {
			showToast(appContext.getString(Res.string.dcnPasswordLengthWarning));
			return;
		}
		if (!password.matches("[A-Za-z0-9]+")) {
			showToast(appContext.getString(Res.string.dcnPasswordWrongCharWarning));
			return;
		}
		// The request is kept in mUserRequest so it stays reachable after sending.
		mRequestPending = true;
		showLoadingDialog(appContext.getString(Res.string.dcnRegisteringProgress));
		Uri userRegUri = ApiConfig.accountRegisterUri(appContext, modifiedPassword,
				account, password);
		mUserRequest = new TypedRequest<UserTO>(
				1, userRegUri.toString(),
				new RegisterListener(this),
				new RegisterErrorListener(this), null, UserTO.class);
		RequestDispatcher.add(appContext, mUserRequest);
	}

	/**
	 * Sends a phone and SMS-code login without a loading dialog or busy flag. The code must be
	 * exactly 6 characters. Success goes to TokenLoginListener with the phone and code.
	 */
	public final void loginByPhoneCode(String phone, String code, String modifiedPassword) {
		if (!Util.hasConnectedNetwork(appContext)) {
			showToast(appContext.getString(Res.string.dcnNoNetwork));
			return;
		}
		if (!validatePhone(phone)) {
			return;
		}
		if (!validatePhoneCode(code)) {
			return;
		}

		Uri phoneLoginUri = ApiConfig.phoneLoginUri(appContext, phone, code,
				modifiedPassword);
		TypedRequest req = new TypedRequest<UserTO>(
				1, phoneLoginUri.toString(),
				new TokenLoginListener(this, phone, code),
				new Response.ErrorListener() {

					@Override
					public void onErrorResponse(final VolleyError e) {
						if (getActivity() == null) {
							return;
						}
						dismissLoading();
						showToast(LoginFragment.this.appContext
								.getString(Res.string.dcnLoginFailed));
						if (CallbackHolder.listener != null) {
							CallbackHolder.listener.callback(
									2001, new LoginInfo(
											e != null ? e.getMessage() : ""));
						}
						// A failed phone login drops any verification widget so that the next
						// attempt starts without it.
						if (mVerifyWidget != null) {
							mVerifyWidget = null;
						}
					}
				}, null, UserTO.class);
		RequestDispatcher.add(appContext, req);
	}

	/**
	 * mLinkUrl comes from the type-4 login entry in updateThirdLoginIcons. The page opens at
	 * position 10 for result, and onActivityResult parses the returned URL into loginBySina.
	 */
	private void openBannerLink() {
		if (!Util.checkNet(getActivity())) {
			return;
		}
		if (!TextUtils.isEmpty(mLinkUrl)) {
			Intent retrieve = new Intent(getActivity(), SdkActivity.class);
			retrieve.putExtra("KEY_LINK", mLinkUrl);
			retrieve.putExtra("KEY_POSITION", 10);
			retrieve.putExtra("KEY_THEME", Res.style.dcnWebTheme);
			startActivityForResult(retrieve, REQUEST_WEB_LOGIN);
		}
	}

	/**
	 * QQ SDK objects are created lazily. An existing valid session is logged out first, so every
	 * tap starts a fresh authorization. Any exception, including one caused by a failed initQq
	 * that leaves the objects null, ends in a short "error" toast.
	 */
	private void loginWithQq() {
		if (!Util.checkNet(getActivity())) {
			return;
		}
		try {
			if (sQqAuth == null || mTencent == null) {
				initQq();
			}
			if (!sQqAuth.isSessionValid()) {
				mTencent.login(getActivity(), "all", mQqLoginListener);
			} else {
				sQqAuth.logout(appContext);
				mTencent.login(getActivity(), "all", mQqLoginListener);
			}
		} catch (Exception e) {
			e.printStackTrace();
			Toast.makeText(appContext, "error", Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Creates both QQ SDK entry points from sAppId. Exceptions are only printed, so the fields can
	 * stay null.
	 */
	private void initQq() {
		try {
			sQqAuth = QQAuth.createInstance(sAppId, appContext);
			mTencent = Tencent.createInstance(sAppId, appContext);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * User info is requested only with a valid session, and the result is delivered to
	 * mQqUserInfoListener.
	 */
	private void fetchQqUserInfo() {
		if (sQqAuth != null && sQqAuth.isSessionValid()) {
			mQqUserInfo = new UserInfo(appContext, sQqAuth.getQQToken());
			mQqUserInfo.getUserInfo(mQqUserInfoListener);
		}
	}

	/**
	 * Kept as a field so the user-info request object stays referenced while the QQ SDK works.
	 */
	private UserInfo mQqUserInfo;

	/**
	 * Base QQ callback. onComplete stores openid and access_token from the JSON response when
	 * present, then calls the onAuthInfoReady hook. Error and cancel are ignored, so the screen
	 * stays as it is.
	 */
	private class QqLoginListener implements IUiListener {
		private QqLoginListener() {
		}

		@Override
		public void onComplete(Object response) {
			JSONObject obj = (JSONObject) response;

			if (obj.has("openid")) {
				try {
					mQqOpenId = obj.getString("openid");
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			if (obj.has("access_token")) {
				try {
					mQqAccessToken = obj.getString("access_token");
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			onAuthInfoReady();
		}

		protected void onAuthInfoReady() {
		}

		@Override
		public void onError(UiError arg0) {
		}

		@Override
		public void onCancel() {
		}
	}

	/**
	 * Login callback: once the token data is stored, it asks for the QQ user profile.
	 */
	private IUiListener mQqLoginListener = new QqLoginListener() {

		@Override
		protected void onAuthInfoReady() {
			fetchQqUserInfo();
		}
	};

	/**
	 * Profile callback: it replaces onComplete entirely, so no openid parsing happens here. It
	 * hands the raw JSON to the handler as MSG_QQLOGIN_END, where nickname and gender are read and
	 * loginByQq is called.
	 */
	private IUiListener mQqUserInfoListener = new QqLoginListener() {

		@Override
		public void onComplete(Object response) {
			Message msg = Message.obtain();
			msg.obj = response;
			msg.what = MSG_QQLOGIN_END;
			mHandler.sendMessage(msg);
		}
	};

	/**
	 * mQqOpenId and mQqAccessToken are filled by the login callback; mQqNickname and mQqGender are
	 * filled by the handler before loginByQq runs.
	 */
	private String mQqOpenId;

	private String mQqAccessToken;

	private String mQqNickname;

	private String mQqGender;

	/**
	 * Static QQ app id, assigned in onCreateView and read by initQq. The QQ auth object is also
	 * static and is shared across fragment instances.
	 */
	public static String sAppId;

	public static QQAuth sQqAuth;

	private Tencent mTencent;

	/**
	 * Target page for the type-4 login icon, set from the enabled entry's link.
	 */
	private String mLinkUrl;

	/**
	 * Each toggle controls one password field: enabled shows plain text and disabled masks it.
	 * Changing the transformation method moves the cursor, so a focused field gets its selection
	 * put back at the end.
	 */
	@Override
	public void onSwitchChanged(SlipSwitch slip, boolean enabled) {
		if (slip == mRegPasswordToggle) {
			if (enabled) {
				mRegPasswordInput.setTransformationMethod(HideReturnsTransformationMethod
						.getInstance());
			} else {
				mRegPasswordInput.setTransformationMethod(PasswordTransformationMethod
						.getInstance());
			}
			// Moving the selection is done only when the field has focus, which avoids changing
			// the cursor of a field the user is not editing.
			if (mRegPasswordInput.isFocused()) {
				Editable etext = mRegPasswordInput.getText();
				Selection.setSelection(etext, etext.length());
			}
		} else if (slip == mRegPhoneToggle) {
			if (enabled) {
				mRegPhonePasswordInput.setTransformationMethod(HideReturnsTransformationMethod
						.getInstance());
			} else {
				mRegPhonePasswordInput.setTransformationMethod(PasswordTransformationMethod
						.getInstance());
			}
			if (mRegPhonePasswordInput.isFocused()) {
				Editable etext = mRegPhonePasswordInput.getText();
				Selection.setSelection(etext, etext.length());
			}
		} else if (slip == mEmailPasswordToggle) {
			if (enabled) {
				mEmailPasswordInput.setTransformationMethod(HideReturnsTransformationMethod
						.getInstance());
			} else {
				mEmailPasswordInput.setTransformationMethod(PasswordTransformationMethod
						.getInstance());
			}
			if (mEmailPasswordInput.isFocused()) {
				Editable etext = mEmailPasswordInput.getText();
				if (etext instanceof Spannable) {
					Selection.setSelection((Spannable) etext, etext.length());
				}
			}
		}
	}

	/**
	 * Forward navigation. Selecting the current panel again does nothing. Otherwise it hides the
	 * keyboard, slides the old panel out to the left, slides the new one in from the right, and
	 * lets showPanel update the header.
	 */
	private void switchPanel(View panel) {
		if (mCurrentPanel == panel) {
			return;
		}
		InputMethodManager imm = (InputMethodManager) appContext
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		Activity activity = getActivity();
		// The keyboard is hidden only if the activity exists and a view holds focus, because the
		// window token comes from that focused view.
		if (imm.isActive() && activity != null
				&& activity.getWindow().getCurrentFocus() != null) {
			imm.hideSoftInputFromWindow(activity.getWindow().getCurrentFocus()
					.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
		}
		mCurrentPanel.startAnimation(AnimationUtils.loadAnimation(appContext,
				Res.anim.dcnToLeft));
		mCurrentPanel.setVisibility(View.GONE);
		panel.startAnimation(AnimationUtils.loadAnimation(appContext,
				Res.anim.dcnFromRight));
		panel.setVisibility(View.VISIBLE);
		showPanel(panel);
	}

	/**
	 * Records the new current panel and sets the header, title, button labels and icon rows for
	 * it. The icon updates run last so that they can hide entries that the branches above made
	 * visible.
	 */
	private void showPanel(View panel) {
		this.mCurrentPanel = panel;
		if (this.mCurrentPanel == mLoginPanel) {
			mCloseView.setVisibility(View.GONE);
			mRegisterModeLayer.setVisibility(View.GONE);
			mLoginModeLayer.setVisibility(View.VISIBLE);
			mIconTypeTwoView.setVisibility(View.VISIBLE);
			mIconTypeOneView.setVisibility(View.GONE);
			mLogoImage.setVisibility(View.VISIBLE);
			mTitleText.setText(Res.string.dcnLoginTitle);
			mBackView.setVisibility(View.VISIBLE);
			mLogoImage.setImageResource(Res.drawable.dcnLogo);
			if (mUsers.size() > 0) {
				mQuickLoginView.setVisibility(View.VISIBLE);
			} else {
				mQuickLoginView.setVisibility(View.GONE);
			}
		} else if (this.mCurrentPanel == mPhoneLoginPanel) {
			mTitleText.setText(Res.string.dcnPhoneLoginTitle);
			mIconTypeTwoView.setVisibility(View.GONE);
			mIconTypeOneView.setVisibility(View.VISIBLE);
		} else if (this.mCurrentPanel == mRegisterPanel) {
			mCloseView.setVisibility(View.GONE);
			mLoginModeLayer.setVisibility(View.GONE);
			mRegisterModeLayer.setVisibility(View.VISIBLE);
			mTitleText.setText(Res.string.dcnRegisterByPhoneTitle);
			mRegisterPhoneButton.setText(Res.string.dcnNextStep);
			mRecentIconOne.setVisibility(View.GONE);
			mRecentIconTwo.setVisibility(View.VISIBLE);
			mRecentIconThree.setVisibility(View.VISIBLE);
			mPhoneNumLayer.setVisibility(View.VISIBLE);
			mPhoneSetPasswordLayer.setVisibility(View.VISIBLE);
			mPhoneVerCodeLayer.setVisibility(View.GONE);
			mRegisterNoticeText.setVisibility(View.GONE);
		} else if (this.mCurrentPanel == mPhoneVerCodeLayer) {
			mCloseView.setVisibility(View.VISIBLE);
			mRegisterModeLayer.setVisibility(View.GONE);
			mPhoneNumLayer.setVisibility(View.GONE);
			mPhoneSetPasswordLayer.setVisibility(View.GONE);
			mPhoneVerCodeLayer.setVisibility(View.VISIBLE);
			mRegisterNoticeText.setVisibility(View.VISIBLE);
			mTitleText.setText(Res.string.dcnPhoneVerCodeTitle);
			mRegisterPhoneButton.setText(Res.string.dcnCompleteRegister);
		} else if (this.mCurrentPanel == mRegisterPanelHolder) {
			mCloseView.setVisibility(View.GONE);
			mRegisterModeLayer.setVisibility(View.VISIBLE);
			mTitleText.setText(Res.string.dcnRegisterByNameTitle);
			mRecentIconTwo.setVisibility(View.GONE);
			mRecentIconOne.setVisibility(View.VISIBLE);
			mRecentIconThree.setVisibility(View.VISIBLE);
		} else if (this.mCurrentPanel == mEmailPanel) {
			mCloseView.setVisibility(View.GONE);
			mRegisterModeLayer.setVisibility(View.VISIBLE);
			mTitleText.setText(Res.string.dcnRegisterByEmailTitle);
			mEmailActionButton.setText(Res.string.dcnNextStep);
			mRecentIconThree.setVisibility(View.GONE);
			mRecentIconOne.setVisibility(View.VISIBLE);
			mRecentIconTwo.setVisibility(View.VISIBLE);
			mEmailEditLayer.setVisibility(View.VISIBLE);
			mEmailCodePanel.setVisibility(View.GONE);
		} else if (this.mCurrentPanel == mEmailCodePanel) {
			mCloseView.setVisibility(View.VISIBLE);
			mRegisterModeLayer.setVisibility(View.GONE);
			mEmailEditLayer.setVisibility(View.GONE);
			mEmailCodePanel.setVisibility(View.VISIBLE);
			mEmailActionButton.setText(Res.string.dcnCompleteRegister);
			mTitleText.setText(Res.string.dcnEmailVerCodeTitle);
		} else {
			// Any other panel gets a bare header. The back control is hidden here after first
			// being made visible.
			mCloseView.setVisibility(View.VISIBLE);
			mLogoImage.setVisibility(View.GONE);
			mBackView.setVisibility(View.GONE);
			mCloseView.setVisibility(View.GONE);
		}
		updateThirdLoginIcons();
		updateThirdRegistIcons();
	}

	/**
	 * Entry types map to login icons: 1 is the name icon, 2 phone, 3 QQ and 4 the web-link icon.
	 * Entries that are not enabled are skipped. Types 2 to 4 are hidden when no enabled entry
	 * exists; type 1 visibility is left to showPanel.
	 */
	private void updateThirdLoginIcons() {
		boolean hasPhone = false;
		boolean hasQq = false;
		boolean hasWeibo = false;
		for (int i = 0; i < mThirdLoginList.size(); i++) {
			ThirdLoginTO item = mThirdLoginList.get(i);
			if (1 == item.getType() && item.isEnabled()) {
				ImageUtil.loadImage(appContext, mIconTypeOneView, item.getIconUrl(),
						Res.drawable.dcnIconName);
			} else if (2 == item.getType() && item.isEnabled()) {
				hasPhone = true;
				ImageUtil.loadImage(appContext, mIconTypeTwoView, item.getIconUrl(),
						Res.drawable.dcnIconPhone);
			} else if (3 == item.getType() && item.isEnabled()) {
				hasQq = true;
				ImageUtil.loadImage(appContext, mIconTypeThreeView, item.getIconUrl(),
						Res.drawable.dcnIconQq);
			} else if (4 == item.getType() && item.isEnabled()) {
				hasWeibo = true;
				ImageUtil.loadImage(appContext, mIconTypeFourView, item.getIconUrl(),
						Res.drawable.dcnIconWeibo);
				// The type-4 entry's link becomes mLinkUrl. If several such entries are enabled,
				// the last one wins.
				mLinkUrl = ApiConfig.linkUrl(item.getLinkUrl());
			}
		}
		// This method only hides icons and never shows them, so an icon that showPanel set VISIBLE
		// stays hidden when its entry is disabled.
		if (!hasPhone) {
			mIconTypeTwoView.setVisibility(View.GONE);
		}
		if (!hasQq) {
			mIconTypeThreeView.setVisibility(View.GONE);
		}
		if (!hasWeibo) {
			mIconTypeFourView.setVisibility(View.GONE);
		}
	}

	/**
	 * Entry types map to registration icons: 1 is phone, 2 name and 3 email. The name and email
	 * icons are hidden when no enabled entry exists; the phone icon is always left visible.
	 */
	private void updateThirdRegistIcons() {
		boolean hasName = false;
		boolean hasEmail = false;
		for (int i = 0; i < mThirdRegistList.size(); i++) {
			ThirdRegistTO item = mThirdRegistList.get(i);
			if (1 == item.getType() && item.isEnabled()) {
				ImageUtil.loadImage(appContext, mRecentIconOne, item.getIconUrl(),
						Res.drawable.dcnIconPhone);
			} else if (2 == item.getType() && item.isEnabled()) {
				hasName = true;
				ImageUtil.loadImage(appContext, mRecentIconTwo, item.getIconUrl(),
						Res.drawable.dcnIconName);
			} else if (3 == item.getType() && item.isEnabled()) {
				hasEmail = true;
				ImageUtil.loadImage(appContext, mRecentIconThree, item.getIconUrl(),
						Res.drawable.dcnIconEmail);
			}
		}
		if (!hasName) {
			mRecentIconTwo.setVisibility(View.GONE);
		}
		if (!hasEmail) {
			mRecentIconThree.setVisibility(View.GONE);
		}
	}

	/**
	 * Identity of the active panel. Besides the full panels it can be the phone code layer or the
	 * email code layer, and every navigation branch compares against it with ==.
	 */
	View mCurrentPanel;

	View mPhoneLoginPanel;

	View mRegisterPanel;

	private View mEmailPanel;

	private Button mEmailActionButton;

	/**
	 * The email code notice layer also serves as a panel: when it is current, the email button
	 * submits the registration instead of checking the account.
	 */
	View mEmailCodePanel;

	private View mEmailEditLayer;

	private TextView mMailLinkText;

	private EditText mEmailInput;

	private EditText mEmailPasswordInput;

	private SlipSwitch mEmailPasswordToggle;

	TextView mFindPasswordText;

	// Icon Layer in register
	private View mRegisterModeLayer;

	// Icon Layer in login
	private View mLoginModeLayer;

	// Account Create Panel
	private View mRegisterPanelHolder;
	private View mRegisterButtonRow;
	private TextView mRegisterNameHint;
	private View mRegisterClearButton;
	EditText mUsernameInput;
	EditText mRegPasswordInput;
	private SlipSwitch mRegPasswordToggle;

	// Phone Create Panel
	private EditText mPhoneInputRegister;
	private EditText mRegPhonePasswordInput;
	private SlipSwitch mRegPhoneToggle;
	private EditText mPhoneCodeInputRegister;
	TextView mResendSmsText;
	private Button mRegisterPhoneButton;
	private View mPhoneNumLayer;
	private View mPhoneSetPasswordLayer;
	View mPhoneVerCodeLayer;
	private TextView mRegisterNoticeText;
	/**
	 * Values entered in the first registration step, kept until the code step submits them.
	 * mPendingPassword is also sent by verifyPhoneNumber.
	 */
	private String mPendingPassword;
	private String mPendingUsername;
	private String mPendingEmail;

	private View mLoginPanel;

	AnnView mAnnouncementView;

	TypedRequest<AnnouncementListTO> mAnnouncementRequest;

	/**
	 * Single handler, created in onCreateView, that runs every delayed or cross-callback step
	 * through mMessageCallback.
	 */
	Handler mHandler;

	/**
	 * Message codes understood by mMessageCallback. cancelPendingLogin removes several of them to
	 * stop queued work.
	 */
	private static final int MSG_LOAD_ACCOUNT_LIST = 100013;

	private static final int MSG_SELECT_ACCOUNT = 100014;

	private static final int MSG_AUTO_LOGIN = 100015;

	private static final int MSG_REGISTER_ACCOUNT = 100016;

	private static final int MSG_SEND_VERIFICATION = 100017;

	private static final int MSG_LOAD_ANNOUNCEMENT = 100023;

	private static final int MSG_LOGIN_TIMEOUT = 100025;

	private static final int MSG_QQLOGIN_END = 100026;

	private static final int MSG_ANNOUNCEMENT_LOAD_TIMEOUT = 100029;

	/**
	 * Dispatch for handler messages. The account-list message fills the form and logs in, while
	 * the select-account message only fills it. The announcement message returns true, and the
	 * timeout branch also returns true; the others fall through to false.
	 */
	private Handler.Callback mMessageCallback = new Handler.Callback() {
		@Override
		public boolean handleMessage(Message msg) {
			if (msg.what == MSG_LOAD_ACCOUNT_LIST) {
				UserTO user = (UserTO) msg.obj;
				mAccountNameInput.setText(user.getUsername());
				mAccountNameInput.setSelection(user.getUsername().length());
				mAccountPasswordInput.setText(user.getPassword());
				doLogin(false, "");
			} else if (msg.what == MSG_SELECT_ACCOUNT) {
				UserTO user = (UserTO) msg.obj;
				mAccountNameInput.setText(user.getUsername());
				mAccountNameInput.setSelection(user.getUsername().length());
				mAccountPasswordInput.setText(user.getPassword());
			} else if (msg.what == MSG_AUTO_LOGIN) {
				// A set mSkipAutoLogin eats one retry after cancelLogin. Otherwise the retry
				// repeats doLogin in the same quick or normal mode, and a quick retry hides the
				// form.
				if (mSkipAutoLogin) {
					mSkipAutoLogin = false;
				} else {
					if (mIsQuickLogin) {
						loadingMask.setVisibility(View.GONE);
					}
					doLogin(mIsQuickLogin, "");
				}
			} else if (msg.what == MSG_REGISTER_ACCOUNT) {
				registerAccount("");
			} else if (msg.what == MSG_SEND_VERIFICATION) {
				sendVerificationCode();
			} else if (msg.what == MSG_LOAD_ANNOUNCEMENT) {
				List aList = (List) msg.obj;
				mAnnouncementView.setMessages(aList);
				dismissLoading();
				return true;
			} else if (msg.what == MSG_LOGIN_TIMEOUT) {
				// The timeout first removes the deferred send if it has not run yet. It then acts
				// only when a login is still marked as running and no verification dialog is open,
				// dismissing the matching dialog, showing the form and reporting 2001.
				if (mDelayedRequest != null) {
					mHandler.removeCallbacks(mDelayedRequest);
					mDelayedRequest = null;
				}
				if (sLoginInProgress && !dialogShown) {
					sLoginInProgress = false;
					if (sQuickLogin) {
						dismissProgressDialog();
					} else {
						dismissLoading();
					}
					loadingMask.setVisibility(View.VISIBLE);
					if (CallbackHolder.listener != null) {
						CallbackHolder.listener
								.callback(
										2001,
										new LoginInfo(
												appContext
														.getString(Res.string.dcnLoginTimeoutWarning)));
					}
					return true;
				}
				return true;
			} else if (msg.what == MSG_QQLOGIN_END) {
				// QQ profile fields are optional. A missing nickname or gender leaves the previous
				// value in the field, which may be null.
				JSONObject response = (JSONObject) msg.obj;
				if (response.has("nickname")) {
					try {
						mQqNickname = response.getString("nickname");
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
				if (response.has("gender")) {
					try {
						mQqGender = response.getString("gender");
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
				loginByQq("0", mQqOpenId, mQqAccessToken, mQqNickname, mQqGender);
			} else if (msg.what == MSG_ANNOUNCEMENT_LOAD_TIMEOUT) {
				// Cancelling the announcement request keeps its listener from acting after the
				// timeout. The form is shown with no messages.
				if (mAnnouncementRequest != null) {
					mAnnouncementRequest.cancel();
				}
				dismissLoading();
				loadingMask.setVisibility(View.VISIBLE);
				mAnnouncementView.setMessages((List) null);
			}
			return false;
		}
	};

	/**
	 * Stored login token (the user's getEmi value). When it is non-empty, doLogin skips the
	 * password checks and the server receives the token.
	 */
	String mToken = null;

	/**
	 * Sentinel text put in the password box when a token exists. doLogin clears it before reading
	 * the password, so it is never hashed.
	 */
	String mFakePassword = "fakepassword";

	/**
	 * Mode of the most recent doLogin, reused by MSG_AUTO_LOGIN retries.
	 */
	private boolean mIsQuickLogin = false;

	/**
	 * Busy flag for the code and registration requests. Their error handlers clear it.
	 */
	boolean mRequestBusy;
	/**
	 * The pending deferred send of the login request, kept so the timeout and cancelLogin can
	 * remove it before it runs.
	 */
	private DelayedRequest mDelayedRequest;

	/**
	 * Verification widget reference, cleared after login failures.
	 */
	VerifyWidget mVerifyWidget;

	/**
	 * Auto-login needs a prefilled name, a stored token, at least one stored user and no existing
	 * login. In that case the form is hidden and a quick login starts; otherwise the form is shown
	 * for manual entry.
	 */
	public final void tryAutoLogin() {
		if (!TextUtils.isEmpty(mAccountNameInput.getText().toString())
				&& !TextUtils.isEmpty(mToken)) {
			if (mUsers.size() > 0 && !Util.isLogined(appContext)
					&& !TextUtils.isEmpty(mToken)) {
				loadingMask.setVisibility(View.INVISIBLE);
				doLogin(true, "");
			} else {
				loadingMask.setVisibility(View.VISIBLE);
			}
		} else {
			loadingMask.setVisibility(View.VISIBLE);
		}

	}

	/**
	 * Central account login. It checks the guards, validates the form, hashes the password, builds
	 * the request and posts it after a delay, and arms the timeout. Success goes to
	 * SilentLoginListener with the mode and the raw password; errors are handled below.
	 */
	private void doLogin(final boolean quickly, String verifyCode) {
		if (sLoginInProgress) {
			return;
		}
		// Each new attempt starts with no verification dialog marked, so the timeout can act
		// again.
		dialogShown = false;

		if (getActivity() == null) {
			loadingMask.setVisibility(View.VISIBLE);
			return;
		}
		if (!Util.checkNet(getActivity())) {
			loadingMask.setVisibility(View.VISIBLE);
			return;
		}
		// Clearing the sentinel here means a token login sends an empty password hash, and the
		// password checks below are skipped because mToken is set.
		if (mFakePassword.equals(mAccountPasswordInput.getText().toString())) {
			mAccountPasswordInput.setText("");
		}
		sQuickLogin = quickly;
		String account = mAccountNameInput.getText().toString();
		final String password = mAccountPasswordInput.getText().toString();
		if (TextUtils.isEmpty(account)) {
			showToast(appContext.getString(Res.string.dcnNoNameWarning));
			return;
		}
		// Quick logins and token logins skip the password checks. A normal login without a token
		// needs a 6 to 16 character password.
		if (!quickly && TextUtils.isEmpty(password) && TextUtils.isEmpty(mToken)) {
			showToast(appContext.getString(Res.string.dcnNoPasswordWarning));
			return;
		}
		if (!quickly && (password.length() < 6 || password.length() > 16)
				&& TextUtils.isEmpty(mToken)) {
			showToast(appContext.getString(Res.string.dcnPasswordLengthWarning));
			return;
		}

		// The in-progress flag is set before any delay, so a second tap during the delay is
		// ignored.
		sLoginInProgress = true;
		mIsQuickLogin = quickly;
		// Quick login waits 3000 ms behind a progress dialog; a normal login is sent after 1 ms
		// behind the loading dialog.
		long delay = 1;
		if (quickly) {
			delay = 3000;
			showProgressDialog();
		} else {
			showLoadingDialog(appContext.getString(Res.string.dcnLoginInProgress));
		}

		// SHA-256 gives 32 bytes, and the format width 32 × 2 = 64 produces "%064X", uppercase hex
		// with leading zeros kept. An empty password sends "".
		String encPassword = "";
		if (!TextUtils.isEmpty(password)) {
			byte[] encData = sha256(password);
			encPassword = String.format("%0" + (encData.length * 2) + "X",
					new BigInteger(1, encData));
		}

		Uri loginUri = ApiConfig.loginUri(appContext, account, encPassword, mToken,
				verifyCode);
		TypedRequest req = new TypedRequest<UserTO>(
				1, loginUri.toString(),
				new SilentLoginListener(this, quickly, password),
				new Response.ErrorListener() {

					@Override
					public void onErrorResponse(final VolleyError e) {
						if (getActivity() == null) {
							return;
						}
						// A network error retries while fewer than 3 retries have been used. It
						// frees the guard, queues MSG_AUTO_LOGIN after 3000 ms and drops this
						// attempt's timeout. Counts 0, 1 and 2 retry, so the fourth failure is
						// reported.
						if (sLoginRetryCount < MAX_LOGIN_RETRIES) {
							ApiConfig.sLoginFlag = false;
							sLoginInProgress = false;
							sLoginRetryCount++;
							mHandler.sendEmptyMessageDelayed(MSG_AUTO_LOGIN, 3000);
							mHandler.removeMessages(MSG_LOGIN_TIMEOUT);
						} else {
							// The final failure resets the counter for the next manual attempt,
							// dismisses the matching dialog, reports 2001 with the error message
							// and puts the sentinel back when the attempt had no password.
							sLoginRetryCount = 0;
							if (mVerifyWidget != null) {
								mVerifyWidget = null;
							}
							if (quickly) {
								dismissProgressDialog();
							} else {
								dismissLoading();
							}
							showToast(LoginFragment.this.appContext
									.getString(Res.string.dcnLoginFailed));
							if (CallbackHolder.listener != null) {
								CallbackHolder.listener.callback(
										2001, new LoginInfo(
												e != null ? e.getMessage() : ""));
							}
							loadingMask.setVisibility(View.VISIBLE);
							if (TextUtils.isEmpty(password)) {
								mAccountPasswordInput.setText(mFakePassword);
							}
							sLoginInProgress = false;
						}
					}
				}, null, UserTO.class);
		// The request is wrapped in a runnable so the handler can send it after the delay, or
		// cancel it before then.
		mDelayedRequest = new DelayedRequest(req);
		mHandler.postDelayed(mDelayedRequest, delay);
		// The timeout is armed after the send is scheduled, and it is removed again when a retry
		// is queued.
		mHandler.sendEmptyMessageDelayed(MSG_LOGIN_TIMEOUT, LOGIN_TIMEOUT_MS);
	}

	/**
	 * Fetches remarks for the stored users when ApiConfig returns a URI; a null URI means nothing
	 * is requested.
	 */
	private void loadAccountRemarks() {
		Uri remarkListUri = ApiConfig.remarkListUri(appContext, mUsers);
		if (remarkListUri == null) {
			return;
		}
		TypedRequest req = new TypedRequest<RemarkListTO>(
				1, remarkListUri.toString(),
				new RemarkListener(this), new RemarkErrorListener(this), null,
				RemarkListTO.class);
		RequestDispatcher.add(appContext, req);
	}

	/**
	 * Hashes the password bytes in the platform default charset, which is UTF-8 on Android. If
	 * SHA-256 is unavailable, it returns a one-byte array, which formats to two hex digits.
	 */
	private static byte[] sha256(String password) {
		try {
			MessageDigest digest = MessageDigest.getInstance("SHA-256");
			digest.reset();
			return digest.digest(password.getBytes());
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		}
		return new byte[1];
	}

	/**
	 * Same hex formatting as doLogin: uppercase, zero-padded to twice the byte count.
	 */
	private static String sha256Hex(String password) {
		byte[] encData = sha256(password);
		return String.format("%0" + (encData.length * 2) + "X", new BigInteger(1, encData));
	}

	/**
	 * Util.showTokenError may handle the message itself. Otherwise the message is shown as a long
	 * toast centered on the screen.
	 */
	final void showToast(String info) {
		if (Util.showTokenError(getActivity(), info)) {
			return;
		}
		Toast toast = Toast.makeText(appContext, info, Toast.LENGTH_LONG);
		toast.setGravity(Gravity.CENTER, 0, 0);
		toast.show();
	}

	/**
	 * The quick-login progress dialog is a PromptDialog built with the current account name. It is
	 * reused until dismissProgressDialog nulls it, and its window width is set from Util.getInt
	 * with 420.
	 */
	private void showProgressDialog() {
		if (sLocked) {
			return;
		}
		// Because the dialog is cached, an account name changed later is not shown until the
		// dialog has been dismissed once.
		if (mProgressDialog == null) {
			mProgressDialog = new PromptDialog(getActivity(),
					Res.style.dcnDialogWaiting, this, this.mAccountNameInput
							.getText().toString());
		}

		if (!mProgressDialog.isShowing()) {
			mProgressDialog.show();
		}

		WindowManager.LayoutParams lp = mProgressDialog.getWindow().getAttributes();
		lp.width = Util.getInt(appContext, 420);
		mProgressDialog.getWindow().setAttributes(lp);
	}

	/**
	 * Cancelling the loading dialog clears sLoginInProgress, so the user can start another login.
	 */
	final void showLoadingDialog(String message) {
		if (sLocked) {
			return;
		}
		super.showLoading(message, new DialogInterface.OnCancelListener() {

			@Override
			public void onCancel(DialogInterface dialog) {
				sLoginInProgress = false;
			}
		});
	}

	/**
	 * The reference is dropped only when the dialog was showing, so the next quick login builds a
	 * fresh dialog with the current name.
	 */
	public final void dismissProgressDialog() {
		if (mProgressDialog != null && mProgressDialog.isShowing()) {
			mProgressDialog.dismiss();
			mProgressDialog = null;
		}
	}

	/**
	 * Shows the blocking verification dialog for a user's close-test data. Mode 0 shows the retry
	 * form, mode 2 the verify form, and any other mode keeps the full layout with the code input.
	 * The dialog cannot be cancelled.
	 */
	private void showVerifyDialog(UserTO user, String password, int mode,
			boolean isQuickLogin) {
		loadingMask.setVisibility(View.INVISIBLE);
		dialogShown = true;
		if (TextUtils.isEmpty(password)) {
			mAccountPasswordInput.setText(mFakePassword);
		}
		mVerifyDialog = new VerifyDialog(getActivity(), Res.style.dcnDialog, user,
				isQuickLogin);
		if (mode == VerifyDialog.MODE_HIDDEN) {
			mVerifyDialog.showRetryForm();
		} else if (mode == VerifyDialog.MODE_CODE) {
			mVerifyDialog.showVerifyForm();
		}
		String tag = VerifyDialog.class.getName();
		// Cancelling is disabled on the dialog returned by showDialog, so the user must leave
		// through one of its buttons.
		showDialog(mVerifyDialog, tag).setCancelable(false);
		WindowManager.LayoutParams lp = mVerifyDialog.getWindow().getAttributes();
		lp.width = Util.getInt(appContext,
				appContext.getResources().getInteger(Res.integer.dcnDialogWidth));
		mVerifyDialog.getWindow().setAttributes(lp);
	}

	/**
	 * Runnable that adds its request to the dispatcher when the handler runs it. Removing it from
	 * the handler before that keeps the request from ever being sent.
	 */
	final class DelayedRequest implements Runnable {
		private Request<?> mRequest;

		public DelayedRequest(Request<?> request) {
			mRequest = request;
		}

		@Override
		public void run() {
			RequestDispatcher.add(appContext, mRequest);
		}
	}

	/**
	 * Dialog built from the user's CloseTestTO message and URL. Detail opens the URL. Submit sends
	 * a non-empty trimmed code. Confirm cancels the login and closes the dialog. Exit leaves at
	 * once when the code input is hidden, and otherwise asks first.
	 */
	class VerifyDialog extends Dialog implements View.OnClickListener {

		public static final int MODE_HIDDEN = 0;

		public static final int MODE_OTHER = 1;

		public static final int MODE_CODE = 2;

		private Context mContext;

		private LayoutInflater mInflater;

		private View mRootView;

		private TextView mMessageText;

		private Button mDetailButton;

		private Button mSubmitButton;

		private View mSkipButton;

		private EditText mCodeInput;

		private TextView mHintText;

		private Button mConfirmButton;

		private Button mExitButton;

		private CloseTestTO mCloseTest;

		private UserTO mUser;

		private boolean mIsQuickLogin;

		public VerifyDialog(Context context, int theme, UserTO user,
				boolean isQuickLogin) {
			super(context, theme);
			// getCloseTest() is read first, because the message text and the detail URL both come
			// from it.
			mCloseTest = user.getCloseTest();
			mContext = context;
			mUser = user;
			mIsQuickLogin = isQuickLogin;

			mInflater = LayoutInflater.from(mContext);

			mRootView = mInflater.inflate(Res.layout.dcnCloseTestDialog, null);

			setContentView(mRootView);
			mMessageText = (TextView) mRootView
					.findViewById(Res.id.dcnCloseTestContent);
			mMessageText.setText(mCloseTest.getMessage());

			mDetailButton = (Button) mRootView
					.findViewById(Res.id.dcnGetActivationCodeButton);
			mDetailButton.setOnClickListener(this);

			mSubmitButton = (Button) mRootView
					.findViewById(Res.id.dcnConfirmButton);
			mSubmitButton.setOnClickListener(this);

			mSkipButton = mRootView.findViewById(Res.id.dcnClose);
			mSkipButton.setOnClickListener(this);

			mCodeInput = (EditText) findViewById(Res.id.dcnUserEnterValue);
			mHintText = (TextView) mRootView
					.findViewById(Res.id.dcnCloseServerNotOpen);

			mConfirmButton = (Button) mRootView
					.findViewById(Res.id.dcnCloseTestSwitchAccount);
			mConfirmButton.setOnClickListener(this);

			mExitButton = (Button) mRootView.findViewById(Res.id.dcnCloseTestExit);
			mExitButton.setOnClickListener(this);

		}

		@Override
		public void onClick(View src) {
			if (src == mDetailButton) {
				Util.openBrowser(getActivity(), mCloseTest.getUrl());
			} else if (src == mSkipButton) {
				// Skipping reports 2002 with no info, then runs the exit button's logic.
				if (CallbackHolder.listener != null) {
					CallbackHolder.listener
							.callback(2002, null);
				}
				mExitButton.performClick();
			} else if (src == mSubmitButton) {
				// The code is trimmed, so input made only of spaces counts as empty and shows the
				// hint toast.
				String value = mCodeInput.getText().toString().trim();
				if (TextUtils.isEmpty(value)) {
					Toast toast = Toast.makeText(mContext,
							Res.string.dcnInputActivationCodeHint,
							Toast.LENGTH_SHORT);
					toast.setGravity(Gravity.CENTER, 0, 0);
					toast.show();
					return;
				}
				requestVerification(mUser, value, mIsQuickLogin);
			} else if (src == mConfirmButton) {
				// Switching account cancels the login state before dismissing, so the form
				// reappears with the sentinel restored.
				cancelLogin();
				if (mVerifyDialog != null && mVerifyDialog.isShowing()) {
					mVerifyDialog.dismiss();
				}
			} else if (src == mExitButton) {
				// With the code input hidden (retry or verify form), exit dismisses the dialog,
				// finishes this activity and asks the singleton to finish the game activity. With
				// the input shown, a confirmation dialog does this only on its positive button.
				if (mCodeInput.getVisibility() != View.VISIBLE) {
					if (mVerifyDialog != null && mVerifyDialog.isShowing()) {
						mVerifyDialog.dismiss();
					}
					finishActivity();
					Dorrevik joy = Dorrevik.getInstance();
					if (joy != null) {
						joy.finishGameActivity();
					}
				} else {
					ConfirmDialog confirm = new ConfirmDialog(getActivity());
					confirm.setMessage(mContext
							.getString(Res.string.dcnActivationCodeExitContent));
					confirm.setPositiveButton(
							mContext.getString(Res.string.dcnExitExit),
							new DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface dialog, int which) {
									dialog.dismiss();
									if (mVerifyDialog != null
											&& mVerifyDialog.isShowing()) {
										mVerifyDialog.dismiss();
									}
									finishActivity();
									Dorrevik joy = Dorrevik.getInstance();
									if (joy != null) {
										joy.finishGameActivity();
									}
								}
							});
					confirm.setNegativeButton(
							mContext.getString(Res.string.dcnActivationCodeBack),
							new DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface dialog, int which) {
									dialog.dismiss();
								}
							});
					confirm.setCanceledOnTouchOutside(false);
					showDialog(confirm, ConfirmDialog.class.getName());
				}
			}
		}

		/**
		 * Verify form: shows the hint, exit and confirm buttons and hides code entry. It differs
		 * from showRetryForm only in that the hint is visible.
		 */
		public final void showVerifyForm() {
			mHintText.setVisibility(View.VISIBLE);
			mExitButton.setVisibility(View.VISIBLE);
			mConfirmButton.setVisibility(View.VISIBLE);
			mSubmitButton.setVisibility(View.GONE);
			mDetailButton.setVisibility(View.GONE);
			mCodeInput.setVisibility(View.GONE);
		}

		public final void showRetryForm() {
			mExitButton.setVisibility(View.VISIBLE);
			mConfirmButton.setVisibility(View.VISIBLE);
			mSubmitButton.setVisibility(View.GONE);
			mDetailButton.setVisibility(View.GONE);
			mCodeInput.setVisibility(View.GONE);
			mHintText.setVisibility(View.GONE);
		}
	}

	/**
	 * Turns a returned redirect URL into a Bundle. The "weiboconnect" scheme is rewritten to http
	 * so java.net.URL accepts it, because an unknown protocol throws MalformedURLException.
	 */
	private static Bundle parseResultUrl(String url) {
		url = url.replace("weiboconnect", "http");
		try {
			URL u = new URL(url);
			Bundle b = parseQueryString(u.getQuery());
			b.putAll(parseQueryString(u.getRef()));
			return b;
		} catch (MalformedURLException e) {
			return new Bundle();
		}
	}

	/**
	 * Splits on '&' and then '='. Only the first value part is kept, so "a=b=c" gives a="b", and
	 * "flag" with no '=' gives flag="". A null query gives an empty Bundle.
	 */
	private static Bundle parseQueryString(String query) {
		Bundle params = new Bundle();
		if (query != null) {
			for (String p : query.split("&")) {
				String[] kv = p.split("=");
				String key = URLDecoder.decode(kv[0]);
				// The one-argument URLDecoder.decode uses the platform default charset and turns
				// '+' into a space.
				String value = kv.length > 1 ? URLDecoder.decode(kv[1]) : "";
				params.putString(key, value);
			}
		}
		return params;
	}

	/**
	 * Full success path: it stores the drogue map and menus, stamps the login time, broadcasts,
	 * and for a quick login upserts the stored account. It then saves the user, shows the welcome
	 * toast, reports 2000, sets the unread count, schedules polling, finishes and clears the
	 * flags.
	 */
	private void onLoginSuccess(UserTO userToLogin, boolean isQuickLogin) {

		Util.saveDroguesMaps(appContext, userToLogin.getDrogue());
		DatabaseUtil.getInstance(appContext).saveMenus(userToLogin.getMenus());

		userToLogin.setLastLoginTime(System.currentTimeMillis());
		broadcastLoginSuccess(userToLogin);
		if (isQuickLogin) {
			DatabaseUtil db = DatabaseUtil.getInstance(appContext);
			// insertUser returning false leads to an update of the existing row matched by MID.
			// Each column is written only under its condition, and the token, name and nickname
			// columns all depend on getEmi being non-empty.
			if (userToLogin != null && !db.insertUser(userToLogin)) {
				String where = "MID=?";
				String[] whereArgs = {Long.toString(userToLogin.getMid())};
				ContentValues values = new ContentValues();
				if (!TextUtils.isEmpty(userToLogin.getEmi())) {
					values.put("TOKEN", userToLogin.getAccessToken());
				}
				if (!TextUtils.isEmpty(userToLogin.getEmi())) {
					values.put("USERNAME", userToLogin.getUsername());
				}
				if (!TextUtils.isEmpty(userToLogin.getEmi())) {
					values.put("NICKNAME", userToLogin.getNickname());
				}
				if (userToLogin.getLastLoginTime() > 0L) {
					values.put("LAST_LOGIN_TIME", Long.valueOf(userToLogin.getLastLoginTime()));
				}
				if (!TextUtils.isEmpty(userToLogin.getEmi())) {
					values.put("ENCRYPTED_STR_V4", userToLogin.getEmi());
				}
				db.update(values, where, whereArgs);
			}
		}
		String nickname = userToLogin.getNickname();
		if (TextUtils.isEmpty(nickname)) {
			nickname = userToLogin.getUsername();
		}
		Util.saveUser(appContext, userToLogin);
		Toast toast = new Toast(appContext);
		LoginToast ll = new LoginToast(appContext, nickname);
		int ty = Util.getInt(appContext,
				24);
		toast.setView(ll);
		toast.setDuration(Toast.LENGTH_LONG);
		toast.setGravity(Gravity.CENTER_VERTICAL, 0, ty);

		toast.show();

		// The reported id is the umid when present and otherwise the numeric mid as a string.
		if (CallbackHolder.listener != null) {
			LoginInfo loginInfo = new LoginInfo(
					userToLogin.getUmid() != null ? userToLogin.getUmid()
							: Long.toString(userToLogin.getMid()), userToLogin
							.getUsername(), userToLogin.getNickname(),
					userToLogin.getAccessToken(), userToLogin.getLoginExtra());
			CallbackHolder.listener.callback(2000,
					loginInfo);
		}
		// A stored "-1" counts as zero unread. Any other non-empty value is parsed as an integer.
		String count = DatabaseUtil.getInstance(appContext).getUnreadCount();
		if (!TextUtils.isEmpty(count)) {
			if (count.equals("-1")) {
				Dorrevik.getInstance().initLocalUnReadMsgNum(0);
			} else {
				Dorrevik.getInstance().initLocalUnReadMsgNum(Integer.valueOf(count));
			}
		}
		// The interval preference is in minutes and defaults to 30. 30 × 60 = 1800 seconds, and ×
		// 1000 gives a 1,800,000 ms repeat.
		int pollingInterval = Util.getFromSharedPreferences(
				"dj_key_fqcy_msg", appContext, 30);
		int intervalSeconds = pollingInterval * 60;
		AlarmManager alarmManager = (AlarmManager) appContext
				.getSystemService(Context.ALARM_SERVICE);
		Intent pollingIntent = new Intent(appContext, PollingService.class);
		pollingIntent.setAction("action.dorrevik.polling.service");
		// FLAG_UPDATE_CURRENT with the same request code and intent yields an equal PendingIntent,
		// so each login replaces the earlier polling alarm instead of adding one.
		PendingIntent pendingIntent = PendingIntent.getService(appContext, 0,
				pollingIntent, PendingIntent.FLAG_UPDATE_CURRENT);
		// The first alarm fires right away, because its trigger time is the current elapsed
		// realtime.
		alarmManager.setRepeating(AlarmManager.ELAPSED_REALTIME,
				SystemClock.elapsedRealtime(), intervalSeconds * 1000, pendingIntent);
		// The static flags are set after finishing, so any code reading them afterwards sees a
		// completed login.
		finishActivity();
		sLoggedIn = true;
		sLoginInProgress = false;
		Util.showAdv(getActivity(), 2, null);

	}

	/**
	 * Undoes an in-flight login. It removes the deferred send, closes the quick-login dialog, and
	 * restores the sentinel unless a verification dialog owns the form. It then blocks further
	 * retries, skips the next auto-login, clears the flags and the saved user, and shows the form.
	 */
	public final void cancelLogin() {
		if (mDelayedRequest != null) {
			mHandler.removeCallbacks(mDelayedRequest);
		}
		dismissProgressDialog();
		if (!dialogShown) {
			mAccountPasswordInput.setText(mFakePassword);
		}
		// Setting the counter to the maximum makes a late network error report failure instead of
		// queuing another retry.
		sLoginRetryCount = MAX_LOGIN_RETRIES;
		mSkipAutoLogin = true;
		sLoginInProgress = false;
		sQuickLogin = false;
		Util.cleanUserTO(appContext);
		loadingMask.setVisibility(View.VISIBLE);
	}

	/**
	 * Shorter success path. Unlike onLoginSuccess it does not save the drogue map or menus, does
	 * not broadcast or write the database, and does not set sLoggedIn or sLoginInProgress or show
	 * the advert.
	 */
	private void onLoginSuccessSimple(UserTO userToLogin) {
		String nickname = userToLogin.getNickname();
		if (TextUtils.isEmpty(nickname)) {
			nickname = userToLogin.getUsername();
		}
		Util.saveUser(appContext, userToLogin);
		Toast toast = new Toast(appContext);
		LoginToast ll = new LoginToast(appContext, nickname);
		int ty = Util.getInt(appContext,
				24);
		toast.setView(ll);
		toast.setDuration(Toast.LENGTH_LONG);
		toast.setGravity(Gravity.CENTER_VERTICAL, 0, ty);

		toast.show();
		if (CallbackHolder.listener != null) {
			LoginInfo loginInfo = new LoginInfo(
					userToLogin.getUmid() != null ? userToLogin.getUmid()
							: Long.toString(userToLogin.getMid()), userToLogin
							.getUsername(), userToLogin.getNickname(),
					userToLogin.getAccessToken(), userToLogin.getLoginExtra());
			CallbackHolder.listener.callback(2000,
					loginInfo);
		}
		String count = DatabaseUtil.getInstance(appContext).getUnreadCount();
		if (!TextUtils.isEmpty(count)) {
			if (count.equals("-1")) {
				Dorrevik.getInstance().initLocalUnReadMsgNum(0);
			} else {
				Dorrevik.getInstance().initLocalUnReadMsgNum(Integer.valueOf(count));
			}
		}
		int pollingInterval = Util.getFromSharedPreferences(
				"dj_key_fqcy_msg", appContext, 30);
		int intervalSeconds = pollingInterval * 60;
		AlarmManager alarmManager = (AlarmManager) appContext
				.getSystemService(Context.ALARM_SERVICE);
		Intent pollingIntent = new Intent(appContext, PollingService.class);
		pollingIntent.setAction("action.dorrevik.polling.service");
		PendingIntent pendingIntent = PendingIntent.getService(appContext, 0,
				pollingIntent, PendingIntent.FLAG_UPDATE_CURRENT);
		alarmManager.setRepeating(AlarmManager.ELAPSED_REALTIME,
				SystemClock.elapsedRealtime(), intervalSeconds * 1000, pendingIntent);
		finishActivity();
	}

	/**
	 * Sends the ACTION_LOGIN_SUCCESS broadcast carrying the user name and this app's package name.
	 */
	private void broadcastLoginSuccess(UserTO userToLogin) {
		Intent action = new Intent();
		action.setAction("ACTION_LOGIN_SUCCESS");
		action.putExtra("USERNAME", userToLogin.getUsername());
		action.putExtra("PACKAGE_NAME", appContext.getPackageName());
		appContext.sendBroadcast(action);
	}

	/**
	 * Name rules for registration type 1: non-empty, at least 2 characters, first character an
	 * ASCII letter, and only letters, digits or underscore up to 10 characters. Each failure shows
	 * its own toast.
	 */
	private boolean validateAccount(String account) {
		if (TextUtils.isEmpty(account)) {
			showToast(appContext.getString(Res.string.dcnRegisterNoUserName));
			return false;
		}
		if (account.length() < 2) {
			showToast(appContext.getString(Res.string.dcnNameTooShortWarning));
			return false;
		}
		if (!account.substring(0, 1).matches("[a-zA-Z]")) {
			showToast(appContext.getString(Res.string.dcnNameStartWithCharWarning));
			return false;
		}
		if (!account.matches("^[A-Za-z0-9_]{2,10}$")) {
			showToast(appContext.getString(Res.string.dcnNameCharNumWarning));
			return false;
		}
		return true;
	}

	private boolean validatePhone(String phone) {
		if (TextUtils.isEmpty(phone)) {
			showToast(appContext.getString(Res.string.dcnNoPhoneNumWarning));
			return false;
		}
		// Same phone rule as sendVerificationCode: Util.isPhone must accept the number and it must
		// be no longer than 11 characters.
		if (!Util.isPhone(phone) || phone.length() > 11) {
			showToast(appContext.getString(Res.string.dcnWrongPhoneNumWarning));
			return false;
		}
		return true;
	}

	/**
	 * Email registration needs a non-empty address that Util.isEmail accepts.
	 */
	private boolean validateEmail(String email) {
		if (TextUtils.isEmpty(email)) {
			showToast(appContext.getString(Res.string.dcnNoEmailAddressWarning));
			return false;
		}
		if (!Util.isEmail(email)) {
			showToast(appContext.getString(Res.string.dcnWrongEmailAddressWarning));
			return false;
		}
		return true;
	}

	/**
	 * Same password rule as registerAccount: 6 to 16 ASCII letters or digits.
	 */
	private boolean validatePassword(String password) {
		if (TextUtils.isEmpty(password)) {
			showToast(appContext.getString(Res.string.dcnNoPasswordWarning));
			return false;
		}
		if (password.length() < 6 || password.length() > 16) {
			showToast(appContext.getString(Res.string.dcnPasswordLengthWarning));
			return false;
		}
		if (!password.matches("[A-Za-z0-9]+")) {
			showToast(appContext.getString(Res.string.dcnPasswordWrongCharWarning));
			return false;
		}
		return true;
	}

	/**
	 * Only length is checked, so any 6 characters pass, for example "12a4b6".
	 */
	private boolean validatePhoneCode(String code) {
		if (TextUtils.isEmpty(code)) {
			showToast(appContext.getString(Res.string.dcnNoCodeWarning));
			return false;
		}
		if (code.length() != 6) {
			showToast(appContext.getString(Res.string.dcnWrongCodeWarning));
			return false;
		}
		return true;
	}

	/**
	 * Sends the entered activation code for the user's mid with an empty parameter map behind a
	 * loading dialog. UserSwitchListener receives the user and mode to finish the login.
	 */
	private void requestVerification(final UserTO user, final String code,
			final boolean isQuickLogin) {
		String url = ApiConfig.switchAccountUri(appContext, user.getMid(), code);
		HashMap<String, String> params = new HashMap<String, String>();

		showLoading(appContext.getString(Res.string.dcnLoading), null, false);
		TypedRequest req = new TypedRequest<BaseTO>(
				1, url,
				new UserSwitchListener(this, user, isQuickLogin),
				new UserSwitchErrorListener(this), params, BaseTO.class);
		RequestDispatcher.add(appContext, req);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// QQ results arrive with request code 10100 and result code 10101, which is not RESULT_OK
		// (-1), so they are routed to the SDK before the RESULT_OK gate.
		if (requestCode == 10100 && resultCode == 10101
				&& mQqLoginListener != null) {
			Tencent.handleResultData(data, mQqLoginListener);
		}
		// Everything below handles only successful results from this fragment's own requests.
		if (resultCode != Activity.RESULT_OK) {
			return;
		}
		switch (requestCode) {
		case REQUEST_SELECT_ACCOUNT:
			if (data != null) {
				// The picked account replaces the form values. A token turns the password box into
				// the sentinel, just as in the initial prefill.
				UserTO user = (UserTO) data
						.getParcelableExtra("_data");
				if (user != null) {
					mAccountNameInput.setText(user.getUsername());
					mAccountPasswordInput.setText(user.getPassword());
					mToken = user.getEmi();
					// Both fields get their cursor placed at the end of the new text.
					if (mAccountPasswordInput.getText() != null) {
						Editable etable = mAccountPasswordInput.getText();
						Selection.setSelection(etable, etable.length());
					}
					if (mAccountNameInput.getText() != null) {
						Editable etable = mAccountNameInput.getText();
						Selection.setSelection(etable, etable.length());
					}
					if (!TextUtils.isEmpty(mToken)) {
						mAccountPasswordInput.setText(mFakePassword);
					}
				}
			}
			break;

		case REQUEST_WEB_LOGIN:
			if (data != null) {
				String url = data.getStringExtra("_url");
				if (TextUtils.isEmpty(url)) {
					return;
				}

				// A URL that cannot be parsed gives an empty Bundle, so the code stays -1 and
				// nothing happens.
				Bundle urlValues = parseResultUrl(url);
				String error_code = urlValues.getString("msg_code");
				int code = -1;
				if (!TextUtils.isEmpty(error_code)) {
					// Integer.valueOf throws NumberFormatException for a non-numeric msg_code.
					code = Integer.valueOf(error_code);
				}
				if (code == 2000) {
					String nickname = urlValues.getString("nick");
					String gender = urlValues.getString("gender");
					String openid = urlValues.getString("openid");
					String sourcerType = "0";

					// Only msg_code 2000 continues. The web login supplies no access token, so ""
					// is sent with source type "0".
					loginBySina(sourcerType, openid, "", nickname, gender);

				}
			}
			break;
		default:
			break;
		}
	}
}
