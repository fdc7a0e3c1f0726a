/*
 * Reports the device's current network from ConnectivityManager's active network: whether it is
 * Wi-Fi, mobile, roaming or absent, plus a coarse generation label. It also gives a carrier name
 * from the operator code prefix of the SIM. The boolean checks all go through
 * getActiveNetworkInfo2, so having no active network reads as not connected, not Wi-Fi and not
 * mobile.
 */
package com.dorrevik.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

/**
 * 网络状态
 */
public final class NetworkUtil {

	/**
	 * 获取活动的网络配置
	 * @param context
	 * @return
	 */
	private static NetworkInfo getActiveNetworkInfo2(Context context) {
		ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		// A missing connectivity service is passed on as no network rather than throwing.
		if(connectivityManager == null){
			return null;
		}
		return connectivityManager.getActiveNetworkInfo();
	}

	/**
	 * 当前网络是否为移动网络
	 * @param context
	 * @return
	 */
	private static boolean isMobile(Context context) {
		NetworkInfo networkInfo = getActiveNetworkInfo2(context);
		if(networkInfo != null && networkInfo.getType() == ConnectivityManager.TYPE_MOBILE){
			return true;
		}else{
			return false;
		}
	}

	/**
	 * 当前网络是否为wifi
	 * @param context
	 * @return
	 */
	public static boolean isWifi(Context context) {
		NetworkInfo networkInfo = getActiveNetworkInfo2(context);
		if(networkInfo != null && networkInfo.getType() == ConnectivityManager.TYPE_WIFI){
			return true;
		}else{
			return false;
		}
	}

	/**
	 * 是否已连接网络
	 * @param context
	 * @return
	 */
	private static boolean isConnected(Context context) {
    	// Any active NetworkInfo counts, without asking it whether it is connected.
    	return getActiveNetworkInfo2(context) != null;
    }

	/**
	 * 是否是漫游网络
     * @param context
     * @return
     */
    private static boolean isRoaming(Context context) {
        NetworkInfo networkInfo = getActiveNetworkInfo2(context);
        // Roaming is only reported on mobile networks; any other type returns false even if
        // roaming.
        if(networkInfo != null && networkInfo.getType() == ConnectivityManager.TYPE_MOBILE && networkInfo.isRoaming()){
            return true;
        }
        return false;
    }

	/**
	 * 获取网络类型
     * @param context
     * @return
     */
    private static String getNetworkType(Context context){
       // A null context, or a network that is absent or unavailable, gives "no". Wi-Fi is checked
       // before the mobile subtypes.
       if(context == null){
    	   return "no";
       }
       ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
       NetworkInfo networkInfo = cm.getActiveNetworkInfo();
       if(networkInfo == null || !networkInfo.isAvailable()){
           return "no";
       }
       if(networkInfo.getType() == ConnectivityManager.TYPE_WIFI){
           return "wifi";
       }else if(networkInfo.getType() == ConnectivityManager.TYPE_MOBILE){
           // Mobile subtypes map to a generation: LTE gives 4G; the UMTS, HSPA and EVDO family
           // gives 3G; GPRS, EDGE, CDMA, 1xRTT and iDEN give 2G. Any other subtype, and any type
           // other than Wi-Fi or mobile, gives "unknown".
           switch(networkInfo.getSubtype()){
               case TelephonyManager.NETWORK_TYPE_LTE:
                   return "4G";
               
               case TelephonyManager.NETWORK_TYPE_EVDO_A:
               case TelephonyManager.NETWORK_TYPE_EVDO_B:
               case TelephonyManager.NETWORK_TYPE_HSPA:
               case TelephonyManager.NETWORK_TYPE_UMTS:
               case TelephonyManager.NETWORK_TYPE_EHRPD:
               case TelephonyManager.NETWORK_TYPE_HSPAP:
               case TelephonyManager.NETWORK_TYPE_HSDPA:
               case TelephonyManager.NETWORK_TYPE_HSUPA:
               	return "3G";
               
               case TelephonyManager.NETWORK_TYPE_GPRS:
               case TelephonyManager.NETWORK_TYPE_EDGE:
               case TelephonyManager.NETWORK_TYPE_CDMA:
               case TelephonyManager.NETWORK_TYPE_1xRTT:
               case TelephonyManager.NETWORK_TYPE_IDEN:
               	return "2G";

               default:
               	return "unknown";
           }
       }
       return "unknown";
   }

	public static String getOperatorName(Context context){
    	String operatorName = "未知";
    	if(context == null){
    		return operatorName;
    	}
    	try {
    		// A missing telephony service or permission makes these calls throw, and the catch
    		// below then returns the default name.
    		TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        	String subscriberId = telephonyManager.getSubscriberId();
			//获取不到IMSI时，从SIM卡取运营商
			if((subscriberId == null)&&(TelephonyManager.SIM_STATE_READY == telephonyManager.getSimState())){
				subscriberId = telephonyManager.getSimOperator();
			}
			if(!TextUtils.isEmpty(subscriberId)){
				// Both the subscriber id and the SIM operator code start with the mobile country
				// and network codes, so the first five digits pick the carrier. Any other prefix
				// keeps the default name.
				if ((subscriberId.startsWith("46000")) || (subscriberId.startsWith("46002")) || (subscriberId.startsWith("46007"))) {
		            operatorName = "中国移动";
		        } else if (subscriberId.startsWith("46001")) {
		            operatorName = "中国联通";
		        } else if (subscriberId.startsWith("46003")) {
		            operatorName = "中国电信";
		        }
			}
		} catch (Exception e) {
			// 需要权限  <uses-permission android:name="android.permission.READ_PHONE_STATE"/>
			e.printStackTrace();
		}
        return operatorName;
    }
}
