/*
 * Holds the views of one user row: a delete button, a username, a selector icon and a divider, all
 * looked up once when the holder is built. The selector is made non-focusable, disabled and
 * non-clickable, so it does not take the row's taps.
 */
package friends;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.telnerex.magicwidgets.R;
import com.telnerex.magicwidgets.retrofit.response.interaction.UserInfo;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

public final class UserViewHolder extends RecyclerView.ViewHolder {

    /**
     * Callback taking an Integer and a UserInfo, set by the owner; nothing in this class invokes
     * it.
     */
    public Function2<? super Integer, ? super UserInfo, Unit> onAction;

    public final TextView deleteButton;
    public final TextView usernameView;
    public final ImageView selectorView;
    public final View divider;

    public UserViewHolder(View itemView) {
        super(itemView);
        deleteButton = (TextView) itemView.findViewById(R.id.mw_delete_btn);
        usernameView = (TextView) itemView.findViewById(R.id.mw_username);
        selectorView = (ImageView) itemView.findViewById(R.id.mw_selector);
        divider = itemView.findViewById(R.id.line);

        // Layouts without this id give null, so every change to the selector is guarded.
        if (selectorView != null) {
            selectorView.setFocusable(false);
        }
        if (selectorView != null) {
            selectorView.setEnabled(false);
        }
        if (selectorView != null) {
            selectorView.setClickable(false);
        }
    }
}
