/*
 * Wraps one image uri string so that other records, such as UserProfile and QAContentInfo, can
 * nest pictures.
 */
package com.pelretor.SHTCMobile.data;

import java.io.Serializable;

public class Pic implements Serializable{

	private static final long serialVersionUID = 4299071356752678319L;

	private String uri;
	public String getUri() {
		return uri;
	}
	public void setUri(String uri) {
		this.uri = uri;
	}
}
