/*
 * Serializable category record with an id, a name and a type; there are no setters or
 * constructors, so values arrive through deserialization, such as Gson parsing a reply.
 */
package com.pelretor.SHTCMobile.data;

import java.io.Serializable;

public class Category implements Serializable{

	private static final long serialVersionUID = 6388327093516244580L;

	private String id;
	private String name;
	// not read here; kept so the category goes back to the server whole (QAInfo.topCategory)
	private CategoryType type;
	public String getId() {
		return id;
	}
	public String getName() {
		return name;
	}
}
