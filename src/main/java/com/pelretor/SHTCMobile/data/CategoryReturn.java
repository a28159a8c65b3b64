/*
 * Reply holding an int status code and a list of categories; it has no setters, and the list stays
 * null when the source omits it.
 */
package com.pelretor.SHTCMobile.data;

import java.io.Serializable;
import java.util.List;

public class CategoryReturn implements Serializable{

	private static final long serialVersionUID = 5109919428876547809L;

	private int code;
	private List<Category> categoryList;
	public int getCode() {
		return code;
	}
	public List<Category> getCategoryList() {
		return categoryList;
	}
}
