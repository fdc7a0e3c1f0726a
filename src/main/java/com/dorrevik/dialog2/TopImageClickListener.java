package com.dorrevik.dialog2;

import android.content.Context;
import android.text.ClipboardManager;
import android.view.View;
import android.widget.Toast;

import com.dorrevik.util.ResourceLookup;

/**
 * Copies the top row's text to the clipboard.
 */
final class TopImageClickListener implements View.OnClickListener {

    final PromoDialog dialog;

    TopImageClickListener(PromoDialog d) {
        dialog = d;
    }

    @Override
    public final void onClick(View v) {
        // The newer android.content.ClipboardManager extends this class, so the cast also holds on
        // current API levels.
        ClipboardManager clipboard = (ClipboardManager) dialog.context
                .getSystemService(Context.CLIPBOARD_SERVICE);
        // Replaces whatever was on the clipboard; the toast follows whatever was copied.
        clipboard.setText(dialog.topText);
        Toast.makeText(dialog.context, ResourceLookup.StringRes.dcnCopySuccess, Toast.LENGTH_SHORT).show();
    }

}
