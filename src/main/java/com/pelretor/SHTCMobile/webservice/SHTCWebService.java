package com.pelretor.SHTCMobile.webservice;

import android.util.Log;

import com.pelretor.SHTCMobile.Constants;
import com.pelretor.SHTCMobile.app.AppApplication;
import com.pelretor.SHTCMobile.data.SHTC_BaseData;

import java.util.ArrayList;
import java.util.List;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;

/**
 * Has only static members, and calls share nothing beyond the constants. Each public call blocks
 * its thread for the network round trips, up to three attempts with a 10 s timeout each. Android
 * throws when network I/O runs on the main thread, and the retry loops here would catch that as an
 * ordinary failed attempt.
 */
public class SHTCWebService {

	/**
	 * Total attempts per call, not retries after the first: with 3, a call that keeps failing is
	 * tried exactly three times.
	 */
	private static final int CONNECT_NUMBER = 3;

	/**
	 * Not final, and createHttpTransportSE reads it each time a call is made. The SERVICE_URL_*
	 * constants below copied its value once at class initialization, so reassigning it later would
	 * change where requests go but not those public URLs.
	 */
	private static String SERVICE_URL = Constants.WEBSERVICE_HOST
			+ "service.asmx";

	/**
	 * Used only by createHttpTransportSELogin, so checkUser alone talks to this host.
	 */
	private static final String LOGIN_URL = Constants.LOGIN_HOST
			+ "/ser/service.asmx";

	/**
	 * Passed to HttpTransportSE as the per-request timeout in milliseconds; three timed-out
	 * attempts keep a caller waiting about 30 seconds.
	 */
	private static final int SERVICE_TIMEOUT = 10000;

	/**
	 * Used both as the request element namespace and as the prefix of every SOAPAction value, so
	 * both must change together if the server namespace changes.
	 */
	private static final String SERVICE_NAMESPACE = "http://tempuri.org/";
	private static final String SERVICE_SOAPACTION_CHECKUSER = SERVICE_NAMESPACE
			+ "checkUser";
	private static final String SERVICE_SOAPACTION_UPDATE_PASS = SERVICE_NAMESPACE
			+ "updatePassword";
	private static final String SERVICE_SOAPACTION_SELISWARN = SERVICE_NAMESPACE
			+ "SelIsWarn";
	private static final String SERVICE_SOAPACTION_SELBASICDATABYCARD = SERVICE_NAMESPACE
			+ "SelBasicDataByCard";
	/**
	 * The only action among these whose operation name begins with J; upMessByUid pairs it with
	 * SERVICE_METHOD_JUPMESSBYUID.
	 */
	private static final String SERVICE_SOAPACTION_JUPMESSBYUID = SERVICE_NAMESPACE
			+ "JUpMessByUid";
	private static final String SERVICE_SOAPACTION_SELMAINTENBYCARD = SERVICE_NAMESPACE
			+ "SelMaintenByCard";
	private static final String SERVICE_SOAPACTION_SELCABNAME = SERVICE_NAMESPACE
			+ "SelCabname";
	private static final String SERVICE_SOAPACTION_SELPROVICE = SERVICE_NAMESPACE
			+ "SelProvice";
	private static final String SERVICE_SOAPACTION_SELPOWERSTATISTICS = SERVICE_NAMESPACE
			+ "SelPowerStatistics";
	private static final String SERVICE_SOAPACTION_SELCHANGERBYCARD = SERVICE_NAMESPACE
			+ "SelChangerByCard";
	private static final String SERVICE_SOAPACTION_SELCHANGERBYCARD2 = SERVICE_NAMESPACE
			+ "SelChangerByCard2";
	private static final String SERVICE_SOAPACTION_SELFAULTBYCARD = SERVICE_NAMESPACE
			+ "SelFaultByCard";
	private static final String SERVICE_SOAPACTION_SELWARRNBYFIRSTTEXT = SERVICE_NAMESPACE
			+ "SelWarrnByFirstText";
	private static final String SERVICE_SOAPACTION_SELOTHERBYCARD = SERVICE_NAMESPACE
			+ "SelOtherByCard";
	private static final String SERVICE_SOAPACTION_SELRESOURCESTATUS = SERVICE_NAMESPACE
			+ "SelResourceStatus";
	private static final String SERVICE_SOAPACTION_SELDEVICEBYTEXT = SERVICE_NAMESPACE
			+ "SelDeviceByText";
	private static final String SERVICE_SOAPACTION_SELWARRNBYTEXT = SERVICE_NAMESPACE
			+ "SelWarrnByText";
	private static final String SERVICE_SOAPACTION_SELWARRNBYID = SERVICE_NAMESPACE
			+ "SelWarrnByID";

	/**
	 * Apart from JUpMessByUid, these J-prefixed names feed only the public SERVICE_URL_* constants
	 * below rather than any SOAP request built here.
	 */
	private static final String SERVICE_METHOD_JUPMESSBYUID = "JUpMessByUid";
	private static final String SERVICE_METHOD_JCANCELALARM = "JCancelAlarm";
	private static final String SERVICE_METHOD_JGETCABINET = "JGetCabinet";
	private static final String SERVICE_METHOD_JGETMAINMODEL = "JGetMainModel";
	private static final String SERVICE_METHOD_JGETMAINHOT = "JGetMainhot";
	private static final String SERVICE_METHOD_JSAVEBASICDATA = "JSaveBasicData";
	private static final String SERVICE_METHOD_JSELBASICDATA = "JSelBasicData";
	private static final String SERVICE_METHOD_JGETCUSTODIAN = "JGetCustodian";
	private static final String SERVICE_METHOD_JSELMAINDATA = "JSelMainData";
	private static final String SERVICE_METHOD_JSELMAINDATA2 = "JSelMainData2";
	private static final String SERVICE_METHOD_JSELMAINDATA3 = "JSelMainData3";
	private static final String SERVICE_METHOD_JSAVEMAINDATA = "JSaveMainData";
	private static final String SERVICE_METHOD_JSAVEMAIN2DATA = "JSaveMain2Data";
	private static final String SERVICE_METHOD_JSAVEMAIN3DATA = "JSaveMain3Data";

