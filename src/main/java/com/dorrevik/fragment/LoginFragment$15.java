package com.dorrevik.fragment;

import android.text.TextUtils;

import com.dorrevik.LoginInfo;
import com.android.volley.Response;
import com.dorrevik.data.to.UserTO;
import com.dorrevik.util.CallbackHolder;
import com.dorrevik.util.ResourceLookup.StringRes;
import com.dorrevik.util.Util;

/**
 * Listener for a user response. 2000 stores the user and reports success. 3048, 3049 and 3052 go
 * to access$5000 with modes 0, 1 and 2, flag true. Any other code, including null, is a failure.
 */
final class LoginFragment$15 implements Response.Listener {
   LoginFragment$15(LoginFragment fragment) {
      this.outer = fragment;
   }

   /**
    * Same body as onResponse, but nothing shown calls it.
    */
   private void handleResponse(UserTO result) {
      // A response that arrives after the fragment has left its activity is dropped. Loading is
      // not dismissed in that case.
      if(this.outer.getActivity() == null) {
         return;
      }

      if(result != null && result.getCode() == 2000L) {
         this.outer.user = result;
         LoginFragment.access$5300(this.outer);
         Util.showToast(this.outer.getActivity(), this.outer.context.getString(StringRes.dcnOperationSuccess));
         // The login step continues only when the server's flow path is exactly "login".
         if("login".equals(this.outer.user.getFlowPath())) {
            LoginFragment.access$5500(this.outer, this.outer.user, true);
         }
      } else if(result != null && result.getCode() == 3048L) {
         LoginFragment.access$5000(this.outer, result, "", 0, true);
      } else if(result != null && result.getCode() == 3052L) {
         LoginFragment.access$5000(this.outer, result, "", 2, true);
      } else if(result != null && result.getCode() == 3049L) {
         LoginFragment.access$5000(this.outer, result, "", 1, true);
      } else {
         if(result != null && !TextUtils.isEmpty(result.getMessage())) {
            this.outer.showMessage(result.getMessage());
         } else {
            this.outer.showMessage(this.outer.context.getString(StringRes.dcnRequestFailed));
         }

         // Only on the third-party tab: 3041 switches to registerCodeButton, 3054 stays put, and
         // anything else goes to the register tab.
         if(this.outer.currentTab == this.outer.tabThirdParty) {
            if(result != null && result.getCode() == 3041L) {
               this.outer.switchTab(this.outer.registerCodeButton);
            } else if(result != null && result.getCode() == 3054L) {
               ;
            } else {
               this.outer.switchTab(this.outer.tabRegister);
            }
         }

         if(CallbackHolder.loginCallbackListener != null) {
            // Unlike the shown text, this passes the raw message, which may be null or empty.
            CallbackHolder.loginCallbackListener.callback(2001, new LoginInfo(result != null ? result.getMessage() : null));
         }
      }

      // Dismissal runs last here, after any tab switch.
      this.outer.dismissLoading();
      LoginFragment.access$4300(this.outer);
   }

   @Override
   public final void onResponse(Object response) {
      UserTO result = (UserTO)response;
      if(this.outer.getActivity() != null) {
         if(result != null && result.getCode() == 2000L) {
            this.outer.user = result;
            LoginFragment.access$5300(this.outer);
            Util.showToast(this.outer.getActivity(), this.outer.context.getString(StringRes.dcnOperationSuccess));
            if("login".equals(this.outer.user.getFlowPath())) {
               LoginFragment.access$5500(this.outer, this.outer.user, true);
            }
         } else if(result != null && result.getCode() == 3048L) {
            LoginFragment.access$5000(this.outer, result, "", 0, true);
         } else if(result != null && result.getCode() == 3052L) {
            LoginFragment.access$5000(this.outer, result, "", 2, true);
         } else if(result != null && result.getCode() == 3049L) {
            LoginFragment.access$5000(this.outer, result, "", 1, true);
         } else {
            if(result != null && !TextUtils.isEmpty(result.getMessage())) {
               this.outer.showMessage(result.getMessage());
            } else {
               this.outer.showMessage(this.outer.context.getString(StringRes.dcnRequestFailed));
            }

            if(this.outer.currentTab == this.outer.tabThirdParty) {
               if(result != null && result.getCode() == 3041L) {
                  this.outer.switchTab(this.outer.registerCodeButton);
               } else if(result != null && result.getCode() == 3054L) {
                  ;
               } else {
                  this.outer.switchTab(this.outer.tabRegister);
               }
            }

            if(CallbackHolder.loginCallbackListener != null) {
               CallbackHolder.loginCallbackListener.callback(2001, new LoginInfo(result != null ? result.getMessage() : null));
            }
         }

         this.outer.dismissLoading();
         LoginFragment.access$4300(this.outer);
      }
   }

   final LoginFragment outer;
}
