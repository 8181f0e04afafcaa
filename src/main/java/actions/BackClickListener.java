/*
 * Sends the collage editor's top-bar back tap to the activity's onBackPressed, so the button and
 * the back key take one path.
 */
package actions;

import com.telnerex.magicwidgets.jigsaw.CollageEditorActivity;
import com.telnerex.magicwidgets.jigsaw.layout.TopBarLayout;

/** The collage editor's back button: the same as the back key (an open panel closes first). */
public final class BackClickListener implements TopBarLayout.OnBackClickListener {
    public final CollageEditorActivity activity;

    public BackClickListener(CollageEditorActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onBackClick() {
        activity.onBackPressed();
    }
}