	/**
	 * Operation names that become the request element name; each pairs with the
	 * SERVICE_SOAPACTION_* constant of the same suffix.
	 */
	private static final String SERVICE_METHOD_CHECKUSER = "checkUser";
	private static final String SERVICE_METHOD_UPDATE_PASS = "updatePassword";
	private static final String SERVICE_METHOD_SELISWARN = "SelIsWarn";
	private static final String SERVICE_METHOD_SELBASICDATABYCARD = "SelBasicDataByCard";
	private static final String SERVICE_METHOD_SELMAINTENBYCARD = "SelMaintenByCard";
	private static final String SERVICE_METHOD_SELCABNAME = "SelCabname";
	private static final String SERVICE_METHOD_SELPROVICE = "SelProvice";
	private static final String SERVICE_METHOD_SELPOWERSTATISTICS = "SelPowerStatistics";
	private static final String SERVICE_METHOD_SELCHANGERBYCARD = "SelChangerByCard";
	private static final String SERVICE_METHOD_SELCHANGERBYCARD2 = "SelChangerByCard2";
	private static final String SERVICE_METHOD_SELFAULTBYCARD = "SelFaultByCard";
	private static final String SERVICE_METHOD_SELWARRNBYFIRSTTEXT = "SelWarrnByFirstText";
	private static final String SERVICE_METHOD_SELOTHERBYCARD = "SelOtherByCard";
	private static final String SERVICE_METHOD_SELRESOURCESTATUS = "SelResourceStatus";
	private static final String SERVICE_METHOD_SELDEVICEBYTEXT = "SelDeviceByText";
	private static final String SERVICE_METHOD_SELWARRNBYTEXT = "SelWarrnByText";
	private static final String SERVICE_METHOD_SELWARRNBYID = "SelWarrnByID";

	/**
	 * Public URLs of the form SERVICE_URL + "/" + operation, for example WEBSERVICE_HOST +
	 * "service.asmx/JGetCabinet". They are fixed at class load time.
	 */
	public static final String SERVICE_URL_JUPMESSBYUID = SERVICE_URL
			+ "/" + SERVICE_METHOD_JUPMESSBYUID;
	public static final String SERVICE_URL_JCANCELALARM = SERVICE_URL
			+ "/" + SERVICE_METHOD_JCANCELALARM;
	public static final String SERVICE_URL_JGETCABINET = SERVICE_URL
			+ "/" + SERVICE_METHOD_JGETCABINET;
	public static final String SERVICE_URL_JGETMAINMODEL = SERVICE_URL
			+ "/" + SERVICE_METHOD_JGETMAINMODEL;
	public static final String SERVICE_URL_JGETMAINHOT = SERVICE_URL
			+ "/" + SERVICE_METHOD_JGETMAINHOT;
	public static final String SERVICE_URL_JSAVEBASICDATA = SERVICE_URL
			+ "/" + SERVICE_METHOD_JSAVEBASICDATA;
	public static final String SERVICE_URL_JSELBASICDATA = SERVICE_URL
			+ "/" + SERVICE_METHOD_JSELBASICDATA;
	public static final String SERVICE_URL_JGETCUSTODIAN = SERVICE_URL
			+ "/" + SERVICE_METHOD_JGETCUSTODIAN;
	public static final String SERVICE_URL_JSELMAINDATA = SERVICE_URL
			+ "/" + SERVICE_METHOD_JSELMAINDATA;
	public static final String SERVICE_URL_JSELMAINDATA2 = SERVICE_URL
			+ "/" + SERVICE_METHOD_JSELMAINDATA2;
	public static final String SERVICE_URL_JSELMAINDATA3 = SERVICE_URL
			+ "/" + SERVICE_METHOD_JSELMAINDATA3;
	public static final String SERVICE_URL_JSAVEMAINDATA = SERVICE_URL
			+ "/" + SERVICE_METHOD_JSAVEMAINDATA;
	public static final String SERVICE_URL_JSAVEMAIN2DATA = SERVICE_URL
			+ "/" + SERVICE_METHOD_JSAVEMAIN2DATA;
	public static final String SERVICE_URL_JSAVEMAIN3DATA = SERVICE_URL
			+ "/" + SERVICE_METHOD_JSAVEMAIN3DATA;

