/*
 * Binds a page of text templates: GeneralResponse's fields plus a "result" object. Its "data"
 * array holds TextTemplate entries, and its curPage, pageSize and totalSize describe the page.
 */
package com.telnerex.magicwidgets.retrofit.response.layer;

import androidx.annotation.Keep;

import com.telnerex.magicwidgets.retrofit.request.general.GeneralResponse;

import com.google.gson.annotations.SerializedName;

public final class TextTemplateResponse extends GeneralResponse {
    /**
     * The page of templates; stays null when the response has no "result" object.
     */
    @SerializedName("result")
    private TextTemplateResult result;

    public final TextTemplateResult getResult() {
        return result;
    }

    /**
     * Static nested, so Gson can build it without a TextTemplateResponse; unlike ThemeList, every
     * field here has a setter.
     */
    @Keep
    public static final class TextTemplateResult {
        @SerializedName("curPage")
        private int curPage;
        /**
         * Null, not an empty list, when the reply has no "data" array.
         */
        @SerializedName("data")
        private java.util.List<TextTemplate> data;
        @SerializedName("pageSize")
        private int pageSize;
        /**
         * The "totalSize" key lands in total, so getTotal and setTotal use that name while the
         * JSON keeps "totalSize".
         */
        @SerializedName("totalSize")
        private int total;

        public final int getCurPage() {
            return curPage;
        }

        public final java.util.List<TextTemplate> getData() {
            return data;
        }

        public final int getPageSize() {
            return pageSize;
        }

        public final int getTotal() {
            return total;
        }

        public final void setCurPage(int curPage) {
            this.curPage = curPage;
        }

        public final void setData(java.util.List<TextTemplate> data) {
            this.data = data;
        }

        public final void setPageSize(int pageSize) {
            this.pageSize = pageSize;
        }

        public final void setTotal(int total) {
            this.total = total;
        }
    }
}
