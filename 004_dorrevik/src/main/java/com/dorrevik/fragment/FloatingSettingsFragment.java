/*
 * Builds a settings panel for the floating menu, sized to 90% of the shorter screen side and
 * centered. A flipper holds two pages: tapping the position text slides to a position picker, and
 * the picker's back button slides back and copies the picker's selected text into that field. Two
 * toggles start from stored settings and are written back only when save is pressed, which also
 * closes the activity.
 */
package com.dorrevik.fragment;

import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;
import android.widget.ToggleButton;
import android.widget.ViewFlipper;

import com.dorrevik.Dorrevik;
import com.dorrevik.util.ResourceLookup;
import com.dorrevik.util.Util;
import com.dorrevik.widget.FMSettingsPositionView;
import com.dorrevik.widget.TitleLayer;

public class FloatingSettingsFragment extends BaseFragment{
	private ViewGroup rootView;
	private TitleLayer titleLayer;
	FMSettingsPositionView positionView;		//设置位置
	TextView accountText;		//当前位置
	private TextView versionText;		//版本信息
	ToggleButton sysMsgToggle;	//系统消息设置
	ToggleButton actMsgToggle;	//活动消息设置
	private Button saveButton;			//保存按钮
	ViewFlipper flipper;							//翻页视图
	private Button backButton;			//返回按钮

public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
	// The tree is inflated and wired only on the first call; later calls return the same views, so
	// unsaved toggle changes survive view re-creation.
	if (rootView == null) {
		// 加载布局
		rootView = (ViewGroup) inflater.inflate(
				ResourceLookup.LayoutRes.dcnFloatMenuSettings,
				null);

		initViews();
	}
	// A view can have only one parent, so the cached tree is detached from its old container
	// before being returned.
	ViewGroup parent = (ViewGroup) rootView.getParent();
	if (parent != null) {
		parent.removeView(rootView);
	}
	return rootView;
}

/**
 * 初始化界面
 */
private void initViews() {
	// For a 1080x1920 screen the shorter side is 1080, giving 972 pixels, so the width is the same
	// in either orientation.
	int width = (int) (Math.min(Util.getScreenWidth(appContext),
			Util.getScreenHeight(appContext)) * 0.9);
	android.widget.FrameLayout.LayoutParams params = (android.widget.FrameLayout.LayoutParams) rootView
			.getLayoutParams();
	// Inflating with a null root leaves no layout params, so this branch normally supplies the
	// width; existing params keep their own width.
	if (params == null) {
		params = new android.widget.FrameLayout.LayoutParams(width,
				ViewGroup.LayoutParams.WRAP_CONTENT);
	}
	params.gravity = Gravity.CENTER;
	rootView.setLayoutParams(params);
	
	titleLayer = (TitleLayer) rootView
			.findViewById(ResourceLookup.IdRes.dcnFloatSettingsTitle);
	titleLayer.setTitleRes(ResourceLookup.StringRes.dcnFloatingMenuTitle);

	flipper = (ViewFlipper) rootView.findViewById(ResourceLookup.IdRes.dcnFlipper);
	positionView = (FMSettingsPositionView) flipper.findViewById(ResourceLookup.IdRes.dcnFmSettingsPosition);
	backButton = (Button) flipper.findViewById(ResourceLookup.IdRes.dcnFloatSettingsCancel);
	// accountText is assigned further down in this method, before any click can arrive.
	backButton.setOnClickListener(new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			flipper.setInAnimation(appContext, ResourceLookup.AnimRes.dcnFromLeft);
			flipper.setOutAnimation(appContext, ResourceLookup.AnimRes.dcnToRight);
			flipper.showPrevious();
			String content = positionView.getSelectedText();
			if(!accountText.getText().toString().equals(content)) {
				accountText.setText(content);
			}
		}
	});

	
	accountText = (TextView) rootView.findViewById(ResourceLookup.IdRes.dcnSettingsMp);
	accountText.setOnClickListener(new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			flipper.setInAnimation(appContext, ResourceLookup.AnimRes.dcnFromRight);
			flipper.setOutAnimation(appContext, ResourceLookup.AnimRes.dcnToLeft);
			flipper.showNext();
		}
	});
	accountText.setText(positionView.getSelectedText());
	sysMsgToggle = (ToggleButton) rootView.findViewById(ResourceLookup.IdRes.dcnSettingsSysmsg);
	
	actMsgToggle = (ToggleButton) rootView.findViewById(ResourceLookup.IdRes.dcnSettingsActmsg);
	saveButton = (Button) rootView
			.findViewById(ResourceLookup.IdRes.dcnFloatSettingsConfirm);
	saveButton.setOnClickListener(new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			// Toggles are persisted only here; leaving any other way drops the changes.
			Util.saveFloatingSettingStatus(appContext, sysMsgToggle.isChecked(), actMsgToggle.isChecked());
			finishActivity();
		}
	});
	boolean isSysmsgOpen = Util.getFloatingSettingSysMsgChecked(appContext);
	boolean isActmsgOpen = Util.getFloatingSettingActMsgChecked(appContext);
	sysMsgToggle.setChecked(isSysmsgOpen);
	actMsgToggle.setChecked(isActmsgOpen);
	
	versionText = (TextView) rootView.findViewById(ResourceLookup.IdRes.dcnVersionName);
	versionText.setText(Dorrevik.getDjSdkVersion());
}
}
