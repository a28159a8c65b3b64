/*
 * Write-only payload for a question or answer: title, text, attached pictures, author and a
 * timestamp. With setters and no getters, its values leave only through serialization, for example
 * GsonUtil.toJson.
 */
package com.pelretor.SHTCMobile.data;

import java.io.Serializable;
import java.util.List;

public class QAContentInfo implements Serializable{

	private static final long serialVersionUID = 3442486711373998222L;

	private String title;
	private String content;
	private List<Pic> pics;
	private User user;
	private long timeStamp;
	public void setTitle(String title) {
		this.title = title;
	}
	public void setContent(String content) {
		this.content = content;
	}
	public void setPics(List<Pic> pics) {
		this.pics = pics;
	}
	public void setUser(User user) {
		this.user = user;
	}
	public void setTimeStamp(long timeStamp) {
		this.timeStamp = timeStamp;
	}
}
