package com.dalrivo.enlish.entry;

/** A word kept in the word book (dict_word). */
public class LocalWord {
	private String lWordID;
	private String sWord;

	public LocalWord(String lWordID, String sWord) {
		this.lWordID = lWordID;
		this.sWord = sWord;
	}

	public String getlWordID() {
		return lWordID;
	}

	public String getsWord() {
		return sWord;
	}
}
