/*
 * Gson shape of a response whose result is a flat list of ImageCategory entries. Each entry has
 * category and enCategory text, a sort value and a numeric id.
 */
package com.telnerex.magicwidgets.retrofit.response.allimages;

import androidx.annotation.Keep;

import com.google.gson.annotations.SerializedName;
import com.telnerex.magicwidgets.retrofit.request.general.GeneralResponse;

import java.util.List;

@Keep
public class ImageCategoryResponse extends GeneralResponse {
    /**
     * result list
     */
    @SerializedName("result")
    public List<ImageCategory> result;

    @Keep
    public static class ImageCategory {
        @SerializedName("category")
        public String category;
	    @SerializedName("enCategory")
	    public String enCategory;
        /**
         * Parsing keeps the server's list order; nothing in this class orders entries by this
         * value.
         */
        @SerializedName("sort")
        public int sort;
        /**
         * Declared long, so ids past the int range still decode.
         */
        @SerializedName("id")
        public long id;
    }
}
