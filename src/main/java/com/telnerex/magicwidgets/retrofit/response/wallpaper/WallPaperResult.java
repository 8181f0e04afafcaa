/*
 * One page of WallPaper entries together with its paging numbers (total size, current page and
 * page size), each mapped by its JSON key name.
 */
package com.telnerex.magicwidgets.retrofit.response.wallpaper;

import androidx.annotation.Keep;

import com.google.gson.annotations.SerializedName;

import java.util.List;

@Keep
public final class WallPaperResult {
    @SerializedName("data")
    private List<WallPaper> data;
    @SerializedName("totalSize")
    private int totalSize;
    @SerializedName("curPage")
    private int curPage = 1;
    @SerializedName("pageSize")
    private int pageSize = 20;

    public final int getCurPage() {
        return this.curPage;
    }

    public final List<WallPaper> getData() {
        return this.data;
    }

    public final int getPageSize() {
        return this.pageSize;
    }

    public final int getTotalSize() {
        return this.totalSize;
    }

    public final void setCurPage(int curPage) {
        this.curPage = curPage;
    }

    public final void setData(List<WallPaper> list) {
        this.data = list;
    }

    public final void setPageSize(int pageSize) {
        this.pageSize = pageSize;
    }

    public final void setTotalSize(int totalSize) {
        this.totalSize = totalSize;
    }
}
