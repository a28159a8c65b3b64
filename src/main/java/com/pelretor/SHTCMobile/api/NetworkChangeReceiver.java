/*
 * On each broadcast it receives, recomputes connectivity with IsNetWorkConnect and stores it in
 * the shared MiscHelpers.NETWORK_CONNECT flag, which other code reads directly.
 */
package com.pelretor.SHTCMobile.api;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.pelretor.SHTCMobile.MiscHelpers;

public class NetworkChangeReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		MiscHelpers.NETWORK_CONNECT = MiscHelpers.IsNetWorkConnect(context);
	}

}
