/*
 * Answers lookups over a list of rows, each a map of field name to value: one field read from
 * every row, a row found by one field, and one field's values grouped under another.
 */
package com.pelretor.SHTCMobile.data;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;

public class Table {
	private List<HashMap<String,String>> Table;

	public List<HashMap<String,String>> getTable() {
		return Table;
	}

	public void setTable(List<HashMap<String,String>> table){
		Table = table;
	}
	//取出每一行指定字段的值，用于dialog显示
	public String[] getDialogStrs(String infoName){
		if (Table == null) {
			return null;
		}
		// One entry per row in row order; a row without infoName gives null in that slot.
		String strs[] = new String[Table.size()];
		int i = 0;
		for (HashMap<String,String> item : Table) {
			strs[i++] = item.get(infoName);
		}

		return strs;
	}
	//找到item字段等于input的行，返回该行other字段的值
	public String getInputOtherData(String input,String item,String other){
		// Returns the other field of the first matching row, or null when no row matches.
		for (HashMap<String, String> s : Table) {
			if(s.get(item).equals(input)){
				return s.get(other);
			}
		}
		return null;
	}
	public List<String> getCabList(String machinery){
		List<String> list = new ArrayList<String>();
		if (Table == null) {
			return null;
		}
		for (HashMap<String,String> item : Table) {
			if (item.get("所属机房").equals(machinery)) {
				list.add(item.get("cabname"));
			}
		}
		return list;
	}
	public LinkedHashMap<String, List<String>> getLocationMap(){
		LinkedHashMap<String, List<String>> map = new LinkedHashMap<String,List<String>>();
		if (Table == null) {
			return null;
		}
		// Groups each row's machinery value under its site value in first-seen order, keeping
		// duplicates: rows (A,m1), (B,m2), (A,m3) give {A:[m1,m3], B:[m2]}.
		for (int i = 0; i < Table.size(); i++) {
			String temp = Table.get(i).get("所属地域");
			if (!map.containsKey(temp)) {
				List<String> templist = new ArrayList<String>();
				templist.add(Table.get(i).get("所属机房"));
				map.put(temp, templist);
			}else{
				map.get(temp).add(Table.get(i).get("所属机房"));
			}
		}
		return map;
	}
	public LinkedHashMap<String, List<String>> getModelMap(){
		LinkedHashMap<String, List<String>> map = new LinkedHashMap<String,List<String>>();
		if (Table == null) {
			return null;
		}
		// Same grouping as getLocationMap, with mm_type values under their mm_name.
		for (int i = 0; i < Table.size(); i++) {
			String temp = Table.get(i).get("mm_name");
			if (!map.containsKey(temp)) {
				List<String> templist = new ArrayList<String>();
				templist.add(Table.get(i).get("mm_type"));
				map.put(temp, templist);
			}else{
				map.get(temp).add(Table.get(i).get("mm_type"));
			}
		}
		return map;
	}
}
