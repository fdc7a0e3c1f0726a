/*
 * Shows a message-preferences screen with two fixed switches and one generated switch row per
 * message type, each backed by a boolean stored through Util's shared-preferences helpers. The
 * view is inflated and filled once and kept in rootView; later onCreateView calls only detach and
 * return it. Each switch starts from its stored value, defaulting to on. Each toggle logs a
 * StatsManager event and saves the new value at once, so there is no confirm step. Message types
 * come from a stored list, and each row's key is PREFIX_KEY followed by that type's id.
 */
package com.dorrevik.fragment;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorrevik.data.to.MsgTypeTo;
import com.dorrevik.util.ResourceLookup.IdRes;
import com.dorrevik.util.ResourceLookup.LayoutRes;
import com.dorrevik.util.StatsManager;
import com.dorrevik.util.Util;
import com.dorrevik.util.image.AsyncImageLoader;
import com.dorrevik.widget.CustomSlipButton;

import java.util.List;

public class MessageSettingsFragment extends BaseFragment {

    private ViewGroup rootView;

    private LinearLayout clickRow;
    private ImageView headerIcon;
    private TextView titleText;
    
    private CustomSlipButton allMsgSwitch;
    private CustomSlipButton loginAnnSwitch;
    private LinearLayout msgTypeContainer;
    
    /**
     * Loaded once during view creation; its order sets the order of the generated rows.
     */
    private List<MsgTypeTo> msgTypes;

