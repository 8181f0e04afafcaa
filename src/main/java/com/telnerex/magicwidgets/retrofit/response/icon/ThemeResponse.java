/*
 * Binds a paged list of themes: GeneralResponse's fields plus a "result" object, ThemeList, whose
 * "data" array holds Theme entries. Each Theme carries names, preview and wallpaper URLs, a zip
 * URL, widget URLs, an icon count, a charge value and a product code. Gson fills all three levels
 * by reflection using the @SerializedName keys. The Java field names can change, but the keys must
 * match the JSON.
 */
package com.telnerex.magicwidgets.retrofit.response.icon;

import androidx.annotation.Keep;

import com.telnerex.magicwidgets.retrofit.request.general.GeneralResponse;

import com.google.gson.annotations.SerializedName;

@Keep
public final class ThemeResponse extends GeneralResponse {
    @SerializedName("result")
    private ThemeList result;

    /**
     * curPage, pageSize and totalSize have no setters, so only deserialization sets them; as
     * primitives they read 0 when the JSON omits them.
     */
    @Keep
    public static final class ThemeList {
        @SerializedName("curPage")
        private int curPage;
        @SerializedName("data")
        private java.util.List<Theme> data;
        @SerializedName("pageSize")
        private int pageSize;
        @SerializedName("totalSize")
        private int totalSize;

        public final int getCurPage() {
            return curPage;
        }

        public final java.util.List<Theme> getData() {
            return data;
        }

        public final int getPageSize() {
            return pageSize;
        }

        public final int getTotalSize() {
            return totalSize;
        }

        /**
         * The only setter on ThemeList: it replaces the theme list while the page counters keep
         * the values Gson read.
         */
        public final void setData(java.util.List<Theme> data) {
            this.data = data;
        }

        @Keep
        public static final class Theme {
            @SerializedName("enThemeName")
            private String enThemeName;
            /**
             * Defaults to 0 when the key is missing, as id does.
             */
            @SerializedName("iconCount")
            private int iconCount;
            @SerializedName("id")
            private long id;
            /**
             * Kept as the raw JSON int. The getter is named isCharge but returns this int, so
             * callers do their own comparison instead of getting a boolean.
             */
            @SerializedName("isCharge")
            private int isCharge;
            @SerializedName("lockScreenWallpaper")
            private String lockScreenWallpaper;
            @SerializedName("previewLauncherUrl")
            private String previewLauncherUrl;
            @SerializedName("previewWallpaper")
            private String previewWallpaper;
            @SerializedName("productCode")
            private String productCode;
            @SerializedName("themeName")
            private String themeName;
            /**
             * A JSON array read into a String array; the getter hands out this same array, so
             * writing into it changes the Theme.
             */
            @SerializedName("widgetUrls")
            private String[] widgetUrls;
            @SerializedName("zipUrl")
            private String zipUrl;

            public final String getEnThemeName() {
                return enThemeName;
            }

            public final int getIconCount() {
                return iconCount;
            }

            public final long getId() {
                return id;
            }

            public final String getLockScreenWallpaper() {
                return lockScreenWallpaper;
            }

            public final String getPreviewLauncherUrl() {
                return previewLauncherUrl;
            }

            public final String getPreviewWallpaper() {
                return previewWallpaper;
            }

            public final String getProductCode() {
                return productCode;
            }

            public final String getThemeName() {
                return themeName;
            }

            public final String[] getWidgetUrls() {
                return widgetUrls;
            }

            public final String getZipUrl() {
                return zipUrl;
            }

            public final int isCharge() {
                return isCharge;
            }

            public final void setCharge(int isCharge) {
                this.isCharge = isCharge;
            }

            public final void setEnThemeName(String enThemeName) {
                this.enThemeName = enThemeName;
            }

            public final void setIconCount(int iconCount) {
                this.iconCount = iconCount;
            }

            public final void setId(long id) {
                this.id = id;
            }

            public final void setLockScreenWallpaper(String lockScreenWallpaper) {
                this.lockScreenWallpaper = lockScreenWallpaper;
            }

            public final void setPreviewLauncherUrl(String previewLauncherUrl) {
                this.previewLauncherUrl = previewLauncherUrl;
            }

            public final void setPreviewWallpaper(String previewWallpaper) {
                this.previewWallpaper = previewWallpaper;
            }

            public final void setProductCode(String productCode) {
                this.productCode = productCode;
            }

            public final void setThemeName(String themeName) {
                this.themeName = themeName;
            }

            public final void setWidgetUrls(String[] widgetUrls) {
                this.widgetUrls = widgetUrls;
            }

            public final void setZipUrl(String zipUrl) {
                this.zipUrl = zipUrl;
            }
        }
    }

    /**
     * Null until deserialization or setResult sets it; a reply with no "result" object keeps it
     * null.
     */
    public final ThemeList getResult() {
        return result;
    }

    public final void setResult(ThemeList result) {
        this.result = result;
    }
}
