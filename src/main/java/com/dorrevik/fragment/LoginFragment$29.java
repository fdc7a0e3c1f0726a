package com.dorrevik.fragment;

import android.app.Activity;
import android.text.TextUtils;

import com.dorrevik.CallbackListener;
import com.dorrevik.LoginInfo;
import com.android.volley.Response;
import com.dorrevik.data.to.GtVerifyTO;
import com.dorrevik.data.to.UserTO;
import com.dorrevik.util.CallbackHolder;
import com.dorrevik.util.ResourceLookup;
import com.dorrevik.widget.gt.GtVerifyDialog;
import com.dorrevik.widget.verify.VerifyDialog;

/**
 * Response listener for the pending login; the field flag is always false and is copied onto the
 * user.
 */
final class LoginFragment$29 implements Response.Listener {

    LoginFragment$29(LoginFragment loginFragment, boolean loading, String username) {
        outer = loginFragment;
		
		this.loading = loading;
		this.username = username;
		flag = false;
    }

    private void handleUser(UserTO userto)
    {
        if(outer.getActivity() == null)
            return;
        // The response has arrived, so the pending message 100025 is cancelled.
        outer.handler.removeMessages(100025);
        if(loading)
            outer.showProgress();
        else
            outer.dismissLoading();
        // An empty username puts defaultUsername into the password view.
        if(TextUtils.isEmpty(username))
            outer.passwordView.setText(outer.defaultUsername);
        // When no login is pending the response is ignored, and loginPending and the state are
        // left unchanged.
        if(!LoginFragment.loginPending)
            return;
            if(userto != null && userto.getMsgCode() == 2001L)
            {
                if(userto.getVerifyType() == 2)
                {
                    GtVerifyTO gtverifyto = userto.getGtVerify();
                    GtVerifyDialog gtverifydialog = new GtVerifyDialog(outer);
                    Activity activity = outer.getActivity();
                    String gt = gtverifyto.getGt();
                    String challenge = gtverifyto.getChallenge();
                    boolean flag;
                    // The dialog's flag is true only when the server's success value is exactly 1.
                    if(gtverifyto.getSuccess() == 1)
                        flag = true;
                    else
                        flag = false;
                    gtverifydialog.show(activity, gt, challenge, flag, new LoginFragment$29$1(this, loading));
                } else
                {
                     if(outer.verifyDialog != null)
                         outer.verifyDialog.setUser(userto);
                     else
                         outer.verifyDialog = new VerifyDialog(outer.getActivity(), ResourceLookup.LayoutRes.dcnVerifyDialogTheme, userto);
                     outer.verifyDialog.setOnVerifyListener(new LoginFragment$29$2(this));
                    outer.showDialog(outer.verifyDialog, VerifyDialog.class.getName(), new LoginFragment$29$3(this));
               }
           } else
           if(userto != null && userto.getMsgCode() == 2000L)
           {
       		outer.user = userto;
       		outer.user.setFlag(flag);
       		LoginFragment.loginSuccess(outer, outer.user, true);
       		if(outer.verifyDialog != null)
       			outer.verifyDialog = null;
           } else
           if(userto != null && userto.getMsgCode() == 3048L)
               LoginFragment.handleSpecialCode(outer, userto, "", 0, true);
           else
           if(userto != null && userto.getMsgCode() == 3052L)
               LoginFragment.handleSpecialCode(outer, userto, "", 2, true);
           else
           if(userto != null && userto.getMsgCode() == 3049L)
               LoginFragment.handleSpecialCode(outer, userto, username, 1, true);
           else
           {
               String msg;
               if(userto != null && !TextUtils.isEmpty(userto.getMsg()))
                   outer.showMessage(userto.getMsg());
               else
                   outer.showMessage(outer.context.getString(ResourceLookup.StringRes.dcnLoginFailed));
               // Failure clears the password and the pending login, then shows the default view
               // and buttons again.
               outer.passwordView.setText("");
               outer.pendingLogin = null;
               outer.loginLayout.setVisibility(0);
               outer.showView(outer.defaultView);
               outer.buttonLayout.setVisibility(0);
               if(CallbackHolder.loginCallbackListener != null)
               {
                   CallbackListener callbacklistener = CallbackHolder.loginCallbackListener;
                   int i = 2001;
                   // A null response sends the fixed fallback text to the callback instead of a
                   // server message.
                   if(userto == null)
                       msg = "\u672A\u77E5\u9519\u8BEF";
                   else
                       msg = userto.getMsg();
                   callbacklistener.callback(i, new LoginInfo(msg));
               }
        	   if(outer.verifyDialog != null)
        		   outer.verifyDialog = null;
           }
            // Every handled response clears loginPending and resets the state, whatever the
            // branch.
            LoginFragment.loginPending = false;
            outer.resetState();
    }

    @Override
    public final void onResponse(Object response) {
        handleUser((UserTO) response);
    }

    final boolean loading;
    final String username;
    final LoginFragment outer;
    private final boolean flag;
}
