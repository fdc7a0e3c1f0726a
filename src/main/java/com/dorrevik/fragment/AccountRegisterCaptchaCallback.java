package com.dorrevik.fragment;

import com.dorrevik.data.to.GtSecondVerifyTO;
import com.dorrevik.widget.gt.GeetestHelper;

/**
 * Captcha result listener. Cancel and error are ignored, so the flow simply stops.
 */
final class AccountRegisterCaptchaCallback implements GeetestHelper.GeetestCallback {
   /**
    * outer is the register response listener; its own outer is the fragment the retry runs on.
    */
   AccountRegisterCaptchaCallback(AccountRegisterResponseListener owner) {
      this.outer = owner;
   }

   /**
    * Nothing here restores panels or loading state, so after cancel or failure the screen stays as
    * the response listener left it.
    */
   @Override
   public final void onCancel2() {
   }

   @Override
   public final void onFailure() {
   }

   @Override
   public final void onSuccess(String challenge, String validate, String seccode) {
      // A new holder is built on each success, so every retry carries only this challenge's three
      // values.
      GtSecondVerifyTO geetestData;
      (geetestData = new GtSecondVerifyTO()).setGeetestChallenge(challenge);
      geetestData.setGeetestValidate(validate);
      geetestData.setGeetestSeccode(seccode);
      // The verifier result may come in off the UI thread, so the hand-off is posted to the UI
      // thread. getActivity() is null once the fragment is detached; the result is then dropped.
      if (this.outer.outer.getActivity() == null) {
         return;
      }
      this.outer.outer.getActivity().runOnUiThread(new AccountRegisterCaptchaRunnable(this, geetestData));
   }

   private static AccountRegisterResponseListener getOwner(AccountRegisterCaptchaCallback listener) {
      return listener.outer;
   }

   final AccountRegisterResponseListener outer;
}
