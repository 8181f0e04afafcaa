/*
 * A base activity whose onCreate runs the framework setup, builds views through the subclass's
 * initViews, and then reports the screen as opened.
 */
package com.telnerex.magicwidgets.noticeus;

import android.os.Bundle;

import com.telnerex.magicwidgets.base.BaseActivity;

import magic.widgets.app.track.NoticeUsTracker;

public abstract class BaseNoticeUsActivity extends BaseActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initViews();
        NoticeUsTracker.onOpened();
    }

    public abstract void initViews();
}
