/*
 * Gson shape of a paged astronomy response. result holds a single AstronomyList page whose data
 * list carries AstronomyInfo items, alongside curPage, pageSize and totalSize counters. The
 * inherited ret and serverTime sit beside result at the top level.
 */
package com.telnerex.magicwidgets.retrofit.response.astronomy;

import androidx.annotation.Keep;

import com.google.gson.annotations.SerializedName;
import com.telnerex.magicwidgets.retrofit.request.general.GeneralResponse;

import java.util.List;

@Keep
public final class AstronomyResponse extends GeneralResponse {
    /**
     * Stays null when the response has no result key, so callers must check before reading the
     * page.
     */
    @SerializedName("result")
    private AstronomyList result;

    public final AstronomyList getResult() {
        return this.result;
    }

    public final void setResult(AstronomyList result) {
        this.result = result;
    }

    /**
     * Same paging shape as MimeTecResponse.WordList, with its own serverTime.
     */
    @Keep
    public static final class AstronomyList {
        @SerializedName("curPage")
        private int curPage;
        @SerializedName("data")
        private List<AstronomyInfo> data;
        @SerializedName("pageSize")
        private int pageSize;
        /**
         * A plain long, unlike the inherited top-level serverTime that passes through
         * DateTimeTypeAdapter; a non-numeric value here makes Gson fail the parse instead of
         * giving null.
         */
        @SerializedName("serverTime")
        private long serverTime;
        /**
         * The JSON key is totalSize while the field and its accessors use total.
         */
        @SerializedName("totalSize")
        private int total;

        public final int getCurPage() {
            return this.curPage;
        }

        /**
         * Returns the list held by this object, not a copy, and null when data was absent.
         */
        public final List<AstronomyInfo> getData() {
            return this.data;
        }

        public final int getPageSize() {
            return this.pageSize;
        }

        public final long getServerTime() {
            return this.serverTime;
        }

        public final int getTotal() {
            return this.total;
        }

        public final void setCurPage(int curPage) {
            this.curPage = curPage;
        }

        public final void setData(List<AstronomyInfo> data) {
            this.data = data;
        }

        public final void setPageSize(int pageSize) {
            this.pageSize = pageSize;
        }

        public final void setServerTime(long serverTime) {
            this.serverTime = serverTime;
        }

        public final void setTotal(int total) {
            this.total = total;
        }
    }
}
