package org.ksoap2;

/**
 * Stand-in for ksoap2-android's SoapEnvelope, written from the app's callers (SHTCWebService):
 * the SOAP 1.2 envelope the app always asks for, and the body in and out.
 */
public class SoapEnvelope {

	public static final int VER12 = 120;

	public static final String ENV2003 = "http://www.w3.org/2003/05/soap-envelope";
	public static final String XSI = "http://www.w3.org/2001/XMLSchema-instance";
	public static final String XSD = "http://www.w3.org/2001/XMLSchema";

	/** The parsed reply body: a SoapObject (the XxxResponse element) or a SoapFault. */
	public Object bodyIn;
	public Object bodyOut;

	/**
	 * The version is ignored here, unlike ksoap2, which keeps it and picks the envelope namespace
	 * by it.
	 */
	public SoapEnvelope(int version) {
	}
}
