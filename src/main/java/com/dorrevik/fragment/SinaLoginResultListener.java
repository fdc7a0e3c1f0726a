/*
 * Handles the server's reply to a Sina login, with the same branches as the QQ listener except
 * that the identity Bundle carries type sina. Code 2000 stores the user, fills the account and
 * password fields from it and calls onLoginSuccess. 3048, 3052 and 3049 open the close-test dialog
 * with modes 0, 2 and 1 and flag false, and 3054 forwards the saved values to identityPanel. Other
 * results toast an error. A live fragment ends every path with dismissLoading and
 * thirdPartyRequesting cleared.
 */
package com.dorrevik.fragment;

import android.os.Bundle;
import android.text.TextUtils;

import com.android.volley.Response;
import com.dorrevik.data.to.UserTO;
import com.dorrevik.util.ResourceLookup.StringRes;
import com.dorrevik.util.Util;

final class SinaLoginResultListener implements Response.Listener {
   /**
    * The constructor strings are read only when the server answers 3054.
    */
   SinaLoginResultListener(LoginFragment fragment, String code, String openid, String accessToken, String nickname, String gender) {
      this.outer = fragment;
      this.code = code;
      this.openid = openid;
      this.accessToken = accessToken;
      this.nickname = nickname;
      this.gender = gender;
   }

   /**
    * Same as onResponse, but typed as UserTO and with an early return when getActivity() is null.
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
         bundle.putString("type", "sina");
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
      // This ends by clearing thirdPartyRequesting, not requestPending.
      this.outer.thirdPartyRequesting = false;
   }

   @Override
   public final void onResponse(Object response) {
      UserTO result = (UserTO)response;
      // With a null activity nothing runs, so thirdPartyRequesting is not cleared here.
      if(this.outer.getActivity() != null) {
         if(result != null && result.getCode() == 2000L) {
            // Set before the fields are filled because the setText calls and onLoginSuccess all
            // read currentUser.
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
            // The keys match the QQ listener's Bundle, and only type differs.
            Bundle bundle = new Bundle();
            bundle.putString("type", "sina");
            bundle.putString("code", this.code);
            bundle.putString("openid", this.openid);
            bundle.putString("access_token", this.accessToken);
            bundle.putString("nickname", this.nickname);
            bundle.putString("gender", this.gender);
            // Tagging comes before the panel switch, so the submit button carries the values once
            // identityPanel shows.
            this.outer.identitySubmitButton.setTag(bundle);
            this.outer.changePanel(this.outer.identityPanel);
         } else {
            // Leaves the identity form for mainLoginPanel. Failures on other panels keep the
            // current view.
            if(this.outer.currentPanel == this.outer.identityPanel) {
               this.outer.changePanel(this.outer.mainLoginPanel);
            }

            if(result != null && !TextUtils.isEmpty(result.getMessage())) {
               // The code is prefixed to the message with nothing between, so 4001 and bad give
               // 4001bad.
               Util.showToastLong(this.outer.context, result.getCode() + result.getMessage());
            } else {
               // Falls back to the login-failed text when the result is null or its message is
               // empty.
               this.outer.showToast(this.outer.context.getString(StringRes.dcnLoginFailed));
            }
         }

         this.outer.dismissLoading();
         this.outer.thirdPartyRequesting = false;
      }
   }

   final LoginFragment outer;
   private final String code;
   private final String openid;
   private final String accessToken;
   private final String nickname;
   private final String gender;
}
