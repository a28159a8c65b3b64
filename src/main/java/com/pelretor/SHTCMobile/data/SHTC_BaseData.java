/*
 * Turns an XML result string into a list of records, one per TABLE element, each holding that
 * element's child names and texts in document order. parseXML scans the document and, at every
 * TABLE start tag, hands the parser to parseXMLTable, which reads fields until the matching TABLE
 * end tag. Records are then read through getFieldValue, and checkFilterCondition gives a
 * contains-test on one field.
 */
package com.pelretor.SHTCMobile.data;

import android.util.Log;

import com.pelretor.SHTCMobile.Validation;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

public class SHTC_BaseData implements Serializable
{
  private static final long serialVersionUID = -3598514179337009356L;

  public static final String NODE_NAME_TABLE = "TABLE";

  public static final String NODE_RACKNAME = "机架名称";

  /**
   * NODE_SITE and NODE_MACHINERY hold the same literal keys that Table.getLocationMap groups by.
   */
  public static final String NODE_SITE = "所属地域";

  public static final String NODE_MACHINERY = "所属机房";

  private static final String NODE_CARDID = "服务器卡编号";

  /**
   * Maps field name to text; stays null until the first field is added, so a TABLE without child
   * elements yields a record with a null map.
   */
  private LinkedHashMap<String, String> m_lhmDisplayData;

  // 解析XML为业务对象集合
  public static List<SHTC_BaseData> parseXML(String strXMLResult)
  {
    // Created only at the first TABLE start tag, so empty input, input without a TABLE and a
    // failed parse all return null, never an empty list.
    List<SHTC_BaseData> lstRtn = null;
    // 是否有结果集
    if (strXMLResult != null && strXMLResult.length() != 0)
    {
      InputStream is = null;
      try
      {
        // 转换为输入流
        is = new ByteArrayInputStream(strXMLResult.getBytes("UTF-8"));
        // 实例化解析器工厂
        XmlPullParserFactory pullParseFactory = XmlPullParserFactory.newInstance();
        // 创建解析器
        XmlPullParser pullParser = pullParseFactory.newPullParser();
        // 设置输入流
        pullParser.setInput(is, "UTF-8");
        int nType = pullParser.getEventType();
        // 如果未到XML结束位置就一直循环
        OUTER : while (nType != XmlPullParser.END_DOCUMENT)
        {
          // 获取当前节点的名称
          String nodeName = pullParser.getName();
          switch (nType)
          {
            // 如果到了开始节点则开始解析
            case XmlPullParser.START_TAG :
              // Matching ignores case, so table and Table also start a record. After parseXMLTable
              // returns, the parser sits on the TABLE end tag, and the next() at the bottom of the
              // loop steps past it.
              if (isTableNode(nodeName))
              {
                // 向下一个节点开启解析
                pullParser.next();
                // 首次遇到表格时创建结果集
                if (lstRtn == null)
                  lstRtn = new ArrayList<SHTC_BaseData>();
                // 开始解析业务对象
                SHTC_BaseData instance = parseXMLTable(pullParser);
                if (instance != null)
                {
                  lstRtn.add(instance);
                }
              }
              break;
          }
          nType = pullParser.next();
        }
      }
      catch (Exception e)
      {
        Log.i("error", String.valueOf(e.getLocalizedMessage()));
        lstRtn = null; // a document that fails part-way gives no rows, not some of them
      }
      finally
      {
        if (is != null)
        {
          try
          {
            is.close();
          }
          catch (IOException e)
          {
            e.printStackTrace();
          }
        }
      }
    }
    return lstRtn;
  }

  // 解析单一业务对象所在的数据表格
  private static SHTC_BaseData parseXMLTable(XmlPullParser pullParser) throws Exception
  {
    SHTC_BaseData dataRtn = new SHTC_BaseData();
    boolean blEndSlb = false;
    int nType = pullParser.getEventType();
    // 如果未到XML结束位置就一直循环
    while (nType != XmlPullParser.END_DOCUMENT)
    {
      // 获取当前节点的名称
      String nodeName = pullParser.getName();
      switch (nType)
      {
        // 如果到了开始节点则进行解析判断，如果不是需要解析的节点名称则跳过
        case XmlPullParser.START_TAG :
          // 大的节点名是否就是TABLE，如果不是则进行字段的解析
          if (!isTableNode(nodeName))
          {
            // nextText leaves the parser on the child's end tag, so the END_TAG case only ever
            // sees the TABLE end. A child holding nested elements makes nextText throw, and
            // parseXML then returns null. A repeated child name replaces the value but keeps its
            // first position in the map.
            String nodeValue = pullParser.nextText();
            dataRtn.add2DisplayField(nodeName, nodeValue);
          }
          break;
        case XmlPullParser.END_TAG :
          // 是否是最终节点，如果是则退出循环
          if (isTableNode(nodeName))
            blEndSlb = true;
          break;
      }
      if (blEndSlb)
        break;
      else
        nType = pullParser.next();
    }
    return dataRtn;
  }

  protected static boolean isTableNode(String strNodeName)
  {
    return strNodeName != null && strNodeName.equalsIgnoreCase(NODE_NAME_TABLE);
  }

  public LinkedHashMap<String, String> getDisplayData()
  {
    return m_lhmDisplayData;
  }

  public void setDisplayData(LinkedHashMap<String, String> lhmDisplayData)
  {
    m_lhmDisplayData = lhmDisplayData;
  }

  public String getCardId()
  {
    return getFieldValue(NODE_CARDID);
  }

  // 向对象内部属性集中加入表格项（字段对）
  private void add2DisplayField(String strNodeName, String strNodeValue)
  {
    if (m_lhmDisplayData == null)
      m_lhmDisplayData = new LinkedHashMap<String, String>();

    m_lhmDisplayData.put(strNodeName, strNodeValue);
  }

  // 获取表格项（字段对）值
  public String getFieldValue(String strFldName)
  {
    // An absent map or key gives an empty string; a key mapped to null, which setDisplayData
    // allows, still returns null.
    String strFldValue = "";
    if (m_lhmDisplayData != null)
    {
      if (m_lhmDisplayData.containsKey(strFldName))
      {
        strFldValue = m_lhmDisplayData.get(strFldName);
      }
    }

    return strFldValue;
  }

  // 检查解析过程中的过滤条件
  protected boolean checkFilterCondition(String strFilterName, String strFilterValue, String strNodeName,
      String strNodeValue)
  {
    // True lets the node pass: an empty filter name or value (as judged by
    // Validation.isEmptyString), a node other than the filtered one, or a value containing the
    // filter text. With filter A/12, node A with x123 passes, node A with x9 fails, and node B
    // always passes.
    return Validation.isEmptyString(strFilterName) || Validation.isEmptyString(strFilterValue)
        || !strFilterName.equals(strNodeName) || strNodeValue.indexOf(strFilterValue) != -1;
  }
}
