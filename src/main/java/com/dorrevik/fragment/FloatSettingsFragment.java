/*
 * Builds a centred settings panel whose ViewFlipper switches between a main page and a position
 * picker page, and keeps the built view in rootView for reuse. Tapping the position label flips
 * forward to the FMSettingsPositionView. The picker page's button flips back and copies the
 * picker's selected text into that label. The two toggles start from values read through Util. The
 * confirm button applies the picked position, writes both toggle states back through Util and
 * closes the fragment, so toggle changes are stored only on confirm.
 */
package com.dorrevik.fragment;

import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.ToggleButton;
import android.widget.ViewFlipper;

import com.dorrevik.Dorrevik;
import com.dorrevik.util.ResourceLookup.AnimRes;
import com.dorrevik.util.ResourceLookup.IdRes;
import com.dorrevik.util.ResourceLookup.LayoutRes;
import com.dorrevik.util.ResourceLookup.StringRes;
import com.dorrevik.util.Util;
import com.dorrevik.widget.FMSettingsPositionView;
import com.dorrevik.widget.TitleLayer;

/**
 * Every field is assigned once, while rootView is being built, and the click listeners read them
 * later. Because the built view is cached, these fields stay valid for as long as the fragment
 * instance lives.
 */
public class FloatSettingsFragment extends BaseFragment {
    /**
     * Built on the first onCreateView and returned again on later calls, so on-screen state such
     * as toggle positions survives the fragment's view being recreated.
     */
    private ViewGroup rootView;

    private TitleLayer titleLayer;
    ViewFlipper viewFlipper;
    FMSettingsPositionView positionView;
    private Button backButton;
    /**
     * The back button's listener, registered before this field is assigned, still works because it
     * reads the field only at click time.
     */
    TextView positionText;

    ToggleButton sysMsgToggle;
    ToggleButton actMsgToggle;

    private Button confirmButton;
    
    private TextView versionText;

    /**
     * Inflates and wires the panel only while rootView is null; every later call skips straight to
     * detaching and returning the cached view.
     */
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (rootView == null) {
            // Inflating with a null parent drops the root's layout attributes, so getLayoutParams
            // below normally returns null and the computed width is used.
            rootView = (ViewGroup) inflater.inflate(LayoutRes.dcnFloatSettings, null);
            // Width is 90% of the shorter screen side, so the panel fits in either orientation; on
            // a 1080 x 1920 screen it is (int)(1080 * 0.9) = 972 pixels.
            int width = (int) (Math.min(Util.getScreenWidth(activity),
                    Util.getScreenHeight(activity)) * 0.9);

            FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) rootView.getLayoutParams();
            if (lp == null) {
                lp = new FrameLayout.LayoutParams(width, FrameLayout.LayoutParams.WRAP_CONTENT);
            }
            // Centring is applied whether the params were found on the view or created just above.
            lp.gravity = Gravity.CENTER;
            rootView.setLayoutParams(lp);

            titleLayer = (TitleLayer) rootView.findViewById(IdRes.dcnTitleLayer);
            titleLayer.setTitle(StringRes.dcnFloatSettingsTitle);

