/*
 * A dictionary book row: its id and name, plus the word count lWCount, which CourseActivity
 * assigns straight from the lWCount column.
 */
package com.dalrivo.enlish.entry;

/** A dictionary book: one row of dictgroup. */
public class DictGroup {
	private String dictName;
	private String lDictID;
	/**
	 * Public and set directly, with no setter.
	 */
	public int lWCount;

	public String getDictName() {
		return dictName;
	}

	public void setDictName(String dictName) {
		this.dictName = dictName;
	}

	public String getlDictID() {
		return lDictID;
	}

	public void setlDictID(String lDictID) {
		this.lDictID = lDictID;
	}
}
