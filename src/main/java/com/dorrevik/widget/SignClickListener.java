/*
 * Click handler for the sign item of a FloatMenuWindow. It dismisses the menu, builds the sign URL
 * from the current user's token and shows the loading state. It then queues a GsonRequest whose
 * response is parsed as SignResult and passed to the sign response and error listeners.
 */
package com.dorrevik.widget;

import android.view.View;

import com.dorrevik.data.RequestUrls;
import com.dorrevik.data.request.GsonRequest;
import com.dorrevik.data.request.RequestManager;
import com.dorrevik.data.to.SignResult;

final class SignClickListener implements View.OnClickListener {
  final FloatMenuWindow peepPopup;

  SignClickListener(FloatMenuWindow peepPopup) {
    this.peepPopup = peepPopup;
  }

  @Override
  public final void onClick(View v) {
    peepPopup.dismiss();
    String url = RequestUrls.buildSignUrl(peepPopup.context, peepPopup.user.getToken());

    peepPopup.showSignLoading();
    GsonRequest<SignResult> request = new GsonRequest<SignResult>(
        1, url, new SignResponseListener(peepPopup),
        new SignErrorListener(peepPopup), null, SignResult.class);
    RequestManager.addRequest(peepPopup.context, request);
  }
}
