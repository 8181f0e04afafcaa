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

import h8.a_2;
import h8.b_2;

import java.util.Date;
import java.util.List;

import app.model2.WidgetStyle;
import gradient.GradientSpec;

/**
 * Paged template list. Its page keys (size, current, total, pages) differ from those in
 * RecommendTemplatesResult.
 */
@Keep
public class TemplatesResponse {

    @b_2("size")
    public int pageSize;
    @b_2("current")
    public int curPage;
    @b_2("total")
    public int total;
    @b_2("pages")
    public int totalPages;
    @b_2("records")
    public List<Template> templates;

    @Keep
    public static class Template {
        @b_2("id")
        public long id;

        /**
         * StringAdapter turns empty or "nil" text into an empty string.
         */
        @a_2(StringAdapter.class)
        @b_2("text")
        public String text;
        /**
         * ColorTypeAdapter reads the theme string. A null theme gives 0, and unparseable text
         * gives 0xFFFFFFFF.
         */
        @a_2(ColorTypeAdapter.class)
        @b_2("theme")
        public int textColor;
        /**
         * Here bgImage takes contentImage, while originalContentImage goes to originalBgImage.
         */
        @b_2("contentImage")
        public String bgImage;
        @b_2("contentImageEn")
        public String bgImageEn;
        @b_2("contentImageMid")
        public String bgImageMid;
        @b_2("contentImageMidEn")
        public String bgImageMidEn;
        @b_2("localPath")
        public String localPath;
        @b_2("originalContentImage")
        public String originalBgImage;

        @a_2(DateTypeAdapter.class)
        @b_2("createTime")
        public Date createTime;

        @a_2(DateTypeAdapter.class)
        @b_2("updateTime")
        public Date updateTime;

        @a_2(DateTypeAdapter.class)
        @b_2("countTime")
        public Date countTime;

        /**
         * Stored inverted: a true countTimeType makes isCountDown false, and null gives false.
         */
        @a_2(ReverseBooleanAdapter.class)
        @b_2("countTimeType")
        public boolean isCountDown;

        @b_2("vipWidget")
        @a_2(BooleanAdapter.class)
        public boolean isVipWidget;

        @b_2("weight")
        public int weight;

        @b_2("zhPreview")
        public String zhPreview;
        @b_2("enPreview")
        public String enPreview;
        @b_2("zhMediumPreview")
        public String zhMediumPreview;
        @b_2("enMediumPreview")
        public String enMediumPreview;
        /**
         * FontTypeAdapter keeps only built-in font names; any other name leaves font null.
         */
        @a_2(FontTypeAdapter.class)
        @b_2("font")
        public String font;
        /**
         * GradientColorAdapter writes colors as #RRGGBB, so alpha is dropped on write.
         */
        @a_2(GradientColorAdapter.class)
        @b_2("textColors")
        public GradientSpec fontColor;
        @a_2(GradientColorAdapter.class)
        @b_2("backgroundColors")
        public GradientSpec bgColor;
        @a_2(DateTypeAdapter.class)
        @b_2("formerlyTime")
        public Date formerlyTime;
        /**
         * An unmatched type code gives WidgetStyle.Not_FOUND, while an exception during the read
         * gives null.
         */
        @a_2(WidgetStyle2Adapter.class)
        @b_2("type")
        public WidgetStyle widgetStyle;
        @b_2("optional")
        public Optional optional;

        @Keep
        public static class Optional {
            @b_2("gifFrameCount")
            public int gifFrameCount;
            @b_2("photoFrameContentImage")
            public String photoFramePreviewImage;
            @b_2("download")
            public String photoFrameZipUrl;

        }

    }

}
