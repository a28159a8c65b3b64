/*
 * Read-only image record: a uri string plus pixel width and height, which stay 0 when the source
 * gives none.
 */
package com.pelretor.SHTCMobile.data;

import java.io.Serializable;

public class ImageInfo implements Serializable{

	private static final long serialVersionUID = 6293535038989272602L;

	private String uri;
	private int width;
	private int height;
	public String getUri() {
		return uri;
	}
	public int getWidth() {
		return width;
	}
	public int getHeight() {
		return height;
	}
}
