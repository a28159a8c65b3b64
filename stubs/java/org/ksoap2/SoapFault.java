package org.ksoap2;

import java.io.IOException;

/**
 * Stand-in for ksoap2-android's SoapFault, written from the app's callers: a fault in the reply,
 * thrown by getResponse().
 */
public class SoapFault extends IOException {

	private static final long serialVersionUID = 1L;

	public SoapFault(String reason) {
		super(reason);
	}
}
