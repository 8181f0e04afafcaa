/*
 * One page of NorsaBexData items with its paging numbers: totalSize, pageSize and curPage come
 * from keys of the same names, while the items sit under "data" and are exposed as list.
 */
package com.telnerex.magicwidgets.retrofit.response.suit;

import androidx.annotation.Keep;

import com.telnerex.magicwidgets.module.suit.NorsaBexData;

import com.google.gson.annotations.SerializedName;

import java.util.List;

@Keep
public final class NorsaBexResult {

    @SerializedName("totalSize")
    private int totalSize;
    @SerializedName("pageSize")
    private int pageSize;
    @SerializedName("curPage")
    private int curPage;
    /**
     * If "data" is absent, the list stays null rather than empty, so code iterating getList must
     * check for null first.
     */
    @SerializedName("data")
    private List<NorsaBexData> list;

    public final int getCurPage() {
        return curPage;
    }

    public final List<NorsaBexData> getList() {
        return list;
    }

    public final int getPageSize() {
        return pageSize;
    }

    public final int getTotalSize() {
        return totalSize;
    }

    public final void setCurPage(int curPage) {
        this.curPage = curPage;
    }

    public final void setList(List<NorsaBexData> list) {
        this.list = list;
    }

    public final void setPageSize(int pageSize) {
        this.pageSize = pageSize;
    }

    public final void setTotalSize(int totalSize) {
        this.totalSize = totalSize;
    }
}
