/*
 * Binds the "result" array of categories, each with a "category" name, an "enCategory" name and a
 * numeric id, alongside GeneralResponse's fields.
 */
package com.telnerex.magicwidgets.retrofit.response.icon;

import androidx.annotation.Keep;

import com.telnerex.magicwidgets.retrofit.request.general.GeneralResponse;

import com.google.gson.annotations.SerializedName;

@Keep
public final class CategoryResponse extends GeneralResponse {
    @SerializedName("result")
    private java.util.List<Category> result;

    public final java.util.List<Category> getResult() {
        return result;
    }

    public final void setResult(java.util.List<Category> result) {
        this.result = result;
    }

    @Keep
    public static final class Category {
        @SerializedName("category")
        private String category;
        @SerializedName("enCategory")
        private String enCategory;
        /**
         * A primitive long, so a missing or null "id" leaves 0 rather than null, and callers can't
         * tell an absent id from id 0.
         */
        @SerializedName("id")
        private long id;

        public final String getCategory() {
            return category;
        }

        public final String getEnCategory() {
            return enCategory;
        }

        public final long getId() {
            return id;
        }

        public final void setCategory(String category) {
            this.category = category;
        }

        public final void setEnCategory(String enCategory) {
            this.enCategory = enCategory;
        }

        public final void setId(long id) {
            this.id = id;
        }
    }
}
