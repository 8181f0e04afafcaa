/*
 * Gson-mapped item of an AstronomyResponse page with id, imageUrl and text; the getters and
 * setters only read and write those fields.
 */
package com.telnerex.magicwidgets.retrofit.response.astronomy;

import androidx.annotation.Keep;

import com.google.gson.annotations.SerializedName;

@Keep
public final class AstronomyInfo {
	@SerializedName("id")
	private long id;
	@SerializedName("imageUrl")
	private String imageUrl;
	@SerializedName("text")
	private String text;

	public final long getId() {
		return this.id;
	}

	public final String getImageUrl() {
		return this.imageUrl;
	}

	public final String getText() {
		return this.text;
	}

	/**
	 * Setters let code build or change items after parsing.
	 */
	public final void setId(long id) {
		this.id = id;
	}

	public final void setImageUrl(String imageUrl) {
		this.imageUrl = imageUrl;
	}

	public final void setText(String text) {
		this.text = text;
	}
}
