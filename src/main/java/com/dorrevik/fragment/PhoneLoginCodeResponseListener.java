/*
 * Handles the reply to a phone login code request. Success shows phoneVerifyView, toasts that the
 * code was sent and starts a CountdownThread on phoneLoginLink. Anything else toasts the server
 * message or the request-failed string and reports 2001 to the global login callback. Neither
 * method checks getActivity(), and requestPending is cleared on every path.
 */
package com.dorrevik.fragment;

import android.text.TextUtils;

import com.dorrevik.LoginInfo;
import com.android.volley.Response;
import com.dorrevik.data.to.BaseTO;
import com.dorrevik.util.CallbackHolder;
import com.dorrevik.util.CountdownThread;
import com.dorrevik.util.ResourceLookup.StringRes;

final class PhoneLoginCodeResponseListener implements Response.Listener {
   PhoneLoginCodeResponseListener(LoginFragment fragment) {
      this.outer = fragment;
   }

   /**
    * Same steps as onResponse, taking a BaseTO that is already cast.
    */
   private void handleResponse(BaseTO result) {
      this.outer.dismissLoading();
      if(result != null && result.getCode() == 2000L) {
         this.outer.updatePanelVisibility(this.outer.phoneVerifyView);
         this.outer.showToast(this.outer.context.getString(StringRes.dcnCodeSent));
         (new CountdownThread(this.outer.getActivity(), this.outer.phoneLoginLink, "")).start();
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
      // Dismissed before branching, so success and failure both close the loading indicator.
      this.outer.dismissLoading();
      if(result != null && result.getCode() == 2000L) {
         this.outer.updatePanelVisibility(this.outer.phoneVerifyView);
         this.outer.showToast(this.outer.context.getString(StringRes.dcnCodeSent));
         (new CountdownThread(this.outer.getActivity(), this.outer.phoneLoginLink, "")).start();
      } else {
         String message = null;
         if(result != null) {
            message = result.getMessage();
         }

         // Reached with a null result as well as with an empty message, and both cases end on the
         // request-failed string.
         if(TextUtils.isEmpty(message)) {
            message = this.outer.context.getString(StringRes.dcnRequestFailed);
         }

         this.outer.showToast(message);
         // The callback is optional. When it is set it receives 2001 and the same message as the
         // toast.
         if(CallbackHolder.loginCallbackListener != null) {
            CallbackHolder.loginCallbackListener.callback(2001, new LoginInfo(message));
         }
      }

      this.outer.requestPending = false;
   }

   final LoginFragment outer;
}
