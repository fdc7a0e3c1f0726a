/*
 * Handles the reply to a verification-code request. On 2000 it swaps in the verify panel for the
 * current flow, toasts that the code was sent and may start a CountdownThread on that flow's hint
 * link. Otherwise it toasts the server message or the request-failed string and reports 2001 to
 * the global login callback. Loading is dismissed first and requestPending cleared last on every
 * path, with no getActivity() check.
 */
package com.dorrevik.fragment;

import android.text.TextUtils;

import com.dorrevik.LoginInfo;
import com.android.volley.Response;
import com.dorrevik.data.to.BaseTO;
import com.dorrevik.util.CallbackHolder;
import com.dorrevik.util.CountdownThread;
import com.dorrevik.util.ResourceLookup.StringRes;

/**
 * Listener for the verification-code request on the register and bind tabs. Which button is passed
 * to LoginFragment.updatePanelVisibility depends on the current tab.
 */
final class RegisterOrResetCodeResponseListener implements Response.Listener {
   RegisterOrResetCodeResponseListener(LoginFragment fragment) {
      this.outer = fragment;
   }

   /**
    * Same steps as onResponse, for a BaseTO that is already cast.
    */
   private void handleResponse(BaseTO result) {
      this.outer.dismissLoading();
      if(result != null && result.getCode() == 2000L) {
         if(this.outer.currentPanel == this.outer.registerPanel) {
            this.outer.updatePanelVisibility(this.outer.verifyPanel);
         } else if(this.outer.currentPanel == this.outer.resetPanel) {
            this.outer.updatePanelVisibility(this.outer.resetVerifyPanel);
         }

         this.outer.showToast(this.outer.context.getString(StringRes.dcnVerifyCodeSent));
         if(this.outer.currentPanel == this.outer.resetVerifyPanel) {
            (new CountdownThread(this.outer.getActivity(), this.outer.resetHintLink, null)).start();
         } else if(this.outer.currentPanel == this.outer.verifyPanel) {
            (new CountdownThread(this.outer.getActivity(), this.outer.registerHintLink, null)).start();
         }
      } else {
         String message = null;
         if(result != null) {
            message = result.getMessage();
         }

         if(TextUtils.isEmpty(message)) {
            message = this.outer.context.getString(StringRes.dcnRequestFailed);
         }

         this.outer.showToast(message);
         if(CallbackHolder.loginCallbackListener != null) {
            CallbackHolder.loginCallbackListener.callback(2001, new LoginInfo(message));
         }
      }

      this.outer.requestPending = false;
   }

   @Override
   public final void onResponse(Object response) {
      BaseTO result = (BaseTO)response;
      this.outer.dismissLoading();
      if(result != null && result.getCode() == 2000L) {
         // registerPanel leads to verifyPanel and resetPanel leads to resetVerifyPanel. From any
         // other panel no panel is swapped, but the toast still shows.
         if(this.outer.currentPanel == this.outer.registerPanel) {
            this.outer.updatePanelVisibility(this.outer.verifyPanel);
         } else if(this.outer.currentPanel == this.outer.resetPanel) {
            this.outer.updatePanelVisibility(this.outer.resetVerifyPanel);
         }

         this.outer.showToast(this.outer.context.getString(StringRes.dcnVerifyCodeSent));
         // currentPanel is tested again, now against the verify panels, so a countdown starts only
         // if it already equals one of them at this point. The third argument is null, where the
         // phone listener passes an empty string.
         if(this.outer.currentPanel == this.outer.resetVerifyPanel) {
            (new CountdownThread(this.outer.getActivity(), this.outer.resetHintLink, null)).start();
         } else if(this.outer.currentPanel == this.outer.verifyPanel) {
            (new CountdownThread(this.outer.getActivity(), this.outer.registerHintLink, null)).start();
         }
      } else {
         String message = null;
         if(result != null) {
            message = result.getMessage();
         }

         // A null result or an empty message both end on the request-failed string.
         if(TextUtils.isEmpty(message)) {
            message = this.outer.context.getString(StringRes.dcnRequestFailed);
         }

         this.outer.showToast(message);
         if(CallbackHolder.loginCallbackListener != null) {
            // When it is set, the shared callback receives 2001 with the toast's message.
            CallbackHolder.loginCallbackListener.callback(2001, new LoginInfo(message));
         }
      }

      this.outer.requestPending = false;
   }

   final LoginFragment outer;
}
