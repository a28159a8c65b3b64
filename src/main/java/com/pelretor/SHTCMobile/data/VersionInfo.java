/*
 * Read-only reply holding one url string, which is null when the source omits it.
 */
package com.pelretor.SHTCMobile.data;

import java.io.Serializable;

public class VersionInfo implements Serializable{

	private static final long serialVersionUID = 153571205472389120L;

	private String url;
	public String getUrl() {
		return url;
	}
}