            viewFlipper = (ViewFlipper) rootView.findViewById(IdRes.dcnViewFlipper);
            positionView = (FMSettingsPositionView) viewFlipper
                    .findViewById(IdRes.dcnPositionView);
            // Despite its id, this is the picker page's button that returns to the main page
            // rather than the dialog's confirm button.
            backButton = (Button) viewFlipper.findViewById(IdRes.dcnPositionConfirm);
            backButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The backward animations are set on every click because tapping the label
                    // replaces them with the forward pair on the same flipper.
                    viewFlipper.setInAnimation(activity,
                            AnimRes.dcnPrevIn);
                    viewFlipper.setOutAnimation(activity,
                            AnimRes.dcnPrevOut);
                    viewFlipper.showPrevious();
                    // Copies the picker's current choice into the main page's label; the equality
                    // check skips setText when the text already matches.
                    String selectPosition = positionView.getSelectedText();
                    if (!positionText.getText().toString().equals(selectPosition)) {
                        positionText.setText(selectPosition);
                    }
                }
            });

            positionText = (TextView) rootView.findViewById(IdRes.dcnPositionText);
            // Tapping the label is the only way forward to the picker page.
            positionText.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    viewFlipper.setInAnimation(activity, AnimRes.dcnNextIn);
                    viewFlipper.setOutAnimation(activity,
                            AnimRes.dcnNextOut);
                    viewFlipper.showNext();
                }
            });
            // Seeds the label from the picker so both pages show the same position before any
            // flip.
            positionText.setText(positionView.getSelectedText());

            sysMsgToggle = (ToggleButton) rootView.findViewById(IdRes.dcnSysMsgToggle);
            actMsgToggle = (ToggleButton) rootView.findViewById(IdRes.dcnActMsgToggle);

            confirmButton = (Button) rootView.findViewById(IdRes.dcnConfirmButton);
            confirmButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The order is: apply the position, store both toggle values, then close. This
                    // way every write is done before the fragment goes away.
                    positionView.applySelectedPosition();
                    boolean isSysMsgOn = sysMsgToggle.isChecked();
                    Util.setFloatingSettingSysMsgChecked(activity, isSysMsgOn);

                    boolean isActMsgOn = actMsgToggle.isChecked();
                    Util.setFloatingSettingActMsgChecked(activity, isActMsgOn);
                    close();
                }
            });

            // The toggles have no change listeners, so the stored values change only through the
            // confirm button, never while the user flips a toggle.
            boolean isSysMsgOn = Util.getFloatingSettingSysMsgChecked(activity);
            boolean isActMsgOn = Util.getFloatingSettingActMsgChecked(activity);
            sysMsgToggle.setChecked(isSysMsgOn);
            actMsgToggle.setChecked(isActMsgOn);

            versionText = (TextView) rootView.findViewById(IdRes.dcnVersionText);
            versionText.setText(Dorrevik.getDjSdkVersion());
        }

        // A View can have only one parent. A cached rootView still attached from an earlier
        // creation is removed here so the caller can attach it again without an
        // IllegalStateException.
        ViewGroup parent = (ViewGroup) rootView.getParent();
        if (parent != null) {
            parent.removeView(rootView);
        }

        return rootView;
    }
    
    private void initViews() {
        int width = (int) (Math.min(Util.getScreenWidth(activity),
                Util.getScreenHeight(activity)) * 0.9);

        FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) rootView.getLayoutParams();
        if (lp == null) {
            lp = new FrameLayout.LayoutParams(width, FrameLayout.LayoutParams.WRAP_CONTENT);
        }
        lp.gravity = Gravity.CENTER;
        rootView.setLayoutParams(lp);

        titleLayer = (TitleLayer) rootView.findViewById(IdRes.dcnTitleLayer);
        titleLayer.setTitle(StringRes.dcnFloatSettingsTitle);

        viewFlipper = (ViewFlipper) rootView.findViewById(IdRes.dcnViewFlipper);
        positionView = (FMSettingsPositionView) viewFlipper
                .findViewById(IdRes.dcnPositionView);
        backButton = (Button) viewFlipper.findViewById(IdRes.dcnPositionConfirm);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                viewFlipper.setInAnimation(activity,
                        AnimRes.dcnPrevIn);
                viewFlipper.setOutAnimation(activity,
                        AnimRes.dcnPrevOut);
                viewFlipper.showPrevious();
                String selectPosition = positionView.getSelectedText();
                if (!positionText.getText().toString().equals(selectPosition)) {
                    positionText.setText(selectPosition);
                }
            }
        });

        positionText = (TextView) rootView.findViewById(IdRes.dcnPositionText);
        positionText.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                viewFlipper.setInAnimation(activity, AnimRes.dcnNextIn);
                viewFlipper.setOutAnimation(activity,
                        AnimRes.dcnNextOut);
                viewFlipper.showNext();
            }
        });
        positionText.setText(positionView.getSelectedText());

        sysMsgToggle = (ToggleButton) rootView.findViewById(IdRes.dcnSysMsgToggle);
        actMsgToggle = (ToggleButton) rootView.findViewById(IdRes.dcnActMsgToggle);

        confirmButton = (Button) rootView.findViewById(IdRes.dcnConfirmButton);
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                positionView.applySelectedPosition();
                boolean isSysMsgOn = sysMsgToggle.isChecked();
                Util.setFloatingSettingSysMsgChecked(activity, isSysMsgOn);

                boolean isActMsgOn = actMsgToggle.isChecked();
                Util.setFloatingSettingActMsgChecked(activity, isActMsgOn);
                close();
            }
        });

        boolean isSysMsgOn = Util.getFloatingSettingSysMsgChecked(activity);
        boolean isActMsgOn = Util.getFloatingSettingActMsgChecked(activity);
        sysMsgToggle.setChecked(isSysMsgOn);
        actMsgToggle.setChecked(isActMsgOn);

        versionText = (TextView) rootView.findViewById(IdRes.dcnVersionText);
        versionText.setText(Dorrevik.getDjSdkVersion());
    }
}
