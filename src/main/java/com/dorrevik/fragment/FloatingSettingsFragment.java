/*
 * Shows floating-menu settings: a position picker, two message toggles and the SDK version. A
 * ViewFlipper switches between the settings page and the position picker. Tapping the position
 * summary moves forward to the picker, and the picker's confirm button moves back and copies the
 * chosen text into the summary. The toggles start from stored values and are written back only
 * when the save button is pressed, which also closes the screen.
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
import com.dorrevik.util.ResourceLookup;
import com.dorrevik.util.Util;
import com.dorrevik.widget.FMSettingsPositionView;
import com.dorrevik.widget.TitleLayer;

public class FloatingSettingsFragment extends BaseFragment{

	
private TitleLayer titleLayer;
	
	/**
	 * These views are package-private and are read inside the click listeners created in
	 * initViews.
	 */
	ViewFlipper flipper;
	FMSettingsPositionView positionView;
	TextView summaryView;
	
	ToggleButton sysMsgToggle;
	
	ToggleButton actMsgToggle;
	
	private Button saveButton;
	
	private TextView versionView;
	
	private Button backButton;
	
	private ViewGroup rootView;
	
	public FloatingSettingsFragment(){
		
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		
		// The inflated view is cached; any previous parent is removed below, so the view can be
		// returned again on a later call.
		if(rootView == null){
			rootView = (ViewGroup) inflater.inflate(ResourceLookup.LayoutRes.dcnFloatingSettings, null);
			initViews();
		}
		ViewGroup parent = (ViewGroup) rootView.getParent();
		if (parent != null)
			parent.removeView(rootView);
		return rootView;
	}
	
	private void initViews(){
		// Unlike the recharge screen, the height wraps the content; the width is still 90% of the
		// shorter screen side.
		int h = FrameLayout.LayoutParams.WRAP_CONTENT;
		int w = (int) (Math.min(Util.getScreenWidth(context), Util.getScreenHeight(context)) * 0.9);

		
		FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) rootView.getLayoutParams();
		if (lp == null) {
				lp = new FrameLayout.LayoutParams(w, h);
		}
		lp.gravity = Gravity.CENTER;
		rootView.setLayoutParams(lp);
		
		
		titleLayer = (TitleLayer) rootView.findViewById(ResourceLookup.IdRes.dcnFloatingTitle);
		titleLayer.setTitle(ResourceLookup.StringRes.dcnFloatingSettingsTitle);
		
		
		
		flipper =  (ViewFlipper) rootView.findViewById(ResourceLookup.IdRes.dcnFloatingFlipper);
		positionView =  (FMSettingsPositionView) flipper.findViewById(ResourceLookup.IdRes.dcnFloatingPositionView);
		backButton =  (Button) flipper.findViewById(ResourceLookup.IdRes.dcnPositionConfirm);
		// This listener reads summaryView, which is only assigned further down, but that is safe
		// because the listener runs only when clicked, after initViews has finished.
		backButton.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				flipper.setInAnimation(context, ResourceLookup.AnimRes.dcnPreviousIn);
				flipper.setOutAnimation(context, ResourceLookup.AnimRes.dcnPreviousOut);
				flipper.showPrevious();
				String text = positionView.getSelectedText();
				// The summary is only rewritten when the picked text differs from what it shows.
				if(!summaryView.getText().toString().equals(text)){
					summaryView.setText(text);
				}
			}
			
		});
		
		summaryView =  (TextView) rootView.findViewById(ResourceLookup.IdRes.dcnFloatingPositionSummary);
		summaryView.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				// The "next" animations are used here and the "previous" ones on the way back, so
				// each direction slides the right way.
				flipper.setInAnimation(context, ResourceLookup.AnimRes.dcnNextIn);
				flipper.setOutAnimation(context, ResourceLookup.AnimRes.dcnNextOut);
				flipper.showNext();
			}
			
		});
		// The summary starts with the picker's current selection, so both views agree before any
		// flip.
		summaryView.setText(positionView.getSelectedText());
		
		
		
		sysMsgToggle =  (ToggleButton) rootView.findViewById(ResourceLookup.IdRes.dcnFloatingSysMsgToggle);
		actMsgToggle =  (ToggleButton) rootView.findViewById(ResourceLookup.IdRes.dcnFloatingActMsgToggle);
		
		saveButton =  (Button) rootView.findViewById(ResourceLookup.IdRes.dcnFloatingSaveButton);
		saveButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
					// This is the only place the toggle states are saved; leaving the screen any
					// other way discards changes.
					Util.saveFloatingSettingStatus(context, sysMsgToggle.isChecked(), actMsgToggle.isChecked());
					finishActivity();
			}
		});
		
		// Stored states are applied after the listeners are set up; no change listener is attached
		// to the toggles, so setting them saves nothing.
		final boolean sysChecked = Util.getFloatingSettingSysMsgChecked(context);
		final boolean actChecked = Util.getFloatingSettingActMsgChecked(context);
		sysMsgToggle.setChecked(sysChecked);
		actMsgToggle.setChecked(actChecked);
		
		versionView = (TextView) rootView.findViewById(ResourceLookup.IdRes.dcnSdkVersionText);
		versionView.setText(Dorrevik.getDjSdkVersion());
	}

}
