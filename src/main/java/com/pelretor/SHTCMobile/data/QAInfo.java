/*
 * Serializable bean for one question with its answers: question entry, answer list, owner, status,
 * tags, answer count, creation time, top category as both object and id, and an integer type. The
 * accessors only store and return fields. Nothing keeps answerCnt equal to the answer list's size,
 * or topCategoryId equal to the category object's id, so both must be set together when they are
 * meant to agree.
 */
package com.pelretor.SHTCMobile.data;

import java.io.Serializable;
import java.util.List;

public class QAInfo implements Serializable{

	/**
	 * Changing this id stops previously serialized QAInfo objects from deserializing.
	 */
	private static final long serialVersionUID = 1756836372405196811L;
	
	private String id;
	private QAContentInfo question;
	private List<QAContentInfo> answer;
	private String ownerId;
	private QAInfoStatus status;
	private List<String> tags;
	private int answerCnt;
	/**
	 * The creation time is kept as a string; no format is parsed or checked here.
	 */
	private String createTime;
	private Category topCategory;
	private String topCategoryId;
	private int type;
	
	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public QAContentInfo getQuestion() {
		return question;
	}
	public void setQuestion(QAContentInfo question) {
		this.question = question;
	}
	public List<QAContentInfo> getAnswer() {
		return answer;
	}
	public void setAnswer(List<QAContentInfo> answer) {
		this.answer = answer;
	}
	public String getOwnerId() {
		return ownerId;
	}
	public void setOwnerId(String ownerId) {
		this.ownerId = ownerId;
	}
	public QAInfoStatus getStatus() {
		return status;
	}
	public void setStatus(QAInfoStatus status) {
		this.status = status;
	}
	public List<String> getTags() {
		return tags;
	}
	public void setTags(List<String> tags) {
		this.tags = tags;
	}
	public int getAnswerCnt() {
		return answerCnt;
	}
	public void setAnswerCnt(int answerCnt) {
		this.answerCnt = answerCnt;
	}
	public String getCreateTime() {
		return createTime;
	}
	public void setCreateTime(String createTime) {
		this.createTime = createTime;
	}
	public Category getTopCategory() {
		return topCategory;
	}
	public void setTopCategory(Category topCategory) {
		this.topCategory = topCategory;
	}
	public String getTopCategoryId() {
		return topCategoryId;
	}
	public void setTopCategoryId(String topCategoryId) {
		this.topCategoryId = topCategoryId;
	}
	public int getType() {
		return type;
	}
	public void setType(int type) {
		this.type = type;
	}
}
