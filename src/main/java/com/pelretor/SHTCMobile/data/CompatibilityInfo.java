/*
 * Serializable bean for a version check: version code and name, a force-update flag, content,
 * description, recommendation text and an upgrade URL. Each field has a plain getter and setter
 * pair. Accessor names put the second word in lower case, such as getVercode and getForceupdate,
 * and any code that maps properties by name must match that spelling.
 */
package com.pelretor.SHTCMobile.data;

import java.io.Serializable;

public class CompatibilityInfo implements Serializable
{
	/**
	 * Changing this value makes previously serialized instances fail to deserialize with
	 * InvalidClassException.
	 */
	private static final long	serialVersionUID	= -3751082991963153001L;
	private String				m_strVerCode;

	private String				m_strVerName;

	/**
	 * Defaults to false, so an instance whose flag is never set reports no forced update.
	 */
	private boolean				m_bIsForceUpdate;

	private String				m_strContent;

	private String				m_strDesc;

	private String				m_strRecommendation;

	private String				m_strupgradeUrl;

	public String getVercode()
	{
		return m_strVerCode;
	}

	public void setVercode(String strVerCode)
	{
		this.m_strVerCode = strVerCode;
	}

	public String getVername()
	{
		return m_strVerName;
	}

	public void setVername(String strVerName)
	{
		this.m_strVerName = strVerName;
	}

	public boolean getForceupdate()
	{
		return m_bIsForceUpdate;
	}

	public void setForceupdate(boolean bForceUpdate)
	{
		this.m_bIsForceUpdate = bForceUpdate;
	}

	public String getContent()
	{
		return m_strContent;
	}

	public void setContent(String strContent)
	{
		this.m_strContent = strContent;
	}

	public String getDesc()
	{
		return m_strDesc;
	}

	public void setDesc(String strDesc)
	{
		this.m_strDesc = strDesc;
	}

	public String getRecommendation()
	{
		return m_strRecommendation;
	}

	public void setRecommendation(String strRecommendation)
	{
		this.m_strRecommendation = strRecommendation;
	}

	public String getUpgradeurl()
	{
		return m_strupgradeUrl;
	}

	public void setUpgradeurl(String upgradeUrl)
	{
		this.m_strupgradeUrl = upgradeUrl;
	}
}