	/**
	 * Element names written into requests, so they must match the server's parameter names
	 * exactly. Several constants share the same text: the SELDEVICEBYTEXT and SELWARRNBYTEXT
	 * provice, ship, bcabname and acabname entries are identical, so both operations send the same
	 * element names for those fields.
	 */
	private static final String PARAM_USER_NAME = "code";
	private static final String PARAM_OLDPASS = "oldpass";
	private static final String PARAM_NEWPASS = "newpass";
	private static final String PARAM_SELBASICDATABYCARD_CARDID = "card_id";
	private static final String PARAM_SELCHANGERBYCARD2_STARTDATE = "startdate";
	private static final String PARAM_SELCHANGERBYCARD2_ENDDATE = "enddate";
	/**
	 * "cardid" without the underscore, unlike the "card_id" sent by the other card-based queries;
	 * only selChangerByCard2 uses it.
	 */
	private static final String PARAM_SELCHANGERBYCARD2_CARDID = "cardid";
	private static final String PARAM_SELBASICDATABYCARD_SMN = "snm";
	private static final String PARAM_SELBASICDATABYCARD_DATEFROM = "dtfrom";
	private static final String PARAM_SELBASICDATABYCARD_DATETO = "dtto";
	private static final String PARAM_SELBASICDATABYCARD_STRING = "dengji";
	private static final String PARAM_SELRESOURCESTATUS = "type";
	private static final String PARAM_SELDEVICEBYTEXT_PROVICE = "provice";
	private static final String PARAM_SELDEVICEBYTEXT_SHIP = "ship";
	private static final String PARAM_SELDEVICEBYTEXT_BCABNAME = "bcabname";
	private static final String PARAM_SELDEVICEBYTEXT_ACABNAME = "acabname";
	private static final String PARAM_SELDEVICEBYTEXT_COMBOBOX1 = "comboBox1";
	private static final String PARAM_SELDEVICEBYTEXT_TNAME = "tname";
	private static final String PARAM_SELWARRNBYTEXT_PROVICE = "provice";
	private static final String PARAM_SELWARRNBYTEXT_SHIP = "ship";
	private static final String PARAM_SELWARRNBYTEXT_BCABNAME = "bcabname";
	private static final String PARAM_SELWARRNBYTEXT_ACABNAME = "acabname";
	private static final String PARAM_SELWARRNBYTEXT_DTP_FROM = "dtp_from";
	private static final String PARAM_SELWARRNBYTEXT_DTP_TO = "dtp_to";
	private static final String PARAM_SELWARRNBYID_ID = "id";

	/**
	 * Login uses its own "user_name" and "password" names, while updatePassword sends the user
	 * under "code".
	 */
	private static final String PARAM_CHECKUSER_USERNAME = "user_name";
	private static final String PARAM_CHECKUSER_PASSWORD = "password";

	/**
	 * Sent by every operation except checkUser, always with the value from getContentStr.
	 */
	private static final String PARAM_CONTENTSTR = "connstr";
	private static final String PARAM_UID = "uid";
	private static final String PARAM_MANSTR = "manstr";
	/**
	 * SelProvice writes the literal "n" instead of this constant; the text is the same, but
	 * changing this constant alone would not change that request.
	 */
	private static final String PARAM_SELPROVICE_KIND = "n";
	private static final String PARAM_LOCAL = "local";
	private static final String PARAM_ROOM = "room";
	/**
	 * Only checkUser sends this parameter.
	 */
	private static final String PARAM_CHECKUSER_DEVICEID = "deviceId";

	/**
	 * Reads the application's data center on each call, so every request carries whatever
	 * connection string is current when its method starts. It is read once per call, not once per
	 * retry.
	 */
	public static String getContentStr() {
		return AppApplication.getAppInstance().getCenters().getDataCenter()
				.getContentStr();
	}

	/**
	 * 
	 * 上报数据
	 * 
	 * @param uid
	 *            : 用户名
	 * @param manstr
	 *            : 参数
	 * @retrun null保存成功，否则保存失败
	 */
	public static String upMessByUid(String uid, String manstr) {
		// iRtn counts failed attempts. strRtn holds the latest error message and is null after a
		// success, which also ends the loop.
		int iRtn = 0;
		String strRtn = null;

		// The transport and envelope are built once and reused, so every retry resends the
		// identical request.
		HttpTransportSE httpTransportSE = createHttpTransportSE();
		SoapObject request = new SoapObject(SERVICE_NAMESPACE,
				SERVICE_METHOD_JUPMESSBYUID);
		// The connection string is added before uid and manstr; ksoap2 writes properties in the
		// order they are added.
		request.addProperty(PARAM_CONTENTSTR, getContentStr());
		request.addProperty(PARAM_UID, uid);
		request.addProperty(PARAM_MANSTR, manstr);

		SoapSerializationEnvelope envelope = createSoapEnvelope(request);

		// There are at most CONNECT_NUMBER attempts in all, and iRtn counts failures. With 3,
		// attempts run while iRtn is 0, 1 and 2, and the loop stops once ++iRtn reaches 3. Here
		// a call counts as success when the server answered without a SOAP fault, which makes
		// getResponse() throw.
		do {
			try {
				httpTransportSE.call(SERVICE_SOAPACTION_JUPMESSBYUID,
						envelope);
				envelope.getResponse();
				// Clearing the message matters when an earlier attempt failed. For example, a
				// timeout on attempt 1 sets the message, attempt 2 succeeds and clears it, and the
				// method returns null.
				strRtn = null;
			} catch (Exception e) {
				strRtn = String.format("service failed message:%s",
						e.getLocalizedMessage());
			}
		} while (strRtn != null && ++iRtn < CONNECT_NUMBER);

		// Only the last attempt's message survives, because each failure overwrites the previous
		// one. Callers test for null to detect success.
		return strRtn;
	}

	/**
	 * 获取省份数据
	 * 
	 * @param kind
	 *            : 类别
	 * @param local
	 *            : 参数
	 * @retrun 列表为空失败，否则成功
	 */
	public static List<String> SelProvice(int kind, String local) {
		int iRtn = 0;
		String strRtn = null;
		// Stays null unless some attempt gets a non-null response, so null means no usable answer
		// was received.
		List<String> lstValues = null;

		HttpTransportSE httpTransportSE = createHttpTransportSE();
		SoapObject request = new SoapObject(SERVICE_NAMESPACE,
				SERVICE_METHOD_SELPROVICE);

		// The int kind is added as an integer property. The literal has the same text as
		// PARAM_SELPROVICE_KIND.
		request.addProperty("n", kind);
		request.addProperty(PARAM_CONTENTSTR, getContentStr());
		request.addProperty(PARAM_LOCAL, local);

		SoapSerializationEnvelope envelope = createSoapEnvelope(request);

		do {
			try {
				httpTransportSE
						.call(SERVICE_SOAPACTION_SELPROVICE, envelope);
				// A null response leaves strRtn as it was. On the first attempt it is still null,
				// so the loop ends and the method returns a null list. After a failed attempt the
				// old message remains, so the loop tries again.
				if (envelope.getResponse() != null) {
					// The list is created once and kept across attempts. If an attempt throws
					// after this point, the next attempt appends to the same list, and the method
					// returns a non-null list even if nothing was added.
					if (lstValues == null)
						lstValues = new ArrayList<String>();
					// bodyIn is the parsed response body; getStringArray copies the children of
					// its first property into the list.
					getStringArray((SoapObject) envelope.bodyIn, lstValues);
					strRtn = null;
				}
			} catch (Exception e) {
				strRtn = String.format("service failed message:%s",
						e.getLocalizedMessage());
			}
		} while (strRtn != null && ++iRtn < CONNECT_NUMBER);
		return lstValues;
	}

