/*
 * Gson shape of one page of online images. result wraps that page's OnlineImageInfo items with
 * curPage, pageSize and totalSize.
 */
package com.telnerex.magicwidgets.retrofit.response.allimages;

import androidx.annotation.Keep;

import com.google.gson.annotations.SerializedName;
import com.telnerex.magicwidgets.retrofit.request.general.GeneralResponse;

import java.util.List;

@Keep
public class ImageListResponse extends GeneralResponse {
    /**
     * result list
     */
    @SerializedName("result")
    public ImageList result;

    @Keep
    public static class ImageList {
        /**
         * Null when the key is absent, since Gson leaves unmatched fields untouched.
         */
        @SerializedName("data")
        public List<OnlineImageInfo> data;
        @SerializedName("curPage")
        public int curPage;
        /**
         * Missing numeric keys leave these ints at 0.
         */
        @SerializedName("totalSize")
        public int totalSize;
        @SerializedName("pageSize")
        public int pageSize;
    }
}
