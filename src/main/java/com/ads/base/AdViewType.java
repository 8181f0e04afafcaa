package com.ads.base;

public enum AdViewType {
    TYPE_SMALL_3x1, // 小图 3:1
    TYPE_SMALL_2_5x1, // 小图 2.5:1
    TYPE_SMALL_2x1, // 小图 2:1
    TYPE_LIST_NO_MARGIN, // 图文广告，无留白
    TYPE_LIST, // 列表 图文广告，有留白
    TYPE_MIDDLE_1x1, // 1:1
    TYPE_MATCH_SCREEN_V, // 竖版-全屏
}
