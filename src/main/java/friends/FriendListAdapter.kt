/*
 * Shows the friend list as rows and keeps one row marked as selected. setUsers fills items and
 * picks the selection, onBindViewHolder draws each row from items and selectedUser, and a row tap
 * goes back through selectUser, which redraws every row and reports the change. Rows are drawn as
 * selected by object identity, so selectedUser must be one of the objects in items for its row to
 * show the mark.
 */
package friends

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.telnerex.magicwidgets.R
import com.telnerex.magicwidgets.retrofit.response.interaction.UserInfo

/**
 * The friends of the current user, one row each, with one of them selected. A row's tap selects
 * it; its delete button hands (position, user) to onItemClick. onSelectionChanged gets (position,
 * user, whether the list's tap made the change).
 */
class FriendListAdapter : RecyclerView.Adapter<UserViewHolder>() {

    /**
     * setUsers copies the given users into this list rather than keeping the caller's list, so
     * later changes to that list don't reach the rows.
     */
    val items: MutableList<UserInfo> = ArrayList()

    var selectedUser: UserInfo? = null
        private set

    var onItemClick: ((Any?, Any?) -> Unit)? = null

    var onSelectionChanged: ((Any?, Any?, Any?) -> Unit)? = null

    /**
     * Replaces the rows. The selection stays on the user of the same uid (the one selected
     * before, else selectId); without one the first row is selected.
     */
    fun setUsers(selectId: String?, users: List<UserInfo>?) {
        val keep = selectedUser?.uid ?: selectId
        items.clear()
        users?.let { items.addAll(it) }
        // Example: with selectedUser null and selectId "b", rows a, b, c select b; if no row has
        // uid "b", a is selected; with no rows the selection becomes null.
        selectedUser = items.firstOrNull { keep != null && it.uid == keep } ?: items.firstOrNull()
        notifyDataSetChanged()
    }

    fun selectUser(user: UserInfo?, byList: Boolean) {
        selectedUser = user
        notifyDataSetChanged()
        // The position is -1 when user is null or not in items; the full redraw is what clears the
        // mark from the previously selected row.
        onSelectionChanged?.invoke(items.indexOf(user), user, byList)
    }

    override fun getItemCount(): Int = items.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): UserViewHolder {
        return UserViewHolder(
            LayoutInflater.from(parent.context).inflate(R.layout.mw_interaction_friend_item, parent, false)
        )
    }

    override fun onBindViewHolder(holder: UserViewHolder, position: Int) {
        val user = items[position]
        holder.usernameView?.text = user.name ?: user.uid
        // A user equal by uid but a different instance from selectedUser is drawn unselected.
        holder.selectorView?.isSelected = user === selectedUser
        holder.divider?.visibility = if (position == items.size - 1) View.GONE else View.VISIBLE
        holder.itemView.setOnClickListener { selectUser(user, true) }
        holder.deleteButton?.setOnClickListener {
            // bindingAdapterPosition is read at tap time, so it follows moves since binding, and
            // is RecyclerView.NO_POSITION (-1) once the holder is no longer bound.
            onItemClick?.invoke(holder.bindingAdapterPosition, user)
        }
    }
}