	/**
	 * 修改密码
	 * 
	 * @param code
	 *            : 用户名
	 * @param oldpassword
	 *            : 旧密码
	 * @param newpassword
	 *            : 修改密码
	 * @retrun null失败，否则成功
	 */
	public static String updatePassword(String code, String oldpassword,
			String newpassword) {
		int iRtn = 0;
		String strRtn = null;
		String strVals = null;

		HttpTransportSE httpTransportSE = createHttpTransportSE();
		SoapObject request = new SoapObject(SERVICE_NAMESPACE,
				SERVICE_METHOD_UPDATE_PASS);

		// Unlike the three user values below, the connection string is added even when it is null.
		request.addProperty(PARAM_CONTENTSTR, getContentStr());

		// addPropertyIfValue skips null arguments, so a null code or password is left out of the
		// request rather than sent empty.
		request.addPropertyIfValue(PARAM_USER_NAME, code);
		request.addPropertyIfValue(PARAM_OLDPASS, oldpassword);
		request.addPropertyIfValue(PARAM_NEWPASS, newpassword);

		SoapSerializationEnvelope envelope = createSoapEnvelope(request);

		do {
			try {
				httpTransportSE.call(SERVICE_SOAPACTION_UPDATE_PASS,
						envelope);
				if (envelope.getResponse() != null) {
					// getString yields "" when the body has no properties, so callers can tell an
					// empty answer ("") from no answer (null).
					strVals = getString((SoapObject) envelope.bodyIn);
					strRtn = null;
				}
			} catch (Exception e) {
				strRtn = String.format("service failed message:%s",
						e.getLocalizedMessage());
			}
		} while (strRtn != null && ++iRtn < CONNECT_NUMBER);
		// Returns the server's first result value from the last successful attempt, or null when
		// every attempt threw.
		return strVals;
	}

	/**
	 * 能耗统计
	 * 
	 * @retrun 列表为null失败，否则成功
	 */
	public static List<SHTC_BaseData> selPowerStatistics() {
		int iRtn = 0;
		String strRtn = null;
		List<SHTC_BaseData> lstVals = null;

		HttpTransportSE httpTransportSE = createHttpTransportSE();
		SoapObject request = new SoapObject(SERVICE_NAMESPACE,
				SERVICE_METHOD_SELPOWERSTATISTICS);

		// The connection string is the only parameter.
		request.addProperty(PARAM_CONTENTSTR, getContentStr());

		SoapSerializationEnvelope envelope = createSoapEnvelope(request);

		do {
			try {
				httpTransportSE.call(
						SERVICE_SOAPACTION_SELPOWERSTATISTICS, envelope);
				if (envelope.getResponse() != null) {
					// Parses the raw response text rather than ksoap2's object tree. responseDump
					// is filled only because createHttpTransportSE turns on debug; without it this
					// would pass null to parseXML.
					lstVals = SHTC_BaseData.parseXML(httpTransportSE.responseDump);
					strRtn = null;
				}
			} catch (Exception e) {
				strRtn = String.format("service failed message:%s",
						e.getLocalizedMessage());
			}
		} while (strRtn != null && ++iRtn < CONNECT_NUMBER);
		// null when every attempt failed or the first response was null; otherwise whatever
		// parseXML produced.
		return lstVals;
	}

	/**
	 * 查询报警信息
	 * 
	 * @retrun 列表为null失败，否则成功
	 */
	public static List<SHTC_BaseData> selWarrnByFirstText() {
		int iRtn = 0;
		String strRtn = null;
		List<SHTC_BaseData> lstVals = null;

		HttpTransportSE httpTransportSE = createHttpTransportSE();
		SoapObject request = new SoapObject(SERVICE_NAMESPACE,
				SERVICE_METHOD_SELWARRNBYFIRSTTEXT);

		// Like selPowerStatistics, sends only the connection string and parses the raw response.
		request.addProperty(PARAM_CONTENTSTR, getContentStr());

		SoapSerializationEnvelope envelope = createSoapEnvelope(request);

		do {
			try {
				httpTransportSE.call(
						SERVICE_SOAPACTION_SELWARRNBYFIRSTTEXT, envelope);
				if (envelope.getResponse() != null) {
					lstVals = SHTC_BaseData.parseXML(httpTransportSE.responseDump);
					strRtn = null;
				}
			} catch (Exception e) {
				strRtn = String.format("service failed message:%s",
						e.getLocalizedMessage());
			}
		} while (strRtn != null && ++iRtn < CONNECT_NUMBER);
		return lstVals;
	}

