package app.main;

import android.view.View;

import androidx.activity.f_2;

public final class MoreClickListener implements View.OnClickListener {


    @Override
    public final void onClick(View v) {
        // Only records the home page more button click. The view is not read.
        f_2.i("home_page", "btn_more");
    }
}
