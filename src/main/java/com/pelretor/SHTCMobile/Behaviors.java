/*
 * Static helpers for common user interactions: opening the dialer, showing a short toast, and
 * building alert, confirm and list-choice dialogs. The toast, alert and confirm helpers take
 * either a literal string or a string resource id, with the string winning when both are given,
 * and show nothing when both are null. Dialog titles and button labels come from shared string
 * resources.
 */
package com.pelretor.SHTCMobile;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.widget.Toast;

import cyrarex.android.utilities.EmptyUtil;
import cyrarex.android.utilities.ExceptionUtil;
import cyrarex.android.utilities.misc.Action0;

public final class Behaviors {

	// Phone Calls
	public static void callPhone(Context context, String phone) {
		ExceptionUtil.assertArgumentNotNull(context, "context");
		if (EmptyUtil.isEmpty(phone, true)) {
			return;
		}
		
		// ACTION_DIAL only opens the dialer with the number filled in; the user still places the
		// call. A phone that EmptyUtil treats as empty returns before any intent is built.
		Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phone));
		
		context.startActivity(intent);
	}

	public static void toastMessage(Context context, String message,
			Integer resId) {
		if (message != null) {
			Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
		} else if (resId != null) {
			Toast.makeText(context, resId, Toast.LENGTH_SHORT).show();
		}
	}

	public static void alertMessage(Context context, String message,
			Integer resId, final Action0 callback) {
		AlertDialog.Builder ab = new AlertDialog.Builder(context);
		if (message != null) {
			ab.setMessage(message);
		} else if (resId != null) {
			ab.setMessage(resId);
		} else {
			ab = null;
		}

		if (ab != null) {
			ab.setTitle(R.string.text_common_alert);
			// The callback runs both on the confirm button and when the dialog is cancelled, such
			// as by the back key, so callers are notified however the alert is closed.
			ab.setPositiveButton(R.string.text_common_confirm, callback == null ? null : new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							callback.run();
						}
					});
			if (callback != null) {
				ab.setOnCancelListener(new DialogInterface.OnCancelListener() {
					@Override
					public void onCancel(DialogInterface dialog) {
						callback.run();
					}
				});
			}
			ab.create().show();
		}
	}

	public static void confirmMessage(Context context, String message,
			Integer resId, DialogInterface.OnClickListener callback) {
		confirmMessage(context, message, resId, callback, null);
	}

	public static void confirmMessage(Context context, String message,
			Integer resId, DialogInterface.OnClickListener confirmCallback, DialogInterface.OnCancelListener cancelCallback) {
		AlertDialog.Builder ab = new AlertDialog.Builder(context);
		if (message != null) {
			ab.setMessage(message);
		} else if (resId != null) {
			ab.setMessage(resId);
		} else {
			ab = null;
		}
		if (ab != null) {
			ab.setTitle(R.string.text_common_alert);
			// The Cancel button calls dialog.cancel() rather than just dismissing, so
			// cancelCallback fires when it is pressed as well as on the back key.
			ab.setNegativeButton(R.string.text_common_cancel,
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.cancel();
						}
					});
			ab.setPositiveButton(R.string.text_common_confirm, confirmCallback);
			ab.setOnCancelListener(cancelCallback);

			ab.create().show();
		}
	}

	public static void chooseFromList(Context context, String title,
			String[] items, Integer itemsResId,
			DialogInterface.OnClickListener listener) {
		AlertDialog.Builder ab = new AlertDialog.Builder(context);
		ab.setTitle(title);
		// With neither items nor itemsResId the dialog still shows, holding just the title and the
		// Cancel button.
		if (items != null) {
			ab.setItems(items, listener);
		} else if (itemsResId != null) {
			ab.setItems(itemsResId, listener);
		}
		ab.setNegativeButton(R.string.text_common_cancel,
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.cancel();
					}
				});

		ab.create().show();
	}
}
