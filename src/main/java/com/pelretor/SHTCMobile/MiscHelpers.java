/*
 * Static utilities for error text, network and location checks, and time handling. Times are local
 * epoch milliseconds formatted in the device's default time zone. Two converters map them to and
 * from the server's tick count, and getCurrentServerTime uses them for the current moment.
 * translateErrorMessage prefers a server-supplied display message over caller defaults.
 */
package com.pelretor.SHTCMobile;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.pelretor.SHTCMobile.data.CodedResult;
import com.pelretor.SHTCMobile.cyrarex.AppApiException;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import cyrarex.android.utilities.EmptyUtil;

public final class MiscHelpers {
	
	// server ticks are 100ns units counted from 0001-01-01; offset to 1970-01-01 UTC
	private final static long 
		SERVER_DATATICK_FROM1970_UTC = 621355968000000000L,
		DATE_TIME_SCALE = 10000L;

	/**
	 * Global flag for other code to set; nothing in this class reads or writes it.
	 */
	public static boolean NETWORK_CONNECT = false;

	/**
	 * Order: the CodedResult display message of an AppApiException, then message, then resId or
	 * the default error string. When message and context are both null, the result of the first
	 * step is returned unchanged, possibly null or empty.
	 */
	public static String translateErrorMessage(Context context, Throwable ex,
			String message, Integer resId) {
		String ret = null;
		// 1. try message from CodedResult
		if (ex instanceof AppApiException) {
			CodedResult result = ((AppApiException) ex).getResult();
			if (result != null) {
				ret = result.getDisplayMessage();
			}
		}
		// 2. when message is still empty use default message.
		if (EmptyUtil.isEmpty(ret)) {
			if (message != null) {
				ret = message;
			} else if (context != null) {
				ret = context.getString(resId == null ? R.string.text_default_error_message : resId);
			}
		}
		return ret;
	}

	/**
	 * True as soon as any reported network is in the CONNECTED state. A missing manager or network
	 * list counts as offline.
	 */
	public static boolean IsNetWorkConnect(Context context) {
		boolean bNetWorkState = false;
		ConnectivityManager manager = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (manager == null) {
			return false;
		}
		NetworkInfo[] Netinfos = manager.getAllNetworkInfo();
		if (Netinfos == null) {
			return false;
		}
		for (NetworkInfo info : Netinfos) {
			if (info.getState() == NetworkInfo.State.CONNECTED) {
				bNetWorkState = true;
				break;
			}
		}
		return bNetWorkState;
	}

	// 将毫秒时间转换为字串（yyyy-MM-dd HH:mm:ss）
	public static String TickConvertTime(long lTickTime) {
		// Zero and negative times give an empty string. Other times are formatted in the default
		// time zone.
		if (lTickTime <= 0)
			return "";
		Date utilDate = new Date(lTickTime);
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		return formatter.format(utilDate);
	}

	// 将毫秒时间按指定格式转换为字串
	public static String TickConvertTime(long lTickTime, String strFormat) {
		if (lTickTime <= 0)
			return "";
		Date utilDate = new Date(lTickTime);
		SimpleDateFormat formatter = new SimpleDateFormat(strFormat);
		return formatter.format(utilDate);
	}

	// get current data time in mills
	public static long getCurrentTime() {
		Calendar calendar = Calendar.getInstance();
		return calendar.getTimeInMillis();
	}
	
	// start of the calendar's day (milliseconds of the current second are kept)
	public static long getDateStartTick(Calendar calendar) {
		// Example: at 13:05:07.250 it subtracts (46800 + 300 + 7) * 1000 = 47107000 ms, leaving
		// 00:00:00.250 of the same day.
		return  calendar.getTimeInMillis() - 
				((calendar.get(Calendar.HOUR_OF_DAY) * 60 * 60) + 
						(calendar.get(Calendar.MINUTE) * 60) + 
								calendar.get(Calendar.SECOND))*1000;
	}
			
	public static long getCurrentServerTime() {
		long current = getCurrentTime();
		return convertLocalTickToServerTick(current);
	}

	
	public static String FormatDate(long lTimeInMillis) {
		if (lTimeInMillis <= 0) {
			return "";
		}
		Calendar calendar = Calendar.getInstance();
		calendar.setTimeInMillis(lTimeInMillis);

		// Calendar.MONTH is zero-based, and the three-argument overload adds one, so month index 0
		// prints as 01.
		return FormatDate(calendar.get(Calendar.YEAR),
				calendar.get(Calendar.MONTH), calendar.get(Calendar.DATE));
	}

	public static String FormatDate(int iYear, int iMonth, int iDay) {
		return String.format("%4d-%02d-%02d", iYear, iMonth + 1, iDay);
	}

	public static String FormatTime(long lTimeInMillis) {
		Calendar calendar = Calendar.getInstance();
		calendar.setTimeInMillis(lTimeInMillis);

		return FormatTime(calendar.get(Calendar.HOUR_OF_DAY),
				calendar.get(Calendar.MINUTE));
	}

	public static String FormatTime(int iHour, int iMinute) {
		return String.format("%02d:%02d", iHour, iMinute);
	}

	/**
	 * FormatTime has no guard for non-positive times, so for 0 the date part is empty and the
	 * result is a space followed by the local time of the epoch.
	 */
	public static String FormatDateTime(long lTimeInMillis) {
		return String.format("%s %s", 
				FormatDate(lTimeInMillis),
				FormatTime(lTimeInMillis));
	}
	
	public static String FormatDateTimeSec(long lTimeInMillis) {
		Calendar calendar = Calendar.getInstance();
		calendar.setTimeInMillis(lTimeInMillis);
		
		return String.format("%4d-%02d-%02d %02d:%02d:%02d", 
				calendar.get(Calendar.YEAR),
				calendar.get(Calendar.MONTH) + 1,
				calendar.get(Calendar.DATE),
				calendar.get(Calendar.HOUR_OF_DAY),
				calendar.get(Calendar.MINUTE),
				calendar.get(Calendar.SECOND));
	}
	
	public static long convertServerTickToLocalTick(long lServerTick) {
		// Example: a server tick equal to the offset plus 10000 maps to 1 ms. Division truncates,
		// so sub-millisecond ticks are lost; local to server to local round-trips exactly, but the
		// reverse may not.
		return (lServerTick - SERVER_DATATICK_FROM1970_UTC) / DATE_TIME_SCALE;
	}
	
	public static long convertLocalTickToServerTick(long lLocalTick) {
		return lLocalTick * DATE_TIME_SCALE + SERVER_DATATICK_FROM1970_UTC;
	}
	
	// 获取当前位置，返回Location对象，包含经纬度等信息
	public static Location getGPSLocationInfo(Context context)
	{
		// Uses the last cached fix, GPS first and then network. Any exception, such as a missing
		// location permission, is printed and yields null, as does a missing service or no fix at
		// all.
		LocationManager lm = (LocationManager)context.getSystemService(Context.LOCATION_SERVICE);
		Location locationGPS = null;
		if(lm != null){
			try {
				locationGPS = lm.getLastKnownLocation (LocationManager.GPS_PROVIDER);
				if (locationGPS == null){
					locationGPS = lm.getLastKnownLocation (LocationManager.NETWORK_PROVIDER);
				}
			} catch (Exception e) {
				e.printStackTrace();
				locationGPS = null;
			}
		}
	
		return locationGPS;
	}

}
