/*
 * Builds and handles the exit dialog shown from the floating window: onCreateView picks the first
 * stored ad that carries the exit flag and whose saved next-trigger time has passed, inflates the
 * layout once and caches it, and setupViews fills the ad image, up to three menu slots from the
 * database and the user area. One onClick handles the menu slots and the cancel, exit and ad-close
 * buttons. Menu slots read the FloatMenuItemTO that setupViews stores as their view tag, so
 * setupViews must run before any slot is clicked. The advertisement field is shared by the
 * selection, the image click handler and the close-ad branch, which pushes that ad's trigger time
 * two days ahead.
 */
package com.dorrevik.fragment;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.dorrevik.activity.SdkActivity;
import com.android.volley.toolbox.NetworkImageView;
import com.dorrevik.data.RequestUrls;
import com.dorrevik.data.to.AdvTO;
import com.dorrevik.data.to.FloatMenuItemTO;
import com.dorrevik.db.DatabaseUtil;
import com.dorrevik.util.NotificationUtil;
import com.dorrevik.util.ActivityCollector;
import com.dorrevik.util.ImageUtil;
import com.dorrevik.util.DlappLauncher;
import com.dorrevik.util.ResourceLookup;
import com.dorrevik.util.ResourceLookup.DimenRes;
import com.dorrevik.util.ResourceLookup.DrawableRes;
import com.dorrevik.util.ResourceLookup.LayoutRes;
import com.dorrevik.util.ResourceLookup.IdRes;
import com.dorrevik.util.CallbackHolder;
import com.dorrevik.util.Util;

import java.util.List;

/**
 * 该类为悬浮窗的弹出退出界面。
 */
public class ExitDialogFragment extends BaseFragment implements View.OnClickListener {

    /**
     * Ad shown in the dialog, or null when no stored ad qualifies; its id keys the saved
     * next-trigger time.
     */
    private AdvTO advertisement;
    private View exitPanel;
    private View adPanel;

    private View[] menuItemViews;
    /**
     * Slot views in display order; setupViews fills them from the first three menu items and
     * onClick matches clicks against the same ids.
     */
    private int[] menuItemIds = new int[]{ IdRes.dcnMenuItem1, IdRes.dcnMenuItem2, IdRes.dcnMenuItem3 };
    private ViewGroup container;
    /**
     * Inflated once and reused, so the ad choice and menu contents stay fixed for the life of this
     * fragment instance.
     */
    private View rootView;
    
    @Override
    public View onCreateView( LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState ) {
        // Only the first call queries the database and inflates; later calls return the cached
        // view.
        if( null == rootView ) {
            DatabaseUtil db = DatabaseUtil.getInstance(activity);
            List<AdvTO> list = db.getAdvs();
            long currentTime = System.currentTimeMillis();
            for( AdvTO item : list ) {
                long triggerTime;
                // 带退出广告标记且已到下次触发时间
                if( ( 0 != ( item.getFlags() & 4 ) )
                        && ( triggerTime = Util.getFromSharedPreferences( "dj_key_exit_next_trigger_time_" + item.getId(),
                                activity, currentTime ) ) >= 0 && currentTime >= triggerTime ) {
                    this.advertisement = item;
                    break;
                }
            }
            if( this.advertisement != null ) {
                this.advertisement.toString();
            }
            rootView = inflater.inflate( LayoutRes.dcnExitDialog, null );
            setupViews( );
        }
        // A view can have only one parent, so the cached view is detached from its previous
        // container before the framework adds it again.
        ViewGroup parent = (ViewGroup) rootView.getParent();
        if( null != parent ) {
            parent.removeView( rootView );
        }
        
        
        return rootView;
    }

