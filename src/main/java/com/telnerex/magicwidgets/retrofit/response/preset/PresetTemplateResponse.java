/*
 * Gson model for a template record that keeps its image, category and local-path keys as plain
 * strings, with a nested Optional block for a photo-frame content image and a download link. The
 * outer class holds no fields, so only the nested Template and Template.Optional classes are
 * filled from JSON. Each field is private and read or written through a matching getter and
 * setter. @SerializedName ties each field to its JSON key, so renaming a Java field does not
 * change the mapping.
 */
package com.telnerex.magicwidgets.retrofit.response.preset;

import androidx.annotation.Keep;

import com.google.gson.annotations.SerializedName;

@Keep
public final class PresetTemplateResponse {

    @Keep
    public final static class Template {
        /**
         * The key "originalContentImage" lands in bgImage here, while "contentImage" fills
         * contentImage; TemplatesResponse.Template maps these two keys the other way round, to
         * originalBgImage and bgImage.
         */
        @SerializedName("originalContentImage")
        private String bgImage;
        @SerializedName("contentImage")
        private String contentImage;
        @SerializedName("contentImageMid")
        private String contentImageMid;
        /**
         * Category stays a raw string here, with no enum conversion, unlike TemplateData, which
         * runs the same key through CategoryAdapter.
         */
        @SerializedName("category")
        private String category;
        @SerializedName("localPath")
        private String localPath;
        @SerializedName("optional")
        private Optional optional;

        public final String getCategory() {
            return category;
        }

        public final String getLocalPath() {
            return localPath;
        }

        public final Optional getOptional() {
            return optional;
        }

        public final String getBgImage() {
            return bgImage;
        }

        public final String getContentImage() {
            return contentImage;
        }

        public final String getContentImageMid() {
            return contentImageMid;
        }

        public final void setCategory(String category) {
            this.category = category;
        }

        public final void setLocalPath(String localPath) {
            this.localPath = localPath;
        }

        public final void setOptional(Optional optional) {
            this.optional = optional;
        }

        public final void setBgImage(String bgImage) {
            this.bgImage = bgImage;
        }

        public final void setContentImage(String contentImage) {
            this.contentImage = contentImage;
        }

        public final void setContentImageMid(String contentImageMid) {
            this.contentImageMid = contentImageMid;
        }

        @Keep
        public final static class Optional {
            @SerializedName("photoFrameContentImage")
            private String photoFrameContentImage;
            /**
             * The JSON key "download" is stored as zipUrl, so the JSON and getZipUrl use different
             * names for the same value.
             */
            @SerializedName("download")
            private String zipUrl;

            public final String getPhotoFrameContentImage() {
                return photoFrameContentImage;
            }

            public final String getZipUrl() {
                return zipUrl;
            }

            public final void setPhotoFrameContentImage(String photoFrameContentImage) {
                this.photoFrameContentImage = photoFrameContentImage;
            }

            public final void setZipUrl(String zipUrl) {
                this.zipUrl = zipUrl;
            }
        }

    }
}
