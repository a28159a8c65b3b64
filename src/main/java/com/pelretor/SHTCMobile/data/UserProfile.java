/*
 * Mutable user profile: a nickname, sex kept as a free String, a head picture and the company
 * name, phone and address. Every field is a plain getter and setter pair with no checks, so any
 * value, null included, is stored as given.
 */
package com.pelretor.SHTCMobile.data;

import java.io.Serializable;

public class UserProfile implements Serializable{

	private static final long serialVersionUID = 9181972883455669998L;

	private String nickname;
	private String sex;
	/**
	 * Head picture, kept as a Pic rather than a bare string so it has the same uri shape as the
	 * entries of QAContentInfo.pics.
	 */
	private Pic head;
	private String companyName;
	private String companyTel;
	private String companyAddress;
	public String getNickname() {
		return nickname;
	}
	public void setNickname(String nickname) {
		this.nickname = nickname;
	}
	public String getSex() {
		return sex;
	}
	public void setSex(String sex) {
		this.sex = sex;
	}
	public Pic getHead() {
		return head;
	}
	public void setHead(Pic head) {
		this.head = head;
	}
	public String getCompanyName() {
		return companyName;
	}
	public void setCompanyName(String companyName) {
		this.companyName = companyName;
	}
	public String getCompanyTel() {
		return companyTel;
	}
	public void setCompanyTel(String companyTel) {
		this.companyTel = companyTel;
	}
	public String getCompanyAddress() {
		return companyAddress;
	}
	public void setCompanyAddress(String companyAddress) {
		this.companyAddress = companyAddress;
	}
}
