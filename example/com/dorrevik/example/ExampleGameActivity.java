package com.dorrevik.example;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.dorrevik.CallbackListener;
import com.dorrevik.Dorrevik;
import com.dorrevik.InitListener;
import com.dorrevik.LoginInfo;
import com.dorrevik.LogoutListener;
import com.dorrevik.ResultListener;
import com.dorrevik.UserInfo;

/**
 * An example game: the part a game writes to embed the SDK. It initialises the SDK when it is
 * created, offers one button for each SDK call and prints every callback to System.out.
 */
public class ExampleGameActivity extends Activity {

	/** The game's ids at the platform; APP_ID matches the dcnngsdk1001 scheme of the manifest. */
	public static final String MERCHANT_ID = "1";
	/**
	 * The ids are passed as strings; APP_ID must stay in step with the manifest's scheme named
	 * above.
	 */
	public static final String APP_ID = "1001";
	public static final String SERVER_SEQ_NUM = "1";
	public static final String APP_KEY = "example-app-key";

	private Dorrevik dorrevik;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		LinearLayout buttons = new LinearLayout(this);
		buttons.setOrientation(LinearLayout.VERTICAL);
		addButton(buttons, "Log in", new Runnable() { public void run() { login(); } });
		addButton(buttons, "Buy 100 gold", new Runnable() { public void run() { pay(); } });
		addButton(buttons, "Pay order", new Runnable() { public void run() { payOrder(); } });
		addButton(buttons, "Member centre", new Runnable() { public void run() { memberCenter(); } });
		addButton(buttons, "User info", new Runnable() { public void run() { userInfo(); } });
		addButton(buttons, "Submit role", new Runnable() { public void run() { submitRole(); } });
		addButton(buttons, "Hide float button", new Runnable() { public void run() { hideFloatButton(); } });
		addButton(buttons, "Show float button", new Runnable() { public void run() { showFloatButton(); } });
		addButton(buttons, "Log out", new Runnable() { public void run() { logout(); } });
		addButton(buttons, "Exit", new Runnable() { public void run() { exit(); } });
		setContentView(buttons);

		// The SDK is given this activity and the game's ids, and reports the end of init through
		// this listener.
		dorrevik = Dorrevik.getInstance(this, MERCHANT_ID, APP_ID, SERVER_SEQ_NUM, APP_KEY,
				new InitListener() {
					@Override
					public void onInitComplete() {
						print("init: complete");
					}
				});
		// Float button placement and its show-after-login switch are set once, right after
		// getInstance and before any login.
		dorrevik.setInitLocation(Dorrevik.LOCATION_RIGHT_CENTER_VERTICAL);
		dorrevik.showDorrevikIconAfterLogined(true);
		// This listener is kept by the SDK for the whole session, unlike the one passed per call
		// in logout().
		dorrevik.setLogoutListener(new LogoutListener() {
			@Override
			public void onLogoutSuccess() {
				print("logout listener: success");
			}

			@Override
			public void onLogoutError(String msg) {
				print("logout listener: error " + msg);
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The SDK is handed the activity again on every return to the front, and is paused with it
		// below.
		dorrevik.resume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		dorrevik.pause();
	}

	@Override
	protected void onDestroy() {
		// The SDK is released before the activity's own teardown runs.
		dorrevik.destroy();
		super.onDestroy();
	}

	public void login() {
		dorrevik.openLoginDialog(this, new CallbackListener<LoginInfo>() {
			@Override
			public void callback(int code, LoginInfo info) {
				// The info may be null, so it is checked before its getters are called; a failed
				// login still prints its code.
				print("login: " + code + " " + (info == null ? null : info.getUserName() + " / "
						+ info.getUid() + " / " + info.getMsg()));
			}
		});
	}

	public void pay() {
		// The order number is "T" plus the current millisecond count, so two taps at least a
		// millisecond apart give different numbers.
		String transNo = dorrevik.openPaymentDialog(this, 6.0f, "Gold", "100 gold",
				"T" + System.currentTimeMillis(), "extra", "1", "Zone 1", "r1", "Hero",
				new CallbackListener<String>() {
					@Override
					public void callback(int code, String data) {
						print("pay: " + code + " " + data);
					}
				});
		// The returned transaction number is printed at once; the pay outcome arrives later
		// through the callback.
		print("pay: opened " + transNo);
	}

	public void payOrder() {
		dorrevik.openServerPaymentDialog(this, "ORDER-1001", new CallbackListener<String>() {
			@Override
			public void callback(int code, String data) {
				print("order pay: " + code + " " + data);
			}
		});
	}

	public void memberCenter() {
		dorrevik.openMemberCenterDialog(this);
	}

	public void userInfo() {
		dorrevik.getInfo(this, new CallbackListener<UserInfo>() {
			@Override
			public void callback(int code, UserInfo info) {
				print("user info: " + code + " " + (info == null ? null : info.getUserName() + " / "
						+ info.getNickName() + " / " + info.getMsg()));
			}
		});
	}

	public void submitRole() {
		dorrevik.submitGameRoleData("1", "Zone 1", "r1", "Hero", "s1", "Server 1", "g1",
				new ResultListener() {
					@Override
					public void onResult(boolean success) {
						print("submit role: " + success);
					}
				});
	}

	public void hideFloatButton() {
		dorrevik.hideFloatView();
		print("float button: hidden");
	}

	public void showFloatButton() {
		dorrevik.showFloatView();
		print("float button: shown");
	}

	public void logout() {
		dorrevik.logout(this, new LogoutListener() {
			@Override
			public void onLogoutSuccess() {
				print("logout: success");
			}

			@Override
			public void onLogoutError(String msg) {
				print("logout: error " + msg);
			}
		});
	}

	public void exit() {
		dorrevik.openExitDialog(this, new CallbackListener<String>() {
			@Override
			public void callback(int code, String data) {
				print("exit: " + code + " " + data);
				// 2000 is success; only then does the game finish, and any other code (continue
				// playing) keeps it running.
				if (code == 2000) {
					finish();
				}
			}
		});
	}

	/**
	 * Each button runs its action on the main thread when tapped; buttons are stacked in the order
	 * they are added.
	 */
	private void addButton(LinearLayout parent, String text, final Runnable action) {
		Button button = new Button(this);
		button.setText(text);
		button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				action.run();
			}
		});
		parent.addView(button);
	}

	private static void print(String line) {
		// The prefix lets the game's lines be picked out of mixed output.
		System.out.println("[example] " + line);
	}
}