    private boolean firstTime = true;
    private NetworkImageView adImage;


    
    private void setupViews() {
        final int width = (int) activity.getResources( ).getDimension( DimenRes.dcnExitDialogWidth );
        // The layout was inflated without a parent, so params may be missing; either way the width
        // is forced to the dimension resource and the dialog is centred.
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) rootView.getLayoutParams();
        if( null == params ) {
            params = new FrameLayout.LayoutParams( width, FrameLayout.LayoutParams.WRAP_CONTENT );
        }
        params.width = width;
        params.gravity = Gravity.CENTER;
        rootView.setLayoutParams( params );

        rootView.findViewById( IdRes.dcnCancelButton ).setOnClickListener( this );
        rootView.findViewById( IdRes.dcnExitButton ).setOnClickListener( this );
        adImage = (NetworkImageView) rootView.findViewById( IdRes.dcnAdImage );

        // With an ad, clicking the image opens its web or app link; without one, a bundled default
        // image opens a fixed store link.
        if( null != advertisement ) {
            ImageUtil.displayImage( activity, adImage, advertisement.getImageUrl(), DrawableRes.dcnAdPlaceholder, false );
            adImage.setOnClickListener( new View.OnClickListener() {

                @Override
                public void onClick( View v ) {
                    DlappLauncher.openLink( activity, advertisement.getWebUrl(), advertisement.getAppUrl() );
                }
            } );
        } else {
            adImage.setImageResource( DrawableRes.dcnDefaultAd );
            adImage.setOnClickListener( new View.OnClickListener() {

                @Override
                public void onClick( View v ) {
                    DlappLauncher.openDlappUrl( activity, "dlapp://appstore.example/");
                }
            } );
        }

        exitPanel = rootView.findViewById( IdRes.dcnExitPanel );
        menuItemViews = new View[menuItemIds.length];

        for( int i = 0; i < menuItemIds.length; i++ ) {
            menuItemViews[i] = rootView.findViewById( menuItemIds[i] );
        }

        DatabaseUtil db = DatabaseUtil.getInstance(activity);
        // loopSize caps the shown slots at three; for example, five items fill all three slots,
        // while two items fill slots one and two and hide the third.
        List<FloatMenuItemTO> floatItems = db.getFloatMenuItems( 2 );
        int size = floatItems.size();
        int loopSize = Math.min( menuItemIds.length, size );
        for( int i = 0; i < menuItemIds.length; i++ ) {
            if( i < loopSize ) {
                FloatMenuItemTO item = floatItems.get( i );
                // A null entry leaves its slot untouched and without a click listener, so onClick
                // never receives it.
                if( null != item ) {
                    View rl = menuItemViews[i];
                    rl.setVisibility( View.VISIBLE );
                    rl.setEnabled( true );
                    rl.setTag( item );
                    rl.setOnClickListener( this );

                    NetworkImageView imageView = (NetworkImageView) rl.findViewById( android.R.id.icon );
                    ImageUtil.displayImage( activity, imageView, item.getIconUrl(), DrawableRes.dcnMenuIconPlaceholder, false );

                    TextView textView = (TextView) rl.findViewById( android.R.id.title );
                    textView.setText( item.getName() );
                }
            } else {
                menuItemViews[i].setVisibility( View.GONE );
            }
        }

        // Dividers sit between slots, so one visible item hides both dividers and two items hide
        // only the second.
        if( loopSize == 1 ) {
            rootView.findViewById( IdRes.dcnMenuDivider1 ).setVisibility( View.GONE );
            rootView.findViewById( IdRes.dcnMenuDivider2 ).setVisibility( View.GONE );
        }else if( loopSize ==2 ) {
            rootView.findViewById( IdRes.dcnMenuDivider2 ).setVisibility( View.GONE );
        }


