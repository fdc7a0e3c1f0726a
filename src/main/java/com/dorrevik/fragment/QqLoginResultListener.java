/*
 * Handles the server's reply to a QQ login and holds the QQ values it was built with, so that a
 * 3054 reply can forward them. That branch packs them into a Bundle, tags identitySubmitButton
 * with it and switches to identityPanel. A null result, or a code no branch handles, moves
 * identityPanel back to mainLoginPanel and toasts an error. A detached fragment skips every step,
 * including dismissLoading.
 */
package com.dorrevik.fragment;

import android.os.Bundle;
import android.text.TextUtils;

import com.android.volley.Response;
import com.dorrevik.data.to.UserTO;
import com.dorrevik.util.ResourceLookup.StringRes;
import com.dorrevik.util.Util;

/**
 * Listener for a QQ login response. On 2000 the returned username and password are filled into the
 * fields before LoginFragment.onLoginSuccess runs. 3048, 3049 and 3052 go to LoginFragment.showCloseTestDialog with flag false.
 */
final class QqLoginResultListener implements Response.Listener {
   /**
    * The five strings are read only in the 3054 branch.
    */
   QqLoginResultListener(LoginFragment fragment, String code, String openid, String accessToken, String nickname, String gender) {
      this.outer = fragment;
      this.code = code;
      this.openid = openid;
      this.accessToken = accessToken;
      this.nickname = nickname;
      this.gender = gender;
   }

   /**
    * Mirrors onResponse, but receives a cast UserTO and returns early when getActivity() is null.
    */
   private void handleResponse(UserTO result) {
      if(this.outer.getActivity() == null) {
         return;
      }

      if(result != null && result.getCode() == 2000L) {
         this.outer.currentUser = result;
         this.outer.accountInput.setText(this.outer.currentUser.getUsername());
         this.outer.passwordInput.setText(this.outer.currentUser.getPassword());
         this.outer.onLoginSuccess(this.outer.currentUser, true, true);
      } else if(result != null && result.getCode() == 3048L) {
         this.outer.showCloseTestDialog(result, "", 0, false);
      } else if(result != null && result.getCode() == 3052L) {
         this.outer.showCloseTestDialog(result, "", 2, false);
      } else if(result != null && result.getCode() == 3049L) {
         this.outer.showCloseTestDialog(result, "", 1, false);
      } else if(result != null && result.getCode() == 3054L) {
         Bundle bundle = new Bundle();
         bundle.putString("type", "qq");
         bundle.putString("code", this.code);
         bundle.putString("openid", this.openid);
         bundle.putString("access_token", this.accessToken);
         bundle.putString("nickname", this.nickname);
         bundle.putString("gender", this.gender);
         this.outer.identitySubmitButton.setTag(bundle);
         this.outer.changePanel(this.outer.identityPanel);
      } else {
         if(this.outer.currentPanel == this.outer.identityPanel) {
            this.outer.changePanel(this.outer.mainLoginPanel);
         }

         if(result != null && !TextUtils.isEmpty(result.getMessage())) {
            Util.showToastLong(this.outer.context, result.getCode() + result.getMessage());
         } else {
            this.outer.showToast(this.outer.context.getString(StringRes.dcnLoginFailed));
         }
      }

      this.outer.dismissLoading();
      // Unlike the other listeners, this ends by clearing thirdPartyRequesting rather than requestPending.
      this.outer.thirdPartyRequesting = false;
   }

   @Override
   public final void onResponse(Object response) {
      UserTO result = (UserTO)response;
      if(this.outer.getActivity() != null) {
         if(result != null && result.getCode() == 2000L) {
            // currentUser is assigned first because both setText calls and onLoginSuccess read it
            // back from the fragment.
            this.outer.currentUser = result;
            this.outer.accountInput.setText(this.outer.currentUser.getUsername());
            this.outer.passwordInput.setText(this.outer.currentUser.getPassword());
            this.outer.onLoginSuccess(this.outer.currentUser, true, true);
         } else if(result != null && result.getCode() == 3048L) {
            // Modes follow the codes: 3048 gives 0, 3049 gives 1 and 3052 gives 2, even though
            // 3052 is tested before 3049. The codes are distinct, so the order changes nothing.
            this.outer.showCloseTestDialog(result, "", 0, false);
         } else if(result != null && result.getCode() == 3052L) {
            this.outer.showCloseTestDialog(result, "", 2, false);
         } else if(result != null && result.getCode() == 3049L) {
            this.outer.showCloseTestDialog(result, "", 1, false);
         } else if(result != null && result.getCode() == 3054L) {
            Bundle bundle = new Bundle();
            // type is fixed to qq, and the Sina listener builds the same keys with type sina.
            bundle.putString("type", "qq");
            bundle.putString("code", this.code);
            bundle.putString("openid", this.openid);
            bundle.putString("access_token", this.accessToken);
            bundle.putString("nickname", this.nickname);
            bundle.putString("gender", this.gender);
            // The tag is set before changePanel, so the button already holds the bundle when
            // identityPanel is shown.
            this.outer.identitySubmitButton.setTag(bundle);
            this.outer.changePanel(this.outer.identityPanel);
         } else {
            // The panel changes only for a failure while identityPanel is current. Elsewhere the
            // view stays as it is.
            if(this.outer.currentPanel == this.outer.identityPanel) {
               this.outer.changePanel(this.outer.mainLoginPanel);
            }

            if(result != null && !TextUtils.isEmpty(result.getMessage())) {
               // Code and message are joined with no separator, so code 4001 with message bad
               // shows 4001bad.
               Util.showToastLong(this.outer.context, result.getCode() + result.getMessage());
            } else {
               // Without a message the fallback is the login-failed string, not request-failed.
               this.outer.showToast(this.outer.context.getString(StringRes.dcnLoginFailed));
            }
         }

         this.outer.dismissLoading();
         this.outer.thirdPartyRequesting = false;
      }
   }

   final LoginFragment outer;
   /**
    * Provider values given at creation, copied into the Bundle under code, openid, access_token,
    * nickname and gender.
    */
   private final String code;
   private final String openid;
   private final String accessToken;
   private final String nickname;
   private final String gender;
}
