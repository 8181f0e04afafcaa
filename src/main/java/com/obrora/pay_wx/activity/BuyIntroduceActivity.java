/*
 * A static information screen: it inflates its layout and wires the close button to finish(). It
 * keeps no other state and returns no result. Any way of leaving the page simply ends it, so the
 * caller learns nothing from it.
 */
package com.obrora.pay_wx.activity;

import android.os.Bundle;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import com.telnerex.magicwidgets.R;

/** What the WeChat VIP membership gives and how buying and renewing it works. */
public class BuyIntroduceActivity extends AppCompatActivity {

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.wxp_activity_buy_introduce);
        findViewById(R.id.wxp_introduce_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
