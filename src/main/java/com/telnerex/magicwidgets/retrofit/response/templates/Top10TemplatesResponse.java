package com.telnerex.magicwidgets.retrofit.response.templates;

import androidx.annotation.Keep;

import h8.b_2;

/**
 * One paged TemplatesResponse per category. Each field stays null unless set, so check it before
 * use.
 */
@Keep
public class Top10TemplatesResponse {

    @b_2("text")
    public TemplatesResponse texts;
    @b_2("clock")
    public TemplatesResponse clock;
    @b_2("schedule")
    public TemplatesResponse schedule;
    @b_2("calendar")
    public TemplatesResponse calendar;
    /**
     * Several keys differ from the field names: counttime, img, group, everydaySaying and lover
     * map to timer, image, combination, mimeTec and loverAvatar.
     */
    @b_2("counttime")
    public TemplatesResponse timer;
    @b_2("constellation")
    public TemplatesResponse constellation;
    @b_2("drink")
    public TemplatesResponse drink;
    @b_2("history")
    public TemplatesResponse history;
    @b_2("task")
    public TemplatesResponse task;
    @b_2("astronomy")
    public TemplatesResponse astronomy;
    @b_2("img")
    public TemplatesResponse image;
    @b_2("gif")
    public TemplatesResponse gif;
    @b_2("group")
    public TemplatesResponse combination;
    @b_2("photoFrame")
    public TemplatesResponse photoFrame;
    @b_2("everydaySaying")
    public TemplatesResponse mimeTec;

    @b_2("dashboard")
    public TemplatesResponse dashboard;
    @b_2("lover")
    public TemplatesResponse loverAvatar;

    @b_2("mood")
    public TemplatesResponse mood;

    @b_2("panel")
    public TemplatesResponse panel;

    @b_2("shortcut")
    public TemplatesResponse shortcut;

    @b_2("version")
    public long version;
}
