/*
 * Each start of the service runs one poll on a fresh PollingThread, which reads the stored user
 * and the shared context. The thread chooses a branch with RequestUrls.isServerNoticeActive. One
 * branch queues a GET for announcements. The other builds a comma-separated list of the
 * message-type ids the user has left switched on and queues a GET for center messages with the
 * access token. Both requests go through RequestManager, and only replies whose code equals
 * Keys.ID_2000 reach the Dorrevik instance.
 */
package com.dorrevik.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.IBinder;

import com.dorrevik.Dorrevik;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.dorrevik.data.RequestUrls;
import com.dorrevik.data.request.GsonRequest;
import com.dorrevik.data.request.RequestManager;
import com.dorrevik.data.to.AnnouncementListTO;
import com.dorrevik.data.to.CenterMessageListTO;
import com.dorrevik.data.to.MsgTypeTo;
import com.dorrevik.data.to.UserTO;
import com.dorrevik.util.Keys;
import com.dorrevik.util.Util;

import java.util.List;

/**
 * Background service that, on each start, sends one request for either announcements or center
 * messages for the stored user; replies are handed to the Dorrevik instance as hints.
 */
public class PollingService extends Service {
	private static final String tag = PollingService.class.getSimpleName();
	public static final String ACTION_POLLING = "action.dorrevik.polling.service";
	/**
	 * Set to the service itself in onCreate, which the Service lifecycle runs before onStart, so
	 * the polling thread always finds it set.
	 */
	Context context;
	
	@Override
	public IBinder onBind(Intent intent) {
		// Returning null makes the service unbindable; it is only used through start calls.
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		context = this;
	}

	@Override
	public void onStart(Intent intent,int startId) {
		super.onStart(intent, startId);
		// Each start spawns a new thread, so overlapping starts can poll concurrently; the
		// preference reads and request building stay off the main thread.
		new PollingThread().start();      
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
	}
	
	final class PollingThread extends Thread {
		
		@Override
		public final void run() {
			// With no stored user there is nothing to poll, so the thread ends without sending a
			// request.
			final UserTO userTO = Util.getUserTO(context);
			if (userTO == null) {
				return;
			}
			
			if (RequestUrls.isServerNoticeActive()) {
				final Uri uri = RequestUrls.getAnnouncementsUrl(context);
				// A null URL ends the poll silently.
				if (uri == null) return;
				// Method 0 is GET in Volley's Request.Method.
				GsonRequest<AnnouncementListTO> req = new GsonRequest<AnnouncementListTO>(
						0, 
						uri.toString(), 
						new Response.Listener<AnnouncementListTO>() {
							@Override
							public void onResponse(AnnouncementListTO response) {
								if(response == null) return;
								// Only code Keys.ID_2000 counts as success; any other code is
								// dropped without notice.
								if(response.getCode().longValue() == Keys.ID_2000) {
									Dorrevik instance = Dorrevik.getInstance();
									// Dorrevik.getInstance may return null, in which case the
									// reply is discarded.
									if(instance != null) {
										instance.setAllAnnMsgToHint(response.getList(), true);
									}
								}
							}
						}, 
						new Response.ErrorListener() {
							@Override
							public void onErrorResponse(VolleyError error) {}
						}, null, AnnouncementListTO.class);
				RequestManager.addRequest(getApplicationContext(), req);
			} else {
				String accessToken=userTO.getAccessToken();
				//message_ids
				List<MsgTypeTo> msgTypes = Util.getMsgTypeList(Keys.spMsgTypesKey, context);
				// Without stored message types there is nothing to ask for, so no request is sent.
				if (msgTypes == null || msgTypes.size() == 0) {
					return;
				}
				String ids = "";
				// A type is included unless its switch, stored under dj_KEY_SETTING_PREFIX_ plus
				// its id, is false, and a missing switch counts as true. For ids 3, 5 and 7 with 5
				// switched off, ids becomes "3,7,".
				for (int i = 0; i < msgTypes.size(); i++) {
					String key = "dj_KEY_SETTING_PREFIX_" + msgTypes.get(i).getId();
					boolean isOpen = Util.getFromSharedPreferences(context,key,true);
					if (isOpen) {
						ids += msgTypes.get(i).getId() + ",";
					}
				}
				
				// Drops the trailing comma, so "3,7," becomes "3,7". If every type is switched
				// off, ids stays empty and the request is still sent.
				if (ids.length() > 0 ) {
					ids = ids.substring(0, ids.length() - 1);
				}
				
				final String url = RequestUrls.centerMessageUrl(context, accessToken, ids);
				if (url == null) return;
				GsonRequest<CenterMessageListTO> req = new GsonRequest<CenterMessageListTO>(
						0, 
						url, 
						new Response.Listener<CenterMessageListTO>() {
		
							@Override
							public void onResponse(CenterMessageListTO response) {
								// Same success rule as the announcement branch: only code ID_2000
								// forwards the message list.
								if(response.getCode().longValue() == Keys.ID_2000) {//查询成功 
									Dorrevik instance = Dorrevik.getInstance();
									if(instance != null) {
										instance.setAllMsgToHint(response.getMsgList(), true);
									}
								}
							}
						}, 
						new Response.ErrorListener() {
							
							@Override
							public void onErrorResponse(VolleyError error) {}
						}, null, CenterMessageListTO.class);
				
				RequestManager.addRequest(getApplicationContext(), req);
			}
		}
	}
}
