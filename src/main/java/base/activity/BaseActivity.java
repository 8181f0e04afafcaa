package base.activity;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Adds nothing yet. Subclasses that override onCreate must still call super.
 */
public class BaseActivity extends com.telnerex.magicwidgets.base.BaseActivity {
    public static final int DEFAULT_STATE = 0;

    /** The state of the app's screens when a widget opens one (read as it builds the intent). */
    public static int state = DEFAULT_STATE;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }


}