    /**
     * Keys for the two fixed switches; being public, other classes can read the same stored flags
     * with them.
     */
    public static final String ALL_MSG_KEY = "dj_KEY_SETTING_ALL_MSG";
    public static final String LOGIN_ANN_MSG_KEY = "dj_KEY_SETTING_LOGIN_ANN_MSG";
    /**
     * Prefix for per-type keys; a type whose id is 7 is stored under dj_KEY_SETTING_PREFIX_7.
     */
    public static final String PREFIX_KEY = "dj_KEY_SETTING_PREFIX_";

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (rootView == null) {
            // Inflated against container with attachToRoot false, so the container's layout params
            // apply but attaching is left to the caller.
            rootView = (ViewGroup) inflater.inflate(LayoutRes.dcnMessageSettings, container, false);
            // An empty listener still makes the root clickable, so taps on blank areas are
            // consumed here instead of reaching views underneath.
            rootView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    
                }
            });

            // title
            ViewGroup title = (ViewGroup) rootView.findViewById(IdRes.dcnTitleBar);
            new AsyncImageLoader(activity);
            // The title bar keeps its layout background unless a drawable comes back for the URL
            // stored under dj_title_pic_url; with no stored URL, null is passed.
            Drawable bg = AsyncImageLoader.getDrawable(Util.getFromSharedPreferences("dj_title_pic_url", activity, null));
            if (bg != null) {
                title.setBackgroundDrawable(bg);
            }
            msgTypes = Util.getMsgTypeList("dj_KEY_MSG_TYPES", activity);
            
            headerIcon = (ImageView) rootView.findViewById(IdRes.dcnHeaderIcon);
            // Only the title text is shown in the header; the icon is hidden.
            headerIcon.setVisibility(View.GONE);
            titleText = (TextView) rootView.findViewById(IdRes.dcnTitleText);
            
            allMsgSwitch = (CustomSlipButton) rootView.findViewById(IdRes.dcnAllMsgSwitch);
            loginAnnSwitch = (CustomSlipButton) rootView.findViewById(IdRes.dcnMsgSwitch);
            msgTypeContainer = (LinearLayout) rootView.findViewById(IdRes.dcnMsgTypeContainer);
            clickRow = (LinearLayout) rootView.findViewById(IdRes.dcnClickRow);
            
            // Fixed Chinese title meaning Message settings, the same text used as the fallback row
            // title.
            titleText.setText("消息设置");
            // As with the root, the empty listener only makes the row clickable so it swallows
            // taps.
            clickRow.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                }
            });
            
            // Both fixed switches default to on when nothing has been saved under their keys yet.
            allMsgSwitch.setChecked(Util.getFromSharedPreferences(activity, ALL_MSG_KEY, true));
            loginAnnSwitch.setChecked(Util.getFromSharedPreferences(activity, LOGIN_ANN_MSG_KEY, true));
            
            // Each change logs event J001 first and then saves the switch's new state under
            // ALL_MSG_KEY.
            allMsgSwitch.setOnToggleChangeListener(new CustomSlipButton.OnToggleChangeListener() {
                
                @Override
                public void onCheckedChanged(boolean checked) {
                    StatsManager.logEvent(activity, "J001");
                    if (checked) {
                        Util.sharedPreferencesSave(activity, ALL_MSG_KEY, true);
                    } else {
                        Util.sharedPreferencesSave(activity, ALL_MSG_KEY, false);
                    }
                }
            });
            // Same pattern as above, logging J002 and saving under LOGIN_ANN_MSG_KEY.
            loginAnnSwitch.setOnToggleChangeListener(new CustomSlipButton.OnToggleChangeListener() {
                
                @Override
                public void onCheckedChanged(boolean checked) {
                    StatsManager.logEvent(activity, "J002");
                    if (checked) {
                        Util.sharedPreferencesSave(activity, LOGIN_ANN_MSG_KEY, true);
                    } else {
                        Util.sharedPreferencesSave(activity, LOGIN_ANN_MSG_KEY, false);
                    }
                }
            });
            
            // With no message types the container is hidden entirely rather than shown empty;
            // otherwise one row per type is appended in list order.
            if (msgTypes.size() == 0) {
                msgTypeContainer.setVisibility(View.GONE);
            } else {
                for (int i1 = 0; i1 < msgTypes.size(); i1++) {
                    // Each row gets the type's display name and a key built from its id, so a type
                    // with id 7 reads and writes dj_KEY_SETTING_PREFIX_7.
                    msgTypeContainer.addView(createMsgTypeView(msgTypeContainer, msgTypes.get(i1).getName(), PREFIX_KEY + msgTypes.get(i1).getId()));
                }
            }
        }

        // A View can have only one parent, so a cached rootView still attached from an earlier
        // creation is detached before being returned.
        ViewGroup parent = (ViewGroup) rootView.getParent();
        if (parent != null) {
            parent.removeView(rootView);
        }

        return rootView;
    }
    
    private void initViews() {

        // title
        ViewGroup title = (ViewGroup) rootView.findViewById(IdRes.dcnTitleBar);
        new AsyncImageLoader(activity);
        Drawable bg = AsyncImageLoader.getDrawable(Util.getFromSharedPreferences("dj_title_pic_url", activity, null));
        if (bg != null) {
            title.setBackgroundDrawable(bg);
        }
        msgTypes = Util.getMsgTypeList("dj_KEY_MSG_TYPES", activity);
        
        headerIcon = (ImageView) rootView.findViewById(IdRes.dcnHeaderIcon);
        headerIcon.setVisibility(View.GONE);
        titleText = (TextView) rootView.findViewById(IdRes.dcnTitleText);
        
        allMsgSwitch = (CustomSlipButton) rootView.findViewById(IdRes.dcnAllMsgSwitch);
        loginAnnSwitch = (CustomSlipButton) rootView.findViewById(IdRes.dcnMsgSwitch);
        msgTypeContainer = (LinearLayout) rootView.findViewById(IdRes.dcnMsgTypeContainer);
        clickRow = (LinearLayout) rootView.findViewById(IdRes.dcnClickRow);
        
        titleText.setText("消息设置");
        clickRow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        
        allMsgSwitch.setChecked(Util.getFromSharedPreferences(activity, ALL_MSG_KEY, true));
        loginAnnSwitch.setChecked(Util.getFromSharedPreferences(activity, LOGIN_ANN_MSG_KEY, true));
        
        allMsgSwitch.setOnToggleChangeListener(new CustomSlipButton.OnToggleChangeListener() {
            
            @Override
            public void onCheckedChanged(boolean checked) {
                StatsManager.logEvent(activity, "J001");
                if (checked) {
                    Util.sharedPreferencesSave(activity, ALL_MSG_KEY, true);
                } else {
                    Util.sharedPreferencesSave(activity, ALL_MSG_KEY, false);
                }
            }
        });
        loginAnnSwitch.setOnToggleChangeListener(new CustomSlipButton.OnToggleChangeListener() {
            
            @Override
            public void onCheckedChanged(boolean checked) {
                StatsManager.logEvent(activity, "J002");
                if (checked) {
                    Util.sharedPreferencesSave(activity, LOGIN_ANN_MSG_KEY, true);
                } else {
                    Util.sharedPreferencesSave(activity, LOGIN_ANN_MSG_KEY, false);
                }
            }
        });
        
        if (msgTypes.size() == 0) {
            msgTypeContainer.setVisibility(View.GONE);
        } else {
            for (int i1 = 0; i1 < msgTypes.size(); i1++) {
                msgTypeContainer.addView(createMsgTypeView(msgTypeContainer, msgTypes.get(i1).getName(), PREFIX_KEY + msgTypes.get(i1).getId()));
            }
        }
    }
    
    /**
     * 添加消息设置列表项
     * @param parent
     * @param title
     * @param prefKey
     * @return
     */
    private View createMsgTypeView(ViewGroup parent, String title, final String prefKey) {
        // Inflated with parent only to get matching layout params; attachToRoot is false because
        // the caller adds the returned row itself.
        View v = LayoutInflater.from(activity).inflate(LayoutRes.dcnMessageTypeItem, parent, false);
        v.findViewById(IdRes.dcnTopBorder);
        TextView titleText = (TextView) v.findViewById(IdRes.dcnItemTitle);
        
        // An empty type name falls back to the generic Message settings title.
        if (title.length() == 0) {
            titleText.setText("消息设置");
        } else {
            // A name already ending in the recommended-to-enable suffix is shown as is, so the
            // suffix is never doubled. Names containing 系统消息, 活动消息 or VIP get the suffix added:
            // 系统消息 becomes 系统消息（建议开启）. All other names are shown unchanged.
            if (title.endsWith("（建议开启）")) {
                titleText.setText(title);
            } else if (title.contains("系统消息") || title.contains("活动消息") || title.contains("VIP")) {
                titleText.setText(title + "（建议开启）");
            } else {
                titleText.setText(title);
            }
        }
        
        CustomSlipButton slipButton = (CustomSlipButton) v.findViewById(IdRes.dcnMsgSwitch);
        // Rows default to on when their type has no saved value, matching the fixed switches.
        slipButton.setChecked(Util.getFromSharedPreferences(activity, prefKey, true));
        slipButton.setOnToggleChangeListener(new CustomSlipButton.OnToggleChangeListener() {
            
            @Override
            public void onCheckedChanged(boolean checked) {
                // Logs event JM with the bare type id: removing the prefix from
                // dj_KEY_SETTING_PREFIX_7 leaves 7.
                StatsManager.logEvent(activity, "JM", prefKey.replace(PREFIX_KEY, ""));
                // Saves under the row's own key, so every type's flag is stored separately from
                // the others.
                if (checked) {
                    Util.sharedPreferencesSave(activity, prefKey, true);
                } else {
                    Util.sharedPreferencesSave(activity, prefKey, false);
                }
                
            }
        });
        
        
        return v;
        
    }


}
