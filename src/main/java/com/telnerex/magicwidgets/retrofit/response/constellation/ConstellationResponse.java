/*
 * Gson shape of a response whose result is a list of Config entries, each pairing a code and a
 * name with a url.
 */
package com.telnerex.magicwidgets.retrofit.response.constellation;

import androidx.annotation.Keep;

import com.google.gson.annotations.SerializedName;
import com.telnerex.magicwidgets.retrofit.request.general.GeneralResponse;

import java.util.List;

@Keep
public final class ConstellationResponse extends GeneralResponse {
    /**
     * Gson fills this with an ArrayList, or leaves it null when the key is absent.
     */
    @SerializedName("result")
    private List<Config> result;

    public final List<Config> getResult() {
        return this.result;
    }

    public final void setResult(List<Config> result) {
        this.result = result;
    }

    @Keep
    public final static class Config {
	    /**
	     * Held as a String, so codes are compared as text, not numbers.
	     */
	    @SerializedName("code")
	    private String code;
	    @SerializedName("name")
	    private String name;
	    @SerializedName("url")
	    private String url;

    	public final String getCode() {
    		return this.code;
    	}

    	public final String getName() {
    		return this.name;
    	}

    	public final String getUrl() {
    		return this.url;
    	}

    	/**
    	 * Setters allow entries to be built or edited outside parsing.
    	 */
    	public final void setCode( String code) {
    		this.code = code;
    	}

    	public final void setName( String name) {
    		this.name = name;
    	}

    	public final void setUrl( String url) {
    		this.url = url;
    	}


    }
}
