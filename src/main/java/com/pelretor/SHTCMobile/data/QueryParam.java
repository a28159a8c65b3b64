/*
 * Serializable holder of query criteria: query type as both a string and a
 * Constants.QueryTypeKind, site, machinery room, rack name, rackmount and actual rackmount,
 * content, a user type, a date range, a first-warn flag, level and card id. Every accessor but one
 * stores or returns its field unchanged; setIntUType stores its argument plus one. The string and
 * enum query-type fields are independent, so setting one does not update the other.
 */
package com.pelretor.SHTCMobile.data;

import com.pelretor.SHTCMobile.Constants;

import java.io.Serializable;

public class QueryParam implements Serializable
{
	/**
	 * Fixed serial id; changing it stops instances serialized earlier from deserializing.
	 */
	private static final long serialVersionUID	= -1668268913385511158L;

	private String				m_strSelectQueryType;

	private Constants.QueryTypeKind				m_emQueryType;

	private String				m_strSite;

	private String				m_strMachineryRoom;

	private String				m_strRackName;
	
	/**
	 * Kept apart from m_strActualRankmount; each rackmount value is set and read through its own
	 * accessor pair.
	 */
	private String				m_strRankmount;
	
	private String				m_strActualRankmount;

	private String m_strContent;
	
	private int m_intUType;
	
	/**
	 * The date range is two unparsed strings, so nothing here checks that From comes before To.
	 */
	private String m_strDateTo;
	
	private String m_strDateFrom;
	
	/**
	 * Defaults to false until setFirstWarn is called.
	 */
	private boolean isFirstWarn;
	
	private String m_strLevel;
	
	private String m_strCardId;

	/**
	 * @return the m_emQueryType
	 */
	public Constants.QueryTypeKind getQueryType()
	{
		return m_emQueryType;
	}
	
	/**
	 * @param emQueryType the m_emQueryType to set
	 */
	public void setQueryType(Constants.QueryTypeKind emQueryType)
	{
		m_emQueryType = emQueryType;
	}

	/**
	 * @return the m_strRackName
	 */
	public String getRackName()
	{
		return m_strRackName;
	}

	/**
	 * @param strRackName the m_strRackName to set
	 */
	public void setRackName(String strRackName)
	{
		this.m_strRackName = strRackName;
	}

	/**
	 * @return the m_strSite
	 */
	public String getSite()
	{
		return m_strSite;
	}

	/**
	 * @param strSite the m_strSite to set
	 */
	public void setSite(String strSite)
	{
		this.m_strSite = strSite;
	}

	/**
	 * @return the m_strMachineryRoom
	 */
	public String getMachineryRoom()
	{
		return m_strMachineryRoom;
	}

	/**
	 * @param strMachineryRoom the m_strMachineryRoom to set
	 */
	public void setMachineryRoom(String strMachineryRoom)
	{
		this.m_strMachineryRoom = strMachineryRoom;
	}
	
	/**
	 * @return the m_strRankmount
	 */
	public String getRankmount()
	{
		return m_strRankmount;
	}

	/**
	 * @param strRankmount the m_strRankmount to set
	 */
	public void setRankmount(String strRankmount)
	{
		this.m_strRankmount = strRankmount;
	}
	
	/**
	 * @return the m_strActualRankmount
	 */
	public String getActualRankmount()
	{
		return m_strActualRankmount;
	}

	/**
	 * @param strActualRankmount the m_strActualRankmount to set
	 */
	public void setActualRankmount(String strActualRankmount)
	{
		this.m_strActualRankmount = strActualRankmount;
	}

	/**
	 * @return the m_strSelectQueryType
	 */
	public String getSelectQueryType()
	{
		return m_strSelectQueryType;
	}
	public void setSelectQueryType(String strSelectQueryType)
	{
		m_strSelectQueryType = strSelectQueryType;
	}
	public String getContent() {
		return m_strContent;
	}

	public void setContent(String m_strContent) {
		this.m_strContent = m_strContent;
	}
	
	public int getIntUType() {
		return m_intUType;
	}
	
	/**
	 * Stores the argument incremented by one, so setIntUType(0) makes getIntUType return 1 and
	 * setIntUType(2) gives 3. A value read from getIntUType and passed back in grows by one each
	 * round trip. setIntUType(Integer.MAX_VALUE) wraps around to Integer.MIN_VALUE.
	 */
	public void setIntUType(int m_intUType) {
		this.m_intUType = m_intUType;
		this.m_intUType += 1;
	}
	
	public String getStrDateTo() {
		return m_strDateTo;
	}

	public void setStrDateTo(String m_strDateTo) {
		this.m_strDateTo = m_strDateTo;
	}

	public String getStrDateFrom() {
		return m_strDateFrom;
	}

	public void setStrDateFrom(String m_strDateFrom) {
		this.m_strDateFrom = m_strDateFrom;
	}

	public boolean isFirstWarn() {
		return isFirstWarn;
	}

	public void setFirstWarn(boolean isFirstWarn) {
		this.isFirstWarn = isFirstWarn;
	}

	public String getLevel() {
		return m_strLevel;
	}

	public void setLevel(String m_strLevel) {
		this.m_strLevel = m_strLevel;
	}

	public String getCardId() {
		return m_strCardId;
	}

	public void setCardId(String cardId) {
		m_strCardId = cardId;
	}
	
	
}
