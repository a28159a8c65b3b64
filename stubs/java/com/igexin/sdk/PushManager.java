package com.igexin.sdk;

import android.content.Context;
import android.content.Intent;

import java.util.UUID;

/**
 * Stand-in for the Getui push SDK's PushManager, written from the app's callers. No push server:
 * initialize makes a client id and, like the SDK, broadcasts it (action 10002) on
 * "com.igexin.sdk.action.<package>"; the on/off switch is only kept.
 */
public class PushManager {

	private static final PushManager INSTANCE = new PushManager();

	private String clientId;
	private boolean pushOn = true;

	public static PushManager getInstance() {
		return INSTANCE;
	}

	public synchronized void initialize(Context context) {
		if (clientId == null) {
			clientId = UUID.randomUUID().toString().replace("-", "");
		}
		Intent intent = new Intent("com.igexin.sdk.action." + context.getPackageName());
		intent.setPackage(context.getPackageName());
		intent.putExtra("action", 10002);
		intent.putExtra("clientid", clientId);
		context.sendBroadcast(intent);
	}

	/** null until initialize. */
	public synchronized String getClientid(Context context) {
		return clientId;
	}

	public synchronized void turnOnPush(Context context) {
		pushOn = true;
	}

	public synchronized void turnOffPush(Context context) {
		pushOn = false;
	}

	public synchronized boolean isPushTurnedOn(Context context) {
		return pushOn;
	}

	/** Receipt for a delivered message; accepted once initialised. */
	public synchronized boolean sendFeedbackMessage(Context context, String taskid, String messageid, int actionid) {
		return clientId != null;
	}
}
