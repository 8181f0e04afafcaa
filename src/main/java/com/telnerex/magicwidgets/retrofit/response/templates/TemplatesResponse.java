/*
 * Gson model for one page of widget templates, where size, current, total and pages carry the
 * paging numbers and records holds the Template entries. Many Template fields pass through
 * adapters in the convert package that normalize server values on the way in. Those adapters turn
 * "nil" text into an empty string, hex strings into ARGB ints, timestamps into Dates, and 0/1
 * numbers or booleans into flags. They also turn color arrays into a GradientSpec looked up in
 * PaletteRegistry and a numeric type into a WidgetStyle. Fields the JSON omits keep their Java
 * defaults: null, 0 or false.
 */
package com.telnerex.magicwidgets.retrofit.response.templates;

import androidx.annotation.Keep;

import com.telnerex.magicwidgets.retrofit.response.templates.convert.BooleanAdapter;
import com.telnerex.magicwidgets.retrofit.response.templates.convert.ColorTypeAdapter;
import com.telnerex.magicwidgets.retrofit.response.templates.convert.DateTypeAdapter;
import com.telnerex.magicwidgets.retrofit.response.templates.convert.FontTypeAdapter;
import com.telnerex.magicwidgets.retrofit.response.templates.convert.GradientColorAdapter;
import com.telnerex.magicwidgets.retrofit.response.templates.convert.ReverseBooleanAdapter;
import com.telnerex.magicwidgets.retrofit.response.templates.convert.StringAdapter;
import com.telnerex.magicwidgets.retrofit.response.templates.convert.WidgetStyle2Adapter;

import com.google.gson.annotations.JsonAdapter;
import com.google.gson.annotations.SerializedName;

import java.util.Date;
import java.util.List;

import app.model2.WidgetStyle;
import gradient.GradientSpec;

@Keep
public class TemplatesResponse {

    @SerializedName("size")
    public int pageSize;
    @SerializedName("current")
    public int curPage;
    @SerializedName("total")
    public int total;
    @SerializedName("pages")
    public int totalPages;
    @SerializedName("records")
    public List<Template> templates;

    @Keep
    public static class Template {
        @SerializedName("id")
        public long id;

        /**
         * Empty text and "nil" in any letter case both arrive here as an empty string, while a
         * JSON null stays null.
         */
        @JsonAdapter(StringAdapter.class)
        @SerializedName("text")
        public String text;
        /**
         * The "theme" hex string becomes an ARGB int: a JSON null gives 0, and a value that fails
         * to parse gives 0xFFFFFFFF.
         */
        @JsonAdapter(ColorTypeAdapter.class)
        @SerializedName("theme")
        public int textColor;
        @SerializedName("contentImage")
        public String bgImage;
        @SerializedName("contentImageEn")
        public String bgImageEn;
        @SerializedName("contentImageMid")
        public String bgImageMid;
        @SerializedName("contentImageMidEn")
        public String bgImageMidEn;
        @SerializedName("localPath")
        public String localPath;
        @SerializedName("originalContentImage")
        public String originalBgImage;

        /**
         * Dates must match the "yyyy-MM-dd HH:mm:ss" pattern; text in any other shape leaves the
         * field null.
         */
        @JsonAdapter(DateTypeAdapter.class)
        @SerializedName("createTime")
        public Date createTime;

        @JsonAdapter(DateTypeAdapter.class)
        @SerializedName("updateTime")
        public Date updateTime;

        @JsonAdapter(DateTypeAdapter.class)
        @SerializedName("countTime")
        public Date countTime;

        /**
         * Inverted on read: "countTimeType": true sets isCountDown to false and false sets it to
         * true, while a JSON null gives false.
         */
        @JsonAdapter(ReverseBooleanAdapter.class)
        @SerializedName("countTimeType")
        public boolean isCountDown;

        /**
         * Accepts a boolean or a number, so "vipWidget": 1 gives true and 0 gives false.
         */
        @SerializedName("vipWidget")
        @JsonAdapter(BooleanAdapter.class)
        public boolean isVipWidget;

        @SerializedName("weight")
        public int weight;

        @SerializedName("zhPreview")
        public String zhPreview;
        @SerializedName("enPreview")
        public String enPreview;
        @SerializedName("zhMediumPreview")
        public String zhMediumPreview;
        @SerializedName("enMediumPreview")
        public String enMediumPreview;
        /**
         * Keeps the font name only when FontManager.isBuiltinFont accepts it; any other name is
         * read as null.
         */
        @JsonAdapter(FontTypeAdapter.class)
        @SerializedName("font")
        public String font;
        @JsonAdapter(GradientColorAdapter.class)
        @SerializedName("textColors")
        public GradientSpec fontColor;
        @JsonAdapter(GradientColorAdapter.class)
        @SerializedName("backgroundColors")
        public GradientSpec bgColor;
        @JsonAdapter(DateTypeAdapter.class)
        @SerializedName("formerlyTime")
        public Date formerlyTime;
        /**
         * A numeric "type" that matches no WidgetStyle code becomes WidgetStyle.Not_FOUND, whereas
         * a non-numeric value gives null.
         */
        @JsonAdapter(WidgetStyle2Adapter.class)
        @SerializedName("type")
        public WidgetStyle widgetStyle;
        @SerializedName("optional")
        public Optional optional;

        @Keep
        public static class Optional {
            @SerializedName("gifFrameCount")
            public int gifFrameCount;
            @SerializedName("photoFrameContentImage")
            public String photoFramePreviewImage;
            @SerializedName("download")
            public String photoFrameZipUrl;

        }

    }

}
