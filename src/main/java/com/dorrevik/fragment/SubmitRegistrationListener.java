/*
 * Handles the reply to a registration submit. Success stores the user, shows the registration
 * toast and a success toast, and finishes login only when the flow path is login. Failure toasts,
 * may move identityPanel back a step and reports 2001 to the global login callback. A live
 * fragment ends every path with dismissLoading and requestPending cleared, while a detached one
 * skips all of it.
 */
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
 * to LoginFragment.showCloseTestDialog with modes 0, 1 and 2, flag true. Any other code, including null, is a failure.
 */
final class SubmitRegistrationListener implements Response.Listener {
   SubmitRegistrationListener(LoginFragment fragment) {
      this.outer = fragment;
   }

   /**
    * Mirrors onResponse for an already cast UserTO, returning early when getActivity() is null.
    */
   private void handleResponse(UserTO result) {
      if(this.outer.getActivity() == null) {
         return;
      }

      if(result != null && result.getCode() == 2000L) {
         this.outer.currentUser = result;
         this.outer.showRegisterToast(this.outer.context, this.outer.currentUser);
         Util.showToast(this.outer.getActivity(), this.outer.context.getString(StringRes.dcnOperationSuccess));
         if("login".equals(this.outer.currentUser.getFlowPath())) {
            this.outer.completeLogin(this.outer.currentUser, true);
         }
      } else if(result != null && result.getCode() == 3048L) {
         this.outer.showCloseTestDialog(result, "", 0, true);
      } else if(result != null && result.getCode() == 3052L) {
         this.outer.showCloseTestDialog(result, "", 2, true);
      } else if(result != null && result.getCode() == 3049L) {
         this.outer.showCloseTestDialog(result, "", 1, true);
      } else {
         if(result != null && !TextUtils.isEmpty(result.getMessage())) {
            this.outer.showToast(result.getMessage());
         } else {
            this.outer.showToast(this.outer.context.getString(StringRes.dcnRequestFailed));
         }

         if(this.outer.currentPanel == this.outer.identityPanel) {
            if(result != null && result.getCode() == 3041L) {
               this.outer.changePanel(this.outer.verifyPanel);
            } else if(result != null && result.getCode() == 3054L) {
               ;
            } else {
               this.outer.changePanel(this.outer.registerPanel);
            }
         }

         if(CallbackHolder.loginCallbackListener != null) {
            CallbackHolder.loginCallbackListener.callback(2001, new LoginInfo(result != null ? result.getMessage() : null));
         }
      }

      this.outer.dismissLoading();
      this.outer.requestPending = false;
   }

   @Override
   public final void onResponse(Object response) {
      UserTO result = (UserTO)response;
      if(this.outer.getActivity() != null) {
         if(result != null && result.getCode() == 2000L) {
            this.outer.currentUser = result;
            // showRegisterToast is passed the stored user, and a separate operation-success toast
            // follows it.
            this.outer.showRegisterToast(this.outer.context, this.outer.currentUser);
            Util.showToast(this.outer.getActivity(), this.outer.context.getString(StringRes.dcnOperationSuccess));
            // Comparing from the constant makes a null flow path skip completeLogin instead of
            // throwing. The toasts have already shown by then.
            if("login".equals(this.outer.currentUser.getFlowPath())) {
               this.outer.completeLogin(this.outer.currentUser, true);
            }
         } else if(result != null && result.getCode() == 3048L) {
            // The flag is true here, where the QQ and Sina listeners pass false.
            this.outer.showCloseTestDialog(result, "", 0, true);
         } else if(result != null && result.getCode() == 3052L) {
            this.outer.showCloseTestDialog(result, "", 2, true);
         } else if(result != null && result.getCode() == 3049L) {
            this.outer.showCloseTestDialog(result, "", 1, true);
         } else {
            if(result != null && !TextUtils.isEmpty(result.getMessage())) {
               this.outer.showToast(result.getMessage());
            } else {
               // A null result or an empty message shows the request-failed string.
               this.outer.showToast(this.outer.context.getString(StringRes.dcnRequestFailed));
            }

            // The panel moves only when identityPanel is current. 3041 goes to verifyPanel, 3054
            // stays put, and any other code or a null result goes to registerPanel.
            if(this.outer.currentPanel == this.outer.identityPanel) {
               if(result != null && result.getCode() == 3041L) {
                  this.outer.changePanel(this.outer.verifyPanel);
               } else if(result != null && result.getCode() == 3054L) {
                  // The empty statement keeps identityPanel showing for 3054.
                  ;
               } else {
                  this.outer.changePanel(this.outer.registerPanel);
               }
            }

            if(CallbackHolder.loginCallbackListener != null) {
               // The callback gets the raw message, which may be null or empty, rather than the
               // fallback shown in the toast. A null result gives null.
               CallbackHolder.loginCallbackListener.callback(2001, new LoginInfo(result != null ? result.getMessage() : null));
            }
         }

         this.outer.dismissLoading();
         this.outer.requestPending = false;
      }
   }

   final LoginFragment outer;
}
