/*
 * Gson-mapped item of a MimeTecResponse WordList page, with a numeric id, a url, and two text
 * values under wordCn and wordEn.
 */
package com.telnerex.magicwidgets.retrofit.response.mimetec;

import androidx.annotation.Keep;

import com.google.gson.annotations.SerializedName;

@Keep
public final class MimeTecInfo {
	/**
	 * Declared long, so ids beyond the int range decode.
	 */
	@SerializedName("id")
	private long id;
	@SerializedName("url")
	private String url;
	/**
	 * Missing text keys leave these fields null.
	 */
	@SerializedName("wordCn")
	private String wordCn;
	@SerializedName("wordEn")
	private String wordEn;

	public final long getId() {
		return this.id;
	}

	public final String getUrl() {
		return this.url;
	}

	public final String getWordCn() {
		return this.wordCn;
	}

	public final String getWordEn() {
		return this.wordEn;
	}

	/**
	 * Setters let code build or change items after parsing.
	 */
	public final void setId(long id) {
		this.id = id;
	}

	public final void setUrl(String url) {
		this.url = url;
	}

	public final void setWordCn(String wordCn) {
		this.wordCn = wordCn;
	}

	public final void setWordEn(String wordEn) {
		this.wordEn = wordEn;
	}


}
