/*
 * Receives push messages from the push SDK and turns each payload into a system notification. For
 * every transmitted message it reports receipt back through PushManager, picks MessageActivity or
 * MainActivity as the tap target depending on login state, and posts the notification under one
 * fixed id. Messages that mention orders are shown only to logged-in users. The other SDK
 * callbacks are either empty or only log.
 */
package com.pelvino.www.freesinglepurchase.service;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Message;
import android.util.Log;

import com.igexin.sdk.GTIntentService;
import com.igexin.sdk.PushManager;
import com.igexin.sdk.message.GTCmdMessage;
import com.igexin.sdk.message.GTTransmitMessage;
import com.pelvino.www.freesinglepurchase.MainActivity;
import com.pelvino.www.freesinglepurchase.MyApplication;
import com.pelvino.www.freesinglepurchase.R;
import com.pelvino.www.freesinglepurchase.activity.MessageActivity;

/**
 * Tips:  用于接收个推消息的服务，用来接收服务器发送的消息
 */
public class PushIntentService extends GTIntentService {
		
	private static final String TAG = "PushIntentService";
	/**
	 * One shared notification id, so each new notification replaces the one still showing instead
	 * of stacking beside it.
	 */
	public static final int NOTIFY = 1;

	@Override
	public void onReceiveServicePid(Context context, int pid) {
	}

	@Override
	public void onReceiveMessageData(Context context, GTTransmitMessage msg) {

		msg.getAppid();
		String taskid = msg.getTaskId();
		String messageid = msg.getMessageId();
		byte[] payload = msg.getPayload();
		String data;
		// Acknowledges the message to the push service, using its task and message ids, before
		// anything else happens. This runs even when the payload is empty.
		PushManager.getInstance().sendFeedbackMessage(context, taskid, messageid, 90001);
		// A message without a payload still produces a notification, using a fixed default text.
		if (payload == null) {
			data = "免单消息,点击查看";
		}else {
            // Decodes the payload with the platform default charset.
            data = new String(payload);
        }
		Intent intent = new Intent();
		// The target activity is chosen when the message arrives, not when the user taps the
		// notification.
		if (MyApplication.getInstance().isLogin()) {
			intent.setClass(context, MessageActivity.class);
		}else {
			intent.setClass(context, MainActivity.class);
		}
		/**
		 * PendingIntent.FLAG_CANCEL_CURRENT：取消已有的 PendingIntent，重新生成。
		 */
		PendingIntent pIntent = PendingIntent.getActivity(context, 100, intent, PendingIntent.FLAG_CANCEL_CURRENT);
		Bitmap bm = BitmapFactory.decodeResource(getResources(), R.drawable.push);
		NotificationManager manager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
		Notification notify = new Notification.Builder(context)
				.setSmallIcon(R.drawable.push_small)
				.setContentTitle("免单购")
				.setContentText(data)
				.setTicker("收到新的免单消息")
				.setLargeIcon(bm)
				.setDefaults(Notification.DEFAULT_VIBRATE | Notification.DEFAULT_SOUND)
				.setAutoCancel(true)
				.setWhen(System.currentTimeMillis())
				.setPriority(Notification.PRIORITY_HIGH)
				.setContentIntent(pIntent)
				.build();
		//订单消息只在用户登录时显示
		if (data.contains("订单") && MyApplication.getInstance().isLogin()) {
			// Works together with the branch below: text without 订单 always notifies, and text with
			// it notifies only when the user is logged in. In every other case nothing is posted.
			manager.notify(NOTIFY, notify);
		}else if (!data.contains("订单")) {
            manager.notify(NOTIFY, notify);
        }
	}
	
	@Override
	public void onReceiveClientId(Context context, String clientid) {
		// Called with the client id the push service assigns. The id is only logged here.
		Log.e(TAG, "收到离线消息 "  + clientid);
	}

	@Override
	public void onReceiveOnlineState(Context context, boolean online) {
	}

	@Override
	public void onReceiveCommandResult(Context context, GTCmdMessage cmdMessage) {
	}

	/**
	 * 通过 MyApplication 发消息
 	 */
	private void sendMessage(String data, int what) {
		// Message.obtain takes an instance from the pool. The what code and the text are passed on
		// to MyApplication.sendMessage.
		Message msg = Message.obtain();
		msg.what = what;
		msg.obj = data;
        MyApplication.sendMessage(msg);
    }
}
