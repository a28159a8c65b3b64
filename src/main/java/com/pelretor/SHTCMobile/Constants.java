/*
 * Non-instantiable holder for app-wide constants: cache folder paths, server base URLs and the
 * endpoint URLs built from them, command and request codes, and title resource tables for the
 * query screens. Most values are compile-time finals. The web service host, login host and server
 * database version are plain statics, so other code may reassign them at run time.
 */
package com.pelretor.SHTCMobile;

import android.util.Xml;

public final class Constants {

	private Constants() {
	}

	/**
	 * The image and temp cache folders nest under CACHE_DIR. Endpoint constants append their path
	 * directly to API_HOST, which ends in a slash, so each path is written without a leading
	 * slash.
	 */
	public static final String 
	// cache
		CACHE_DIR = "ParkingSys/caches",
		CACHE_DIR_IMAGE = CACHE_DIR + "/images",
		CACHE_DIR_TEMP = CACHE_DIR + "/temp",
	
	// for web hosted resource
		API_HOST = "http://203.0.113.10/jgmanagerSvc/gwn/",
		API_HOST_PIC = "http://203.0.113.10/jgmanagerSvc",
		IMAGE_HOST = "http://203.0.113.10/avator",
		WEB_URL = "http://203.0.113.10",
		
		API_VERSION_CHECK = API_HOST + "version/check",
		API_USER_CHANGEPWD = API_HOST + "s/user/changepwd",
		API_PIC = API_HOST + "pic",
		API_USER_SAVE = API_HOST + "s/user/save",

	// for encoding(UTF-8)
		XML_ENCODING_UTF8 = "UTF-8"
	;

	// Default webService Host
	public static String WEBSERVICE_HOST = "http://203.0.113.10/ser/";
	/**
	 * Not final, so the value here is only the starting value.
	 */
	public static String LOGIN_HOST = "http://203.0.113.10";

	/**
	 * Xml.Encoding form of UTF-8, alongside the string form in XML_ENCODING_UTF8.
	 */
	public static final Xml.Encoding DEFAULT_ENCODING = Xml.Encoding.UTF_8;

	// Webservice Message
	public static final String WS_ERR_MSG_EXCEPTION = "service failed message:%s";
	
	// 数据库版本
	public final static int LOCAL_DB_VER = 1;
	
	// 服务器数据库版本
	public static int SERVER_DB_VER = 1;
	
	public final static class SelProvinceKind {
		// 省
		public final static int SEL_PROVINCE = 1;
		// 市
		public final static int SEL_PLACE = 2;
	}
	
	/**
	 * Command codes are grouped by hundreds per area: 1xx user, 2xx pet, 3xx walk, 4xx temp, 5xx
	 * position.
	 */
	public final static class HttpRequestCommand {

		// 用户注册
		public final static int
			HTTP_CMD_USER_LOGIN = 100,
			HTTP_CMD_USER_REGISTER = 101,
			HTTP_CMD_USER_UPDATE = 102;
		
		public final static int
			HTTP_CMD_PET_SYNC = 201,
			HTTP_CMD_PET_UPLOADHEAD = 202,
			HTTP_CMD_PET_UPDATE = 203;
		
		public final static int
			HTTP_CMD_WALK_SYNC = 301,
			HTTP_CMD_WALK_ADD = 302;
		
		public final static int
			HTTP_CMD_TEMP_SYNC = 401,
			HTTP_CMD_TEMP_ADD = 402;
		
		public final static int
			HTTP_CMD_POSITION_SYNC = 501,
			HTTP_CMD_POSITION_ADD = 502;
	}
	
	/**
	 * All values are distinct from one another.
	 */
	public final static class Application {
		public final static int 
			REQUEST_CODE_CROP = 32680,
			REQUEST_CODE_PICK_PHOTO = 32660,
			REQUEST_CODE_TAKE_PHOTO = 32640,
			REQUEST_CODE_LAUNCH_LOGIN = 33200,
			REQUEST_CODE_LAUNCH_MAIN = 33300,
			REQUEST_CODE_LAUNCH_QUERY_CONDITION = 33401,
			REQUEST_CODE_LAUNCH_QUERY_RESULT = 33402,
			REQUEST_CODE_LAUNCH_QUERY_DETAIL = 33403,
		// 显示表格界面
			REQUEST_CODE_LAUNCH_QUERY_TABLE = 33404,
			REQUEST_CODE_DISMISS = 40000;
	}
	
	// 查询各个界面传递标示
	public static final String
			INTENT_KEY_QUERY_KIND 	= "query_kind";
		
	// 各个界面标题
	public static final Integer[]
			NAVBAR_TITLE_RESID = {
		R.string.activity_query_cabinet_status_title,
		R.string.activity_query_device_query_title,
		R.string.activity_query_resource_statistics_title,
		R.string.activity_query_warning_query_title,
		R.string.activity_query_histroy_query_title,
		R.string.activity_query_record_query_title,			
	};

		// 查询各个界面结果标题
	public static final Integer[]
			NAVBAR_RESULT_RESID = {
		R.string.activity_query_result_cabinet_status_title,
		R.string.activity_query_result_device_query_title,
		R.string.activity_query_result_resource_statistics_title,
		R.string.activity_query_result_warning_query_title,
		R.string.activity_query_histroy_query_title,
		R.string.activity_query_record_query_title,			
	};	

		// 查询各个界面表格标题
	public static final Integer[]
			NAVBAR_TABLE_RESID = {
		R.string.activity_query_table_cabinet_status_title,
		R.string.activity_query_table_device_query_title,
		R.string.activity_query_table_resource_statistics_title,
		R.string.activity_query_table_warning_query_title,
		R.string.activity_query_histroy_query_title,
		R.string.activity_query_record_query_title,			
	};	
	
	/**
	 * The six kinds are declared in the same order as the entries of the three NAVBAR title
	 * arrays: cabinet, device, resource, warning, history, record. In all three arrays the history
	 * and record entries reuse the same two title strings.
	 */
	public static enum QueryTypeKind {
		Query_Cabinet,
		Query_Device,
		Query_Resource,
		Query_Warning,
		Query_History,
		Query_Record,
	}
}
