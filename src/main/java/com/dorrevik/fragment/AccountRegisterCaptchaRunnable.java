package com.dorrevik.fragment;

import com.dorrevik.data.to.GtSecondVerifyTO;

/**
 * Runs on the UI thread and passes the captcha result to LoginFragment.loginWithVerify with an empty code.
 */
final class AccountRegisterCaptchaRunnable implements Runnable {
   AccountRegisterCaptchaRunnable(AccountRegisterCaptchaCallback listener, GtSecondVerifyTO geetestData) {
      this.outer = listener;
      this.geetestData = geetestData;
   }

   @Override
   public final void run() {
      // Three hops outward reach the fragment.
      LoginFragment fragment = this.outer.outer.outer;
      // An empty code is passed, while the inline retry in AccountRegisterResponseListener passes
      // null; both send the challenge result without a code.
      fragment.loginWithVerify("", this.geetestData);
   }

   private final GtSecondVerifyTO geetestData;
   final AccountRegisterCaptchaCallback outer;
}
