/*
 * Holds one dictionary word with its explanation, book id and word-book type. It is Serializable,
 * so it can be written into an intent extra or a bundle. lUseFreq and sFlag have setters but no
 * getters.
 */
package com.dalrivo.enlish.entry;

import java.io.Serializable;

public class DictWord implements Serializable {
	/**
	 * The explicit id keeps the serialized stream's identity fixed when members change.
	 */
	private static final long serialVersionUID = 1L;
	private String wordId;
	private String sWord;
	private String sExplain;
	private String lUseFreq;
	private String lDictID;
	private String sFlag;
	private String wordType;

	public String getWordId() {
		return wordId;
	}

	public void setWordId(String wordId) {
		this.wordId = wordId;
	}

	public String getsWord() {
		return sWord;
	}

	public void setsWord(String sWord) {
		this.sWord = sWord;
	}

	public String getsExplain() {
		return sExplain;
	}

	public void setsExplain(String sExplain) {
		this.sExplain = sExplain;
	}

	public void setlUseFreq(String lUseFreq) {
		this.lUseFreq = lUseFreq;
	}

	public String getlDictID() {
		return lDictID;
	}

	public void setlDictID(String lDictID) {
		this.lDictID = lDictID;
	}

	public void setsFlag(String sFlag) {
		this.sFlag = sFlag;
	}

	public String getWordType() {
		return wordType;
	}

	public void setWordType(String wordType) {
		this.wordType = wordType;
	}
}