	/**
	 * 查询资源名
	 * 
	 * @param local
	 * @param room
	 * @retrun 列表为null失败，否则成功
	 */
	public static List<SHTC_BaseData> selCabname(String local, String room) {
		int iRtn = 0;
		String strRtn = null;
		List<SHTC_BaseData> lstVals = null;

		HttpTransportSE httpTransportSE = createHttpTransportSE();
		SoapObject request = new SoapObject(SERVICE_NAMESPACE,
				SERVICE_METHOD_SELCABNAME);
		request.addProperty(PARAM_CONTENTSTR, getContentStr());

		// local and room are added as given, including null values, unlike updatePassword's
		// addPropertyIfValue.
		request.addProperty(PARAM_LOCAL, local);

		request.addProperty(PARAM_ROOM, room);

		SoapSerializationEnvelope envelope = createSoapEnvelope(request);

		do {
			try {
				httpTransportSE.call(SERVICE_SOAPACTION_SELCABNAME,
						envelope);
				if (envelope.getResponse() != null) {
					lstVals = SHTC_BaseData.parseXML(httpTransportSE.responseDump);
					strRtn = null;
				}
			} catch (Exception e) {
				strRtn = String.format("service failed message:%s",
						e.getLocalizedMessage());
			}
		} while (strRtn != null && ++iRtn < CONNECT_NUMBER);
		return lstVals;
	}

	/**
	 * 搜索资源
	 * 
	 * @param provice
	 * @param ship
	 * @param bcabname
	 * @param acabname
	 * @param comboBox1
	 * @param tname
	 * @retrun 列表为null失败，否则成功
	 */
	public static List<SHTC_BaseData> selDeviceByText(String provice, String ship,
			String bcabname, String acabname, String comboBox1, String tname) {

		int iRtn = 0;
		String strRtn = null;
		List<SHTC_BaseData> lstVals = null;

		HttpTransportSE httpTransportSE = createHttpTransportSE();
		SoapObject request = new SoapObject(SERVICE_NAMESPACE,
				SERVICE_METHOD_SELDEVICEBYTEXT);

		// The six search fields are added first and the connection string last; ksoap2 writes them
		// in this order.
		request.addProperty(PARAM_SELDEVICEBYTEXT_PROVICE, provice);

		request.addProperty(PARAM_SELDEVICEBYTEXT_SHIP, ship);

		request.addProperty(PARAM_SELDEVICEBYTEXT_BCABNAME, bcabname);

		request.addProperty(PARAM_SELDEVICEBYTEXT_ACABNAME, acabname);

		request.addProperty(PARAM_SELDEVICEBYTEXT_COMBOBOX1, comboBox1);

		request.addProperty(PARAM_SELDEVICEBYTEXT_TNAME, tname);

		request.addProperty(PARAM_CONTENTSTR, getContentStr());

		SoapSerializationEnvelope envelope = createSoapEnvelope(request);

		do {
			try {
				httpTransportSE.call(
						SERVICE_SOAPACTION_SELDEVICEBYTEXT, envelope);
				if (envelope.getResponse() != null) {
					lstVals = SHTC_BaseData.parseXML(httpTransportSE.responseDump);
					strRtn = null;
				}
			} catch (Exception e) {
				strRtn = String.format("service failed message:%s",
						e.getLocalizedMessage());
			}
		} while (strRtn != null && ++iRtn < CONNECT_NUMBER);
		return lstVals;
	}

	/**
	 * 资源状态
	 * 
	 * @param type
	 * @retrun 列表为null失败，否则成功
	 */
	public static List<SHTC_BaseData> selResourceStatus(int type) {
		int iRtn = 0;
		String strRtn = null;
		List<SHTC_BaseData> lstVals = null;

		HttpTransportSE httpTransportSE = createHttpTransportSE();
		SoapObject request = new SoapObject(SERVICE_NAMESPACE,
				SERVICE_METHOD_SELRESOURCESTATUS);

		// The int type is sent as an integer property named "type".
		request.addProperty(PARAM_SELRESOURCESTATUS, type);

		request.addProperty(PARAM_CONTENTSTR, getContentStr());

		SoapSerializationEnvelope envelope = createSoapEnvelope(request);

		do {
			try {
				httpTransportSE.call(
						SERVICE_SOAPACTION_SELRESOURCESTATUS, envelope);
				if (envelope.getResponse() != null) {
					lstVals = SHTC_BaseData.parseXML(httpTransportSE.responseDump);
					strRtn = null;
				}
			} catch (Exception e) {
				strRtn = String.format("service failed message:%s",
						e.getLocalizedMessage());
			}
		} while (strRtn != null && ++iRtn < CONNECT_NUMBER);
		return lstVals;
	}

	/**
	 * 报警信息搜索
	 * 
	 * @param provice
	 * @param ship
	 * @param bcabname
	 * @param acabname
	 * @param DTP_from
	 * @param DTP_to
	 * @retrun 列表为null失败，否则成功
	 */
	public static List<SHTC_BaseData> selWarrnByText(String provice, String ship,
			String bcabname, String acabname, String DTP_from, String DTP_to) {

		int iRtn = 0;
		String strRtn = null;
		List<SHTC_BaseData> lstVals = null;

		HttpTransportSE httpTransportSE = createHttpTransportSE();
		SoapObject request = new SoapObject(SERVICE_NAMESPACE,
				SERVICE_METHOD_SELWARRNBYTEXT);

		request.addProperty(PARAM_SELWARRNBYTEXT_PROVICE, provice);

		request.addProperty(PARAM_SELWARRNBYTEXT_SHIP, ship);

		request.addProperty(PARAM_SELWARRNBYTEXT_BCABNAME, bcabname);

		request.addProperty(PARAM_SELWARRNBYTEXT_ACABNAME, acabname);

		// The date bounds are sent as the caller's strings, unparsed and unchecked, so their
		// format is up to the caller.
		request.addProperty(PARAM_SELWARRNBYTEXT_DTP_FROM, DTP_from);

		request.addProperty(PARAM_SELWARRNBYTEXT_DTP_TO, DTP_to);

		request.addProperty(PARAM_CONTENTSTR, getContentStr());

		SoapSerializationEnvelope envelope = createSoapEnvelope(request);

		do {
			try {
				httpTransportSE.call(SERVICE_SOAPACTION_SELWARRNBYTEXT,
						envelope);
				if (envelope.getResponse() != null) {
					lstVals = SHTC_BaseData.parseXML(httpTransportSE.responseDump);
					strRtn = null;
				}
			} catch (Exception e) {
				strRtn = String.format("service failed message:%s",
						e.getLocalizedMessage());
			}
		} while (strRtn != null && ++iRtn < CONNECT_NUMBER);
		return lstVals;
	}