        // For a guest session the user area keeps its space in the layout but is hidden.
        if( !Util.isLogined(activity) ){ //游客登陆
            rootView.findViewById( IdRes.dcnUserArea ).setVisibility( View.INVISIBLE );
        }
    }

    @Override
    public void onClick( View view ) {
        int id = view.getId();
        if( id == IdRes.dcnMenuItem1
                || id == IdRes.dcnMenuItem2
                || id == IdRes.dcnMenuItem3 ) {
            // The tag was set in setupViews, only on slots that also got this listener.
            FloatMenuItemTO menuItem = (FloatMenuItemTO) view.getTag();
            if( 3 == menuItem.getAction() ) {
                Intent intent = new Intent();
                intent.putExtra( "KEY_POSITION", 13 );
                intent.putExtra( "KEY_THEME", ResourceLookup.StyleRes.dcnDefaultTheme );
                intent.setClass( activity, SdkActivity.class );
                // Starting an activity from a context that is not an Activity requires
                // FLAG_ACTIVITY_NEW_TASK.
                if( !(activity instanceof Activity ) ) {
                    intent.addFlags( Intent.FLAG_ACTIVITY_NEW_TASK );
                }
                activity.startActivity( intent );
            } else if( 6 == menuItem.getAction() ) {
                Intent intent = new Intent();
                intent.putExtra( "KEY_POSITION", 14 );
                intent.putExtra( "KEY_THEME", ResourceLookup.StyleRes.dcnDefaultTheme );
                intent.setClass( activity, SdkActivity.class );
                if( !(activity instanceof Activity ) ) {
                    intent.addFlags( Intent.FLAG_ACTIVITY_NEW_TASK );
                }
                activity.startActivity( intent );
            } else {
                // Any other action opens the item's URL in a web view after the shared request
                // parameters are appended to it.
                String protocol = menuItem.getUrl();
                if( !TextUtils.isEmpty(protocol) ) {
                    Uri.Builder builder = Uri.parse( protocol ).buildUpon();
                    RequestUrls.appendCommonParams(activity, builder);
                    protocol = builder.toString();
                    Util.openWebView(activity, protocol, menuItem.getPageTitle());
                } else {
                	 Util.showToast( activity, activity.getString( ResourceLookup.StringRes.dcnEmptyUrl ) );
                }
            }
            // The dialog closes after every menu action, including the empty-URL toast.
            close();
        } else if( id == IdRes.dcnCancelButton ) {
            // Cancel closes the dialog and reports code 2002 to the registered exit listener, if
            // one is set.
            close();
            if( null != CallbackHolder.exitCallbackListener ) {
                CallbackHolder.exitCallbackListener.callback( 2002, "cancel exit." );
            }
        } else if( id == IdRes.dcnExitButton ) {
        	// Exit clears the saved user, resets the HTTPS and server-notice flags, cancels the
        	// download notification and finishes every collected activity before reporting code
        	// 2000.
        	Util.cleanUserTO(activity);
            //exit
        	RequestUrls.useHttps = true; //重置https协议
        	RequestUrls.setServerNoticeActive(false);
        	NotificationUtil.cancelDownloadNotification(activity);
        	ActivityCollector.finishAll();
            if( null != CallbackHolder.exitCallbackListener ) {
                CallbackHolder.exitCallbackListener.callback( 2000, "exit game." );
            }
        } else if( id == IdRes.dcnCloseAdButton ) {
            // Closing the ad swaps back to the exit panel and saves this ad's next trigger time,
            // so onCreateView passes it over for two days.
            exitPanel.setVisibility( View.VISIBLE );
            adPanel.setVisibility( View.GONE );
            if( null != advertisement ) {
                Util.sharedPreferencesSave( "dj_key_exit_next_trigger_time_" + advertisement.getId(),
                        nextTriggerTime(),
                        activity );
            }
        }
    }

    private static long nextTriggerTime() {
        // Two days in milliseconds: 2 × 24 × 60 × 60 = 172,800 stays an int, and the long factor
        // 1000L makes the final product 172,800,000 a long.
        return System.currentTimeMillis() + 2 * 24 * 60 * 60 * 1000L;
    }

}
