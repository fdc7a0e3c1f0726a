package com.dorrevik.dialog2;

import android.view.View;

/**
 * Closes the promo dialog from its link.
 */
final class PromoLinkClickListener implements View.OnClickListener {

    final PromoDialog dialog;

    PromoLinkClickListener(PromoDialog d) {
        dialog = d;
    }

    @Override
    public final void onClick(View v) {
        // dismiss() rather than cancel(), so the dialog's cancel listener does not run.
        dialog.dismiss();
    }

}