	/**
	 * 显示基本数据
	 * 
	 * @param card_id
	 * @retrun 列表为null失败，否则成功
	 */
	public static List<SHTC_BaseData> selBasicDataByCard(String card_id) {

		int iRtn = 0;
		String strRtn = null;
		List<SHTC_BaseData> lstVals = null;

		HttpTransportSE httpTransportSE = createHttpTransportSE();
		SoapObject request = new SoapObject(SERVICE_NAMESPACE,
				SERVICE_METHOD_SELBASICDATABYCARD);

		// A single card identifier under "card_id", plus the connection string.
		request.addProperty(PARAM_SELBASICDATABYCARD_CARDID, card_id);

		request.addProperty(PARAM_CONTENTSTR, getContentStr());

		SoapSerializationEnvelope envelope = createSoapEnvelope(request);

		do {
			try {
				httpTransportSE.call(
						SERVICE_SOAPACTION_SELBASICDATABYCARD, envelope);
				if (envelope.getResponse() != null) {
					lstVals = SHTC_BaseData.parseXML(httpTransportSE.responseDump);
					strRtn = null;
				}
			} catch (Exception e) {
				strRtn = String.format("service failed message:%s",
						e.getLocalizedMessage());
			}
		} while (strRtn != null && ++iRtn < CONNECT_NUMBER);
		return lstVals;
	}

	/**
	 * 展示地图数据
	 * 
	 * @param start_date
	 * @param end_date
	 * @param card_id
	 * @retrun 列表为null失败，否则成功
	 */
	public static List<SHTC_BaseData> selChangerByCard2(String start_date,
			String end_date, String card_id) {

		int iRtn = 0;
		String strRtn = null;
		List<SHTC_BaseData> lstVals = null;

		HttpTransportSE httpTransportSE = createHttpTransportSE();
		SoapObject request = new SoapObject(SERVICE_NAMESPACE,
				SERVICE_METHOD_SELCHANGERBYCARD2);

		request.addProperty(PARAM_SELCHANGERBYCARD2_STARTDATE, start_date);

		request.addProperty(PARAM_SELCHANGERBYCARD2_ENDDATE, end_date);

		// Sent under "cardid", not the "card_id" used by selBasicDataByCard and the other
		// card-based queries.
		request.addProperty(PARAM_SELCHANGERBYCARD2_CARDID, card_id);

		request.addProperty(PARAM_CONTENTSTR, getContentStr());

		SoapSerializationEnvelope envelope = createSoapEnvelope(request);

		do {
			try {
				httpTransportSE.call(
						SERVICE_SOAPACTION_SELCHANGERBYCARD2, envelope);
				if (envelope.getResponse() != null) {
					lstVals = SHTC_BaseData.parseXML(httpTransportSE.responseDump);
					// Logs the whole parsed list under the tag "MapActivity" after each successful
					// attempt. The call is inside the try, so an exception from toString counts as
					// a failed attempt and triggers a retry.
					Log.d("MapActivity", lstVals.toString());
					strRtn = null;
				}
			} catch (Exception e) {
				strRtn = String.format("service failed message:%s",
						e.getLocalizedMessage());
			}
		} while (strRtn != null && ++iRtn < CONNECT_NUMBER);
		return lstVals;
	}

	/**
	 * 展示地图变化
	 * 
	 * @param provice
	 * @param ship
	 * @param bcabname
	 * @param acabname
	 * @param combobox1
	 * @param tname
	 * @retrun 列表为null失败，否则成功
	 */
	public static List<SHTC_BaseData> selChangerByCard(String provice, String ship,
			String bcabname, String acabname, String combobox1, String tname) {

		int iRtn = 0;
		String strRtn = null;
		List<SHTC_BaseData> lstVals = null;

		HttpTransportSE httpTransportSE = createHttpTransportSE();
		SoapObject request = new SoapObject(SERVICE_NAMESPACE,
				SERVICE_METHOD_SELCHANGERBYCARD);

		// Reuses the SELDEVICEBYTEXT parameter constants, so this request has the same element
		// names as selDeviceByText and differs only in operation and SOAPAction.
		request.addProperty(PARAM_SELDEVICEBYTEXT_PROVICE, provice);

		request.addProperty(PARAM_SELDEVICEBYTEXT_SHIP, ship);

		request.addProperty(PARAM_SELDEVICEBYTEXT_BCABNAME, bcabname);

		request.addProperty(PARAM_SELDEVICEBYTEXT_ACABNAME, acabname);

		request.addProperty(PARAM_SELDEVICEBYTEXT_COMBOBOX1, combobox1);

		request.addProperty(PARAM_SELDEVICEBYTEXT_TNAME, tname);

		request.addProperty(PARAM_CONTENTSTR, getContentStr());

		SoapSerializationEnvelope envelope = createSoapEnvelope(request);

		do {
			try {
				httpTransportSE.call(
						SERVICE_SOAPACTION_SELCHANGERBYCARD, envelope);
				if (envelope.getResponse() != null) {
					lstVals = SHTC_BaseData.parseXML(httpTransportSE.responseDump);
					// Same logging as selChangerByCard2, with the same "MapActivity" tag.
					Log.d("MapActivity", lstVals.toString());
					strRtn = null;
				}
			} catch (Exception e) {
				strRtn = String.format("service failed message:%s",
						e.getLocalizedMessage());
			}
		} while (strRtn != null && ++iRtn < CONNECT_NUMBER);
		return lstVals;
	}

