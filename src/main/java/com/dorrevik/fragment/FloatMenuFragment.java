/*
 * Shows the floating-menu settings as a centred panel with a ViewFlipper holding two pages: the
 * main page and a position picker. Tapping the position text flips to the picker, and the back
 * button flips back and copies the picker's selection into that text. Confirm stores only the two
 * message toggles and then closes; the position selection is read here only for display.
 */
package com.dorrevik.fragment;

import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout.LayoutParams;
import android.widget.TextView;
import android.widget.ToggleButton;
import android.widget.ViewFlipper;

import com.dorrevik.util.ResourceLookup;
import com.dorrevik.util.Util;
import com.dorrevik.widget.FMSettingsPositionView;
import com.dorrevik.widget.TitleLayer;

public class FloatMenuFragment extends BaseFragment {
    private ViewGroup rootLayout;
    private TitleLayer titleLayer;
    ViewFlipper flipper;
    FMSettingsPositionView positionView;
    private Button cancelButton;
    TextView positionText;
    ToggleButton sysMsgToggle;
    ToggleButton actMsgToggle;
    private Button confirmButton;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {

        // Inflated and set up once per fragment instance. A reused view must be detached from its
        // old parent, because adding a view that already has a parent throws
        // IllegalStateException.
        if (rootLayout == null) {
            rootLayout = (ViewGroup) inflater.inflate(ResourceLookup.LayoutRes.dcnFloatMenuSettings, null);
            
            setupViews();
        }

        ViewGroup parent = (ViewGroup) rootLayout.getParent();
        if (parent != null) {
            parent.removeView(rootLayout);
        }

        return rootLayout;
    }

    private void setupViews() {

        int screenWidth = Util.getScreenWidth(appContext);
        int screenHight = Util.getScreenHeight(appContext);
        int min = Math.min(screenWidth, screenHight);
        // 90% of the shorter screen side, e.g. 720x1280 gives 648 px; existing layout params keep
        // their width.
        int width = (int) (min * 0.9);
        LayoutParams lParams = (LayoutParams) rootLayout.getLayoutParams();
        if (lParams == null) {
            lParams = new LayoutParams(width, LayoutParams.WRAP_CONTENT);
        }
        lParams.gravity = Gravity.CENTER;
        rootLayout.setLayoutParams(lParams);

        titleLayer = (TitleLayer) rootLayout.findViewById(ResourceLookup.IdRes.dcnFloatSettingsTitle);
        titleLayer.setTitle(ResourceLookup.StringRes.dcnFloatingMenuTitle);

        flipper = (ViewFlipper) rootLayout.findViewById(ResourceLookup.IdRes.dcnFlipper);
        positionView = (FMSettingsPositionView) flipper
                .findViewById(ResourceLookup.IdRes.dcnFmSettingsPosition);

        // Despite its name, this button, found by the position-confirm id, leads back from the
        // picker page.
        cancelButton = (Button) flipper.findViewById(ResourceLookup.IdRes.dcnPositionConfirm);
        cancelButton.setOnClickListener(new BackClickListener());

        positionText = (TextView) rootLayout.findViewById(ResourceLookup.IdRes.dcnSettingsMp);
        positionText.setOnClickListener(new NextClickListener());
        positionText.setText(positionView.getSelectedText());

        sysMsgToggle = (ToggleButton) rootLayout.findViewById(ResourceLookup.IdRes.dcnSettingsSysmsg);
        actMsgToggle = (ToggleButton) rootLayout.findViewById(ResourceLookup.IdRes.dcnSettingsActmsg);
        confirmButton = (Button) rootLayout.findViewById(ResourceLookup.IdRes.dcnFloatSettingsConfirm);
        confirmButton.setOnClickListener(new ConfirmClickListener());

        // The toggles start from the stored settings, loaded only when the view is first built.
        boolean sysMsgFlag = Util.getFloatingSettingSysMsgChecked(appContext);
        boolean actMsgFlag = Util.getFloatingSettingActMsgChecked(appContext);
        sysMsgToggle.setChecked(sysMsgFlag);
        actMsgToggle.setChecked(actMsgFlag);
    }

    final class BackClickListener implements OnClickListener {

        @Override
        public void onClick(View v) {
            // Both directions share one flipper, so the animations are set again before each flip;
            // these mirror the ones in NextClickListener.
            flipper.setInAnimation(appContext, ResourceLookup.AnimRes.dcnFromLeft);
            flipper.setOutAnimation(appContext, ResourceLookup.AnimRes.dcnToRight);
            flipper.showPrevious();
            String position = positionView.getSelectedText();
            // Updates the text only when the picker's selection differs from what is shown.
            if (!positionText.getText().toString().equals(position)) {
                positionText.setText(position);
            }
        }

    }

    final class ConfirmClickListener implements OnClickListener {

        @Override
        public void onClick(View v) {
            Util.saveFloatingSettingStatus(appContext, sysMsgToggle.isChecked(),
                    actMsgToggle.isChecked());
            finish();
        }

    }

    final class NextClickListener implements OnClickListener {

        @Override
        public void onClick(View v) {
            flipper.setInAnimation(appContext, ResourceLookup.AnimRes.dcnFromRight);
            flipper.setOutAnimation(appContext, ResourceLookup.AnimRes.dcnToLeft);
            flipper.showNext();
        }

    }

}
