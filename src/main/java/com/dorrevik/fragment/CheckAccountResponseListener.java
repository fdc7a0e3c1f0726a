/*
 * Handles the reply to a phone check made for LoginFragment. A 2000 code runs the next step picked
 * by accountType. Any other result, null included, toasts an error and reports 2001 with the
 * message to the global login callback. Both paths then dismiss loading and clear requestPending,
 * but a detached fragment (null activity) skips all of it.
 */
package com.dorrevik.fragment;

import android.text.TextUtils;

import com.dorrevik.LoginInfo;
import com.android.volley.Response;
import com.dorrevik.data.to.BaseTO;
import com.dorrevik.util.CallbackHolder;
import com.dorrevik.util.ResourceLookup.StringRes;

/**
 * Listener for a phone-related request. accountType chooses the success action: 1 runs LoginFragment.loginWithVerify
 * with an empty code, 2 shows the account page, 3 runs LoginFragment.verifyCaptcha with the phone. Other values do
 * nothing.
 */
final class CheckAccountResponseListener implements Response.Listener {
   /**
    * accountType and phone are fixed at creation, and phone is read only when accountType is 3.
    */
   CheckAccountResponseListener(LoginFragment fragment, int accountType, String phone) {
      this.outer = fragment;
      this.accountType = accountType;
      this.phone = phone;
   }

   /**
    * Follows onResponse step for step, but takes an already cast BaseTO and exits early when
    * getActivity() is null.
    */
   private void handleResponse(BaseTO result) {
      if(this.outer.getActivity() == null) {
         return;
      }

      if(result != null && result.getCode() == 2000L) {
         new StringBuilder("accountType = ").append(this.accountType);
         if(1 == this.accountType) {
            this.outer.loginWithVerify("", null);
         } else if(2 == this.accountType) {
            this.outer.sendPhoneCode();
         } else if(3 == this.accountType) {
            this.outer.verifyCaptcha(this.phone);
         }
      } else {
         String message = result != null && !TextUtils.isEmpty(result.getMessage())?result.getMessage():this.outer.context.getString(StringRes.dcnRequestFailed);
         if(result != null && result.getCode() == 3028L) {
            this.outer.showToast("该手机号已注册，点击“已有帐号”马上登录吧");
         } else {
            this.outer.showToast(message);
         }

         if(CallbackHolder.loginCallbackListener != null) {
            CallbackHolder.loginCallbackListener.callback(2001, new LoginInfo(message));
         }
      }

      this.outer.dismissLoading();
      this.outer.requestPending = false;
   }

   @Override
   public final void onResponse(Object response) {
      BaseTO result = (BaseTO)response;
      // A null activity skips every step, so dismissLoading is not called and requestPending is
      // not cleared.
      if(this.outer.getActivity() != null) {
         if(result != null && result.getCode() == 2000L) {
            new StringBuilder("accountType = ").append(this.accountType);
            if(1 == this.accountType) {
               this.outer.loginWithVerify("", null);
            } else if(2 == this.accountType) {
               // accountType 2 calls sendPhoneCode.
               this.outer.sendPhoneCode();
            } else if(3 == this.accountType) {
               this.outer.verifyCaptcha(this.phone);
            }
         } else {
            // A null result or an empty server message falls back to the request-failed string.
            // This is the message the callback gets, even in the 3028 case.
            String message = result != null && !TextUtils.isEmpty(result.getMessage())?result.getMessage():this.outer.context.getString(StringRes.dcnRequestFailed);
            if(result != null && result.getCode() == 3028L) {
               // For 3028 the server text is replaced by a fixed toast saying the number is
               // already registered and the user can tap the existing-account option to log in.
               this.outer.showToast("该手机号已注册，点击“已有帐号”马上登录吧");
            } else {
               this.outer.showToast(message);
            }

            if(CallbackHolder.loginCallbackListener != null) {
               CallbackHolder.loginCallbackListener.callback(2001, new LoginInfo(message));
            }
         }

         this.outer.dismissLoading();
         this.outer.requestPending = false;
      }
   }

   final LoginFragment outer;
   private final int accountType;
   private final String phone;
}