	/**
	 * 显示辅助数据
	 * 
	 * @param card_id
	 * @param snm
	 * @retrun 列表为null失败，否则成功
	 */
	public static List<SHTC_BaseData> selOtherByCard(String card_id, int snm) {

		int iRtn = 0;
		String strRtn = null;
		List<SHTC_BaseData> lstVals = null;

		HttpTransportSE httpTransportSE = createHttpTransportSE();
		SoapObject request = new SoapObject(SERVICE_NAMESPACE,
				SERVICE_METHOD_SELOTHERBYCARD);

		// Reuses the SELBASICDATABYCARD names, sending card_id and snm.
		request.addProperty(PARAM_SELBASICDATABYCARD_CARDID, card_id);

		// snm is an int and is written as an integer property.
		request.addProperty(PARAM_SELBASICDATABYCARD_SMN, snm);

		request.addProperty(PARAM_CONTENTSTR, getContentStr());

		SoapSerializationEnvelope envelope = createSoapEnvelope(request);

		do {
			try {
				httpTransportSE
						.call(SERVICE_SOAPACTION_SELOTHERBYCARD, envelope);
				if (envelope.getResponse() != null) {
					lstVals = SHTC_BaseData.parseXML(httpTransportSE.responseDump);
					strRtn = null;
				}
			} catch (Exception e) {
				strRtn = String.format("service failed message:%s",
						e.getLocalizedMessage());
			}
		} while (strRtn != null && ++iRtn < CONNECT_NUMBER);
		return lstVals;
	}

	/**
	 * 报警信息搜索
	 * 
	 * @param card_id
	 * @param dtfrom
	 * @param dtto
	 * @param dengji
	 * @retrun 列表为null失败，否则成功
	 */
	public static List<SHTC_BaseData> selFaultByCard(String card_id, String dtfrom,
			String dtto, String dengji) {

		int iRtn = 0;
		String strRtn = null;
		List<SHTC_BaseData> lstVals = null;

		HttpTransportSE httpTransportSE = createHttpTransportSE();
		SoapObject request = new SoapObject(SERVICE_NAMESPACE,
				SERVICE_METHOD_SELFAULTBYCARD);

		// Sends four strings under "card_id", "dtfrom", "dtto" and "dengji", all borrowed from the
		// SELBASICDATABYCARD constants.
		request.addProperty(PARAM_SELBASICDATABYCARD_CARDID, card_id);

		request.addProperty(PARAM_SELBASICDATABYCARD_DATEFROM, dtfrom);

		request.addProperty(PARAM_SELBASICDATABYCARD_DATETO, dtto);

		request.addProperty(PARAM_SELBASICDATABYCARD_STRING, dengji);

		request.addProperty(PARAM_CONTENTSTR, getContentStr());

		SoapSerializationEnvelope envelope = createSoapEnvelope(request);

		do {
			try {
				httpTransportSE.call(SERVICE_SOAPACTION_SELFAULTBYCARD,
						envelope);
				if (envelope.getResponse() != null) {
					lstVals = SHTC_BaseData.parseXML(httpTransportSE.responseDump);
					strRtn = null;
				}
			} catch (Exception e) {
				strRtn = String.format("service failed message:%s",
						e.getLocalizedMessage());
			}
		} while (strRtn != null && ++iRtn < CONNECT_NUMBER);
		return lstVals;
	}

	/**
	 * 维修信息搜索
	 * 
	 * @param card_id
	 * @retrun 列表为null失败，否则成功
	 */
	public static List<SHTC_BaseData> selMaintenByCard(String card_id) {

		int iRtn = 0;
		String strRtn = null;
		List<SHTC_BaseData> lstVals = null;

		HttpTransportSE httpTransportSE = createHttpTransportSE();
		SoapObject request = new SoapObject(SERVICE_NAMESPACE,
				SERVICE_METHOD_SELMAINTENBYCARD);

		// Same single "card_id" parameter as selBasicDataByCard, but a different operation.
		request.addProperty(PARAM_SELBASICDATABYCARD_CARDID, card_id);

		request.addProperty(PARAM_CONTENTSTR, getContentStr());

		SoapSerializationEnvelope envelope = createSoapEnvelope(request);

		do {
			try {
				httpTransportSE.call(
						SERVICE_SOAPACTION_SELMAINTENBYCARD, envelope);
				if (envelope.getResponse() != null) {
					lstVals = SHTC_BaseData.parseXML(httpTransportSE.responseDump);
					strRtn = null;
				}
			} catch (Exception e) {
				strRtn = String.format("service failed message:%s",
						e.getLocalizedMessage());
			}
		} while (strRtn != null && ++iRtn < CONNECT_NUMBER);
		return lstVals;
	}

	/**
	 * 显示报警详情
	 * 
	 * @param id
	 * @retrun 列表为null失败，否则成功
	 */
	public static List<SHTC_BaseData> selWarrnById(int id) {

		int iRtn = 0;
		String strRtn = null;
		List<SHTC_BaseData> lstVals = null;

		HttpTransportSE httpTransportSE = createHttpTransportSE();
		SoapObject request = new SoapObject(SERVICE_NAMESPACE,
				SERVICE_METHOD_SELWARRNBYID);

		// The int id is written as an integer property named "id".
		request.addProperty(PARAM_SELWARRNBYID_ID, id);

		request.addProperty(PARAM_CONTENTSTR, getContentStr());

		SoapSerializationEnvelope envelope = createSoapEnvelope(request);

		do {
			try {
				httpTransportSE.call(SERVICE_SOAPACTION_SELWARRNBYID,
						envelope);
				if (envelope.getResponse() != null) {
					lstVals = SHTC_BaseData.parseXML(httpTransportSE.responseDump);
					strRtn = null;
				}
			} catch (Exception e) {
				strRtn = String.format("service failed message:%s",
						e.getLocalizedMessage());
			}
		} while (strRtn != null && ++iRtn < CONNECT_NUMBER);
		return lstVals;
	}

