/*
 * Shows message-notification switches, each backed by a boolean in shared preferences that
 * defaults to true. Two fixed switches control all messages and login announcements. One more row
 * is added for each message type from the stored list. Every switch writes its new state as soon
 * as it changes, and tapping the close layout calls finishActivity.
 */
package com.dorrevik.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorrevik.data.to.MsgTypeTo;
import com.dorrevik.util.ResourceLookup;
import com.dorrevik.util.Util;
import com.dorrevik.widget.CustomSlipButton;
import com.dorrevik.widget.CustomSlipButton.SlipChangeListener;

import java.util.List;

public class MsgSettingsFragment extends BaseFragment{

	/** 是否接收所有消息 */
	private CustomSlipButton allMsgSwitch;
	/** 登录公告 */
	private CustomSlipButton loginAnnSwitch;
	private TextView titleView;
	private ImageView hintImage;
	
	private LinearLayout typeContainer;
	
	
	private LinearLayout clickLayout;
	
	private List<MsgTypeTo> msgTypes;
	private ViewGroup rootView;
	
	/**
	 * The key for the "receive all messages" switch.
	 */
	public static final String KEY_SETTING_ALL_MSG = "dj_KEY_SETTING_ALL_MSG";
	
	/** 登录公告 */
	public static final String KEY_SETTING_LOGIN_ANN_MSG = "dj_KEY_SETTING_LOGIN_ANN_MSG";
	/**
	 * Each per-type switch stores its state under this prefix followed by the type's key.
	 */
	public static final String KEY_SETTING_PREFIX = "dj_KEY_SETTING_PREFIX_";
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		if(rootView == null){
			// Inflating against the container without attaching gives the root layout params from
			// the container while leaving it detached; the cached view is detached from any
			// earlier parent before it is returned.
			rootView = (ViewGroup) inflater.inflate(ResourceLookup.LayoutRes.dcnMsgSettings, container, false);
			initViews();
		}

		ViewGroup parent = (ViewGroup) rootView.getParent();
		if (parent != null)
			parent.removeView(rootView);
		return rootView;
	}
	
	
	private void initViews(){
        // Message types are read from the list stored under "dj_KEY_MSG_TYPES"; each entry
        // supplies a display name and a key.
        msgTypes = Util.getMsgTypeList("dj_KEY_MSG_TYPES", context);
		hintImage = (ImageView)rootView.findViewById(ResourceLookup.IdRes.dcnMsgHintImage);
		hintImage.setVisibility(View.GONE);
		titleView = (TextView) rootView.findViewById(ResourceLookup.IdRes.dcnMsgTitle);
		allMsgSwitch = (CustomSlipButton) rootView.findViewById(ResourceLookup.IdRes.dcnAllMsgSwitch);
		loginAnnSwitch = (CustomSlipButton) rootView.findViewById(ResourceLookup.IdRes.dcnMsgSwitch);
		typeContainer = (LinearLayout) rootView.findViewById(ResourceLookup.IdRes.dcnMsgTypeContainer);
		
		clickLayout = (LinearLayout) rootView.findViewById(ResourceLookup.IdRes.dcnMsgCloseLayout);
		
		titleView.setText("消息设置");

		clickLayout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				finishActivity();
			}
		});
		
		// Both fixed switches read true when nothing is stored yet, so all messages start enabled.
		allMsgSwitch.setChecked(Util.getFromSharedPreferences(context, KEY_SETTING_ALL_MSG, true));
		loginAnnSwitch.setChecked(Util.getFromSharedPreferences(context, KEY_SETTING_LOGIN_ANN_MSG, true));
		// Each change is written immediately; there is no separate save step.
		allMsgSwitch.setOnChangeListener(new SlipChangeListener() {
			
			@Override
			public void onChanged(boolean checkState) {
				if(checkState){
					Util.sharedPreferencesSave(context, KEY_SETTING_ALL_MSG, true);
				}else{
					Util.sharedPreferencesSave(context, KEY_SETTING_ALL_MSG, false);
				}
			}
		});
		
		loginAnnSwitch.setOnChangeListener(new SlipChangeListener() {
			
			@Override
			public void onChanged(boolean checkState) {
				if(checkState){
					Util.sharedPreferencesSave(context, KEY_SETTING_LOGIN_ANN_MSG, true);
				}else{
					Util.sharedPreferencesSave(context, KEY_SETTING_LOGIN_ANN_MSG, false);
				}
			}
		});
		

		
		
		// With no message types the whole per-type section is hidden rather than left empty.
		if(msgTypes.size() == 0){
			typeContainer.setVisibility(View.GONE);
		}else{
			for(int i = 0; i < msgTypes.size(); i++){
				// A type with key "7" is stored under "dj_KEY_SETTING_PREFIX_7", so types with the
				// same key share one stored switch.
				typeContainer.addView(createMsgItemView(typeContainer, msgTypes.get(i).getName(), new StringBuilder(KEY_SETTING_PREFIX).append(msgTypes.get(i).getKey()).toString()));
			}
		}
	}
	
	/**
	 * Builds one row for a message type: a title and a switch bound to prefKey, which the listener
	 * captures so later changes go to the same preference.
	 */
	private View createMsgItemView(final ViewGroup container, String showText, final String prefKey){
		final View view = LayoutInflater.from(context).inflate(ResourceLookup.LayoutRes.dcnMsgTypeItem, container, false);
		view.findViewById(ResourceLookup.IdRes.dcnMsgTypeLayout);
		TextView typeTitleView = (TextView) view.findViewById(ResourceLookup.IdRes.dcnMsgTypeTitle);
		// An empty name falls back to the generic title "消息设置".
		if(showText.length() == 0){
			typeTitleView.setText("消息设置");
		}else{
			// 系统消息、活动消息和 VIP 类型追加“建议开启”提示
			if(showText.endsWith("（建议开启）")){
				typeTitleView.setText(showText);
			}else if(showText.contains("系统消息") || showText.contains("活动消息") || showText.contains("VIP")){
				typeTitleView.setText(new StringBuilder(String.valueOf(showText)).append("（建议开启）").toString());
			}else{
				typeTitleView.setText(showText);
			}
		}
		
		CustomSlipButton slipButton = (CustomSlipButton) view.findViewById(ResourceLookup.IdRes.dcnMsgSwitch);
		// A type that has never been set shows as on, matching the fixed switches.
		slipButton.setChecked(Util.getFromSharedPreferences(context, prefKey,true));
		
		slipButton.setOnChangeListener(new SlipChangeListener() {
				
				@Override
				public void onChanged(boolean checkState) {
					if(checkState == true){
						Util.sharedPreferencesSave(context, prefKey, true);
					}else{
						Util.sharedPreferencesSave(context, prefKey, false);
					}
					
				}
			});
			
		return view;
	}

}
