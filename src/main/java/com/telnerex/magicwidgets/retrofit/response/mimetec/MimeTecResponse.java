/*
 * Gson shape of a paged response. result holds one WordList page whose data list carries
 * MimeTecInfo items, with curPage, pageSize and totalSize counters. The inherited ret and
 * serverTime stay at the top level beside it.
 */
package com.telnerex.magicwidgets.retrofit.response.mimetec;

import androidx.annotation.Keep;

import com.google.gson.annotations.SerializedName;
import com.telnerex.magicwidgets.retrofit.request.general.GeneralResponse;

import java.util.List;

@Keep
public final class MimeTecResponse extends GeneralResponse {
	/**
	 * Stays null when the response has no result key.
	 */
	@SerializedName("result")
	private WordList result;

	public final WordList getResult() {
		return this.result;
	}

	public final void setResult(WordList result) {
		this.result = result;
	}

	@Keep
	public final static class WordList {
		@SerializedName("curPage")
		private int curPage;
		@SerializedName("data")
		private List<MimeTecInfo> data;
		@SerializedName("pageSize")
		private int pageSize;
		/**
		 * A raw long inside the page, parsed separately from the inherited top-level serverTime
		 * that goes through DateTimeTypeAdapter.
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
		public final List<MimeTecInfo> getData() {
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

		public final void setData(List<MimeTecInfo> data) {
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