	/**
	 * 返回是否报警
	 * 
	 * @retrun 服务器返回的字符串，调用失败为null
	 */
	public static String selIsWarn() {
		int iRtn = 0;
		String strRtn = null;
		String strVals = null;

		HttpTransportSE httpTransportSE = createHttpTransportSE();
		SoapObject request = new SoapObject(SERVICE_NAMESPACE,
				SERVICE_METHOD_SELISWARN);

		// The connection string is the only parameter.
		request.addProperty(PARAM_CONTENTSTR, getContentStr());

		SoapSerializationEnvelope envelope = createSoapEnvelope(request);

		do {
			try {
				httpTransportSE.call(SERVICE_SOAPACTION_SELISWARN,
						envelope);
				if (envelope.getResponse() != null) {
					// The server's answer comes back as the first body property in text form, or
					// "" when the body has none.
					strVals = getString((SoapObject) envelope.bodyIn);
					strRtn = null;
				}
			} catch (Exception e) {
				strRtn = String.format("service failed message:%s",
						e.getLocalizedMessage());
			}
		} while (strRtn != null && ++iRtn < CONNECT_NUMBER);
		// null means every attempt threw; the caller interprets the returned text.
		return strVals;
	}

	/**
	 * 用户登录
	 * 
	 * @param userName
	 *            用户名
	 * @param passWord
	 *            密码
	 * 
	 * @return 服务器返回的字符串，调用失败为null
	 */
	public static String checkUser(String userName, String passWord,
			String deviceId) {
		int iRtn = 0;
		String strRtn = null;
		String strVals = null;

		// Uses the login host instead of SERVICE_URL; the timeout and debug setting are the same.
		HttpTransportSE httpTransportSE = createHttpTransportSELogin();
		SoapObject request = new SoapObject(SERVICE_NAMESPACE,
				SERVICE_METHOD_CHECKUSER);

		// No connection string is added here; the request carries only the user name, password and
		// device id.
		request.addProperty(PARAM_CHECKUSER_USERNAME, userName);
		request.addProperty(PARAM_CHECKUSER_PASSWORD, passWord);
		request.addProperty(PARAM_CHECKUSER_DEVICEID, deviceId);

		SoapSerializationEnvelope envelope = createSoapEnvelope(request);

		do {
			try {
				httpTransportSE.call(SERVICE_SOAPACTION_CHECKUSER,
						envelope);
				if (envelope.getResponse() != null) {
					// Returns the first property of the body as text, as selIsWarn does.
					strVals = getString((SoapObject) envelope.bodyIn);
					strRtn = null;
				}
			} catch (Exception e) {
				strRtn = String.format("service failed message:%s",
						e.getLocalizedMessage());
			}
		} while (strRtn != null && ++iRtn < CONNECT_NUMBER);
		return strVals;
	}

	/**
	 * Builds a new transport for each public call, so calls made at the same time do not share
	 * connection state or response dumps.
	 */
	private static HttpTransportSE createHttpTransportSE() {
		HttpTransportSE httpTransportSE = new HttpTransportSE(SERVICE_URL,
				SERVICE_TIMEOUT);
		// debug makes ksoap2 keep requestDump and responseDump. The list methods read
		// responseDump, so turning this off would break all of their parsing.
		httpTransportSE.debug = true;
		return httpTransportSE;
	}

	/**
	 * Differs from createHttpTransportSE only in using LOGIN_URL.
	 */
	private static HttpTransportSE createHttpTransportSELogin() {
		HttpTransportSE httpTransportSE = new HttpTransportSE(LOGIN_URL,
				SERVICE_TIMEOUT);
		httpTransportSE.debug = true;
		return httpTransportSE;
	}

	private static SoapSerializationEnvelope createSoapEnvelope(
			SoapObject request) {
		// SOAP 1.2 envelope. Both transports send the same envelope version, so a server that
		// accepts only SOAP 1.1 would reject every call.
		SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
				SoapEnvelope.VER12);
		// Turns on ksoap2's .NET compatibility mode, which changes how the request elements and
		// their namespaces are written for the .asmx endpoints.
		envelope.dotNet = true;
		// The request is attached here, so properties must be added before this call; every caller
		// adds them before calling this method.
		envelope.setOutputSoapObject(request);
		return envelope;
	}

	/**
	 * Reads the first child of the response body as text. For example, a body whose single child
	 * holds "OK" yields "OK", while a null body or one with no children yields "". Later children
	 * are ignored.
	 */
	private static String getString(SoapObject soaprtnObject) {
		return soaprtnObject == null
				|| soaprtnObject.getPropertyCount() == 0 ? "" : soaprtnObject
				.getPropertyAsString(0);
	}

	/**
	 * Expects the body's first property to be a nested SoapObject and appends each of its
	 * children's toString to lstValue. For example, a result holding three string elements adds
	 * three entries.
	 */
	private static void getStringArray(SoapObject soaprtnObject,
			List<String> lstValue) {
		// An empty or null body leaves the list untouched, so SelProvice then returns the empty
		// list it just created rather than null.
		if (soaprtnObject == null || soaprtnObject.getPropertyCount() == 0)
			return;
		// If the first property is not a SoapObject, this cast throws ClassCastException;
		// SelProvice catches it as a failed attempt and retries.
		SoapObject soapObj = (SoapObject) soaprtnObject.getProperty(0);
		int iCount = soapObj.getPropertyCount();
		// Entries are appended in response order after anything already in the list; nothing is
		// cleared first.
		for (int ii = 0; ii < iCount; ++ii) {
			lstValue.add(soapObj.getProperty(ii).toString());
		}
	}
}
