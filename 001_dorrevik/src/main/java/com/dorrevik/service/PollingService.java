package com.dorrevik.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.IBinder;

import com.dorrevik.Dorrevik;
import com.dorrevik.android.volley.Response;
import com.dorrevik.android.volley.VolleyError;
import com.dorrevik.data.request.GsonRequest;
import com.dorrevik.data.request.RequestHelper;
import com.dorrevik.data.MessageUrlBuilder;
import com.dorrevik.data.to.MessageTO;
import com.dorrevik.data.to.SystemMessageListTO;
import com.dorrevik.data.to.SystemMessageTO;
import com.dorrevik.data.to.UserTO;
import com.dorrevik.db.DatabaseUtil;
import com.dorrevik.util.Util;

import java.util.ArrayList;
import java.util.List;

/**
 * The polling service.
 */
public class PollingService extends Service {
	private static final String LOG_TAG = PollingService.class.getSimpleName();

    public static final String ACTION_POLLING = "action.dorrevik.polling.service";

    @Override
    public IBinder onBind(Intent arg0) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        context = this;
    }

    Context context;
    @Override
    public void onStart(Intent intent, int startId) {
        super.onStart(intent, startId);
        PollingTask pollingTask = new PollingTask();
		pollingTask.start();
    }  

    @Override  
    public void onDestroy() {  
        super.onDestroy();
    }
    
    final class PollingTask extends Thread {
    	@Override
    	public final void run() {
    		// if not logged in, skip polling
    		final UserTO user = Util.getUserTO(context);
    		if (user == null) {
    			return;
    		}
    		// the result of this check is not used
    		DatabaseUtil.getInstance(context).getTimestamp().equals("-1");
    		
    		final List<Integer> params = new ArrayList<Integer>();
    		params.add(117);
    		params.add(110);
    		params.add(111);

    		final boolean sysMsgChecked = Util.getFloatingSettingSysMsgChecked(context);
    		final boolean actMsgChecked = Util.getFloatingSettingActMsgChecked(context);
    		
    		if (sysMsgChecked)
    			params.add(114);
    		if (actMsgChecked)
    			params.add(115);
    		
    		Uri uri = MessageUrlBuilder.buildMessageUri(context, user.getUserId(), user.getToken(), params);
    		if (uri == null)
    			return;
    		
    		// request method 1 is POST
    		GsonRequest<SystemMessageListTO> gRequest = new GsonRequest<SystemMessageListTO>(1,
    				uri.toString(), new Response.Listener<SystemMessageListTO>()
    		{
    			@Override
    			public final void onResponse(SystemMessageListTO response) {
    				handleSystemMessages(response);
    			}
    		}, new Response.ErrorListener() {
    			@Override
    			public final void onErrorResponse(VolleyError error) {
    			}
    		}, null, SystemMessageListTO.class);
    		
    		RequestHelper.add(PollingService.this.getApplicationContext(), gRequest);
    	}
    	
    	private void handleSystemMessages(SystemMessageListTO response) {
    		if (response == null || !response.isSuccess()) {
    			DatabaseUtil.getInstance(context).saveSystemMessages(null);
    			final Dorrevik dorrevik = Dorrevik.getInstance();
    			if (dorrevik != null) {
    				dorrevik.setNewMsgNum(0, null);
    			}
    		} else {
    			final List<SystemMessageTO> systemMessages = response.getMessages();
    			DatabaseUtil.getInstance(context).saveSystemMessages(systemMessages);
    			    
    			final Dorrevik dorrevik = Dorrevik.getInstance();
    			if (systemMessages == null || systemMessages.isEmpty()) {
    				if (dorrevik != null) {
    					Dorrevik.getInstance().setNewMsgNum(0, null);
    				}
    				return;
    			}
    			
    			int newMsgNum = 0;
    			for (SystemMessageTO message: systemMessages) {
    				if (!message.isRead()) {
    					newMsgNum++;
    				}
    			}
    			if (dorrevik != null) {
    				final MessageTO sMsg = systemMessages.get(0).getMessage();
    				if (sMsg == null) {
    					return;
    				}
    				dorrevik.setNewMsgNum(newMsgNum, sMsg.getTitle());
    			}
    		}
    	}
    	
    }
}
