/*
 * Receives a code typed into VerifyCodePanel, closes verifyDialog first if it exists and is
 * showing, then passes the code to LoginFragment.loginWithVerify with null captcha data.
 */
package com.dorrevik.fragment;

import com.dorrevik.widget.verify.VerifyCodePanel;

final class AccountRegisterCodeSubmitListener implements VerifyCodePanel.OnCodeSubmitListener {
   AccountRegisterCodeSubmitListener(AccountRegisterResponseListener owner) {
      this.outer = owner;
   }

   @Override
   public final void onSubmit(String code) {
      if(this.outer.outer.verifyDialog != null && this.outer.outer.verifyDialog.isShowing()) {
         this.outer.outer.verifyDialog.dismiss();
      }

      this.outer.outer.loginWithVerify(code, null);
   }

   final AccountRegisterResponseListener outer;
}
