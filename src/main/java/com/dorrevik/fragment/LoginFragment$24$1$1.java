package com.dorrevik.fragment;

import com.dorrevik.data.to.GtSecondVerifyTO;

/**
 * Runs on the UI thread and passes the captcha result to access$1000 with an empty code.
 */
final class LoginFragment$24$1$1 implements Runnable {
   LoginFragment$24$1$1(LoginFragment$24$1 listener, GtSecondVerifyTO geetestData) {
      this.outer = listener;
      this.geetestData = geetestData;
   }

   @Override
   public final void run() {
      // Three hops outward reach the fragment.
      LoginFragment fragment = this.outer.outer.outer;
      fragment.loginWithVerify("", this.geetestData);
   }

   private final GtSecondVerifyTO geetestData;
   final LoginFragment$24$1 outer;
}
