/*
 * Handles push broadcasts whose int extra "action" selects the case. For action 10001 it sends a
 * feedback receipt for the task and message ids, then shows the text payload as a notification
 * that opens SplashActivity. The two static and private helpers scan running tasks by their base
 * activity class name and are independent of onReceive.
 */
package com.pelretor.SHTCMobile.service;

import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.igexin.sdk.PushManager;
import com.pelretor.SHTCMobile.R;
import com.pelretor.SHTCMobile.modules.home.SplashActivity;

import java.util.List;

public class PushDemoReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		Bundle bundle = intent.getExtras();
		switch (bundle.getInt("action")) {
		
		// The client id is read into a local variable only; nothing else is done with it.
		case 10002:
			// 获取ClientID(CID)
			String cid = bundle.getString("clientid");
			break;
		case 10001:
			// 获取透传数据
			byte[] payload = bundle.getByteArray("payload");
			String taskid = bundle.getString("taskid");
			String messageid = bundle.getString("messageid");

			// 第三方回执调用接口
			boolean result = PushManager.getInstance().sendFeedbackMessage(context, taskid, messageid, 90001);
			System.out.println("第三方回执接口调用" + (result ? "成功" : "失败"));

			if (payload != null) {
				// The bytes are decoded with the platform default charset.
				String data = new String(payload);
				 StringBuilder payloadData = new StringBuilder();
				 payloadData.append(data);

				NotificationManager notificationManager = (NotificationManager) context
						.getSystemService(Context.NOTIFICATION_SERVICE);
				Notification notification = new Notification();

				// 设置通知的事件消息
				notification.flags = Notification.FLAG_NO_CLEAR
						| Notification.FLAG_AUTO_CANCEL;

				// NEW_TASK is required when starting an activity from a receiver context, and
				// CLEAR_TASK makes a tap replace any existing task with a fresh SplashActivity.
				Intent updateIntent = new Intent(context, SplashActivity.class);
				updateIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
						| Intent.FLAG_ACTIVITY_CLEAR_TASK);
				// Request code 0 with FLAG_UPDATE_CURRENT makes every notification share one
				// PendingIntent, updated in place.
				PendingIntent pendingIntent = PendingIntent.getActivity(
						context, 0, updateIntent,
						PendingIntent.FLAG_UPDATE_CURRENT);
				// 设置通知的图标
				notification.icon = R.drawable.icon_app;
				// 设置状态栏内的小图标显示的通知文本
				notification.tickerText = payloadData;
				notification.defaults = Notification.DEFAULT_SOUND
						| Notification.DEFAULT_VIBRATE;
				// 设置通知的内容
				notification = Notification.Builder.recoverBuilder(context, notification)
						.setContentTitle(context.getString(R.string.app_name))
						.setContentText(payloadData).setContentIntent(pendingIntent).build();
				// 用NotificationManager的notify方法通知用户生成标题栏消息通知
				notificationManager.notify(0, notification);
			}
			break;

		default:
			break;
		}
	}

	/**
	 * Logs the base activity class of up to 1000 running tasks and always returns false.
	 */
	@SuppressWarnings("deprecation")
	public static boolean taskIsRunning2(Context mContext) {
		ActivityManager activityManager = (ActivityManager) mContext
				.getSystemService(Context.ACTIVITY_SERVICE);
		List<ActivityManager.RunningTaskInfo> list = activityManager.getRunningTasks(1000);
		for (ActivityManager.RunningTaskInfo taskinfo : list) {
			String baseActivityName = taskinfo.baseActivity.getClassName();
			Log.d("MapActivity", baseActivityName);
		}
		return false;
	}

	/**
	 * Returns true as soon as any running task's base activity class equals className exactly, and
	 * false when none matches or the list is empty.
	 */
	private boolean taskIsRunning(Context mContext, String className) {
		ActivityManager activityManager = (ActivityManager) mContext
				.getSystemService(Context.ACTIVITY_SERVICE);
		List<ActivityManager.RunningTaskInfo> list = activityManager.getRunningTasks(1000);
		for (ActivityManager.RunningTaskInfo taskinfo : list) {
			String baseActivityName = taskinfo.baseActivity.getClassName();
			if (baseActivityName.equals(className)) {
				return true;
			}
		}
		return false;
	}

}
