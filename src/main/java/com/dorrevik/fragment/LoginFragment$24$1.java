package com.dorrevik.fragment;

import com.dorrevik.data.to.GtSecondVerifyTO;
import com.dorrevik.widget.gt.GeetestHelper;

/**
 * Captcha result listener. Cancel and error are ignored, so the flow simply stops.
 */
final class LoginFragment$24$1 implements GeetestHelper.GeetestCallback {
   LoginFragment$24$1(LoginFragment$24 owner) {
      this.outer = owner;
   }

   @Override
   public final void onCancel2() {
   }

   @Override
   public final void onFailure() {
   }

   @Override
   public final void onSuccess(String challenge, String validate, String seccode) {
      GtSecondVerifyTO geetestData;
      (geetestData = new GtSecondVerifyTO()).setGeetestChallenge(challenge);
      geetestData.setGeetestValidate(validate);
      geetestData.setGeetestSeccode(seccode);
      // The verifier result may come in off the UI thread, so the hand-off is posted to the UI
      // thread. getActivity() is null once the fragment is detached; the result is then dropped.
      if (this.outer.outer.getActivity() == null) {
         return;
      }
      this.outer.outer.getActivity().runOnUiThread(new LoginFragment$24$1$1(this, geetestData));
   }

   private static LoginFragment$24 getOwner(LoginFragment$24$1 listener) {
      return listener.outer;
   }

   final LoginFragment$24 outer;
}
