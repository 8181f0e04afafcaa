package com.telnerex.magicwidgets.retrofit.response.templates;

import androidx.annotation.Keep;

import com.telnerex.magicwidgets.retrofit.request.general.GeneralResponse;

import h8.b_2;

@Keep
public class RecommendTemplatesResponse extends GeneralResponse {
    /**
     * Public field that stays null unless set.
     */
    @b_2("result")
    public RecommendTemplatesResult result;
}
