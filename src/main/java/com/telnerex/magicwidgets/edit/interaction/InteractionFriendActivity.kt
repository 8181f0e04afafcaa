/*
 * Lets the user pick one friend and returns that friend's uid to the caller. onCreate gets a
 * FriendViewModel and reads the preselected id from the intent. It then wires the toolbar close
 * item, pull-to-refresh, the friend RecyclerView with its click and selection actions, and the
 * confirm button. Finally it observes the view model's LiveData and fetches the list while the
 * loading view shows. The observers and actions receive the activity itself, and updateEmptyState
 * switches the no-friends image and text from the adapter's item count.
 */
package com.telnerex.magicwidgets.edit.interaction

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import analytics.PageTracker
import util.BundleUtils as Bundles
import app.quabeno.SwitchingObserver
import display.DensityUtils
import base.activity.BaseActivity
import com.telnerex.magicwidgets.R
import com.telnerex.magicwidgets.base.ui.LoadingView
import com.telnerex.magicwidgets.base.ui.MWToolbar
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.scwang.smart.refresh.layout.listener.OnRefreshListener
import friends.ActivityUpdateObserver
import friends.FriendListAdapter
import friends.FriendViewModel
import friends.InteractionResultObserver
import friends.MultiCaseObserver
import friends.SelectFriendAction
import friends.ShowDeleteDialogAction

class InteractionFriendActivity : BaseActivity() {

    /**
     * Built lazily on first use in onCreate; the confirm click reads its selectedUser.
     */
    val adapter by lazy { FriendListAdapter() }

    var loadingView: LoadingView? = null

    var refreshLayout: SmartRefreshLayout? = null

    var usernameView: TextView? = null

    var userIdView: TextView? = null

    var emptyImageView: ImageView? = null

    var emptyContentView: TextView? = null

    var confirmButton: TextView? = null

    /**
     * Stays null until onCreate assigns it; each use goes through ?., so calls made before then do
     * nothing.
     */
    var viewModel: FriendViewModel? = null

    /**
     * Taken from the launching intent and null if the extra is absent: the friend selected when the
     * list arrives. The confirm button returns the friend selected then.
     */
    var selectId: String ? = null

    /**
     * Shows the placeholder image and text when the adapter holds no items and hides both
     * otherwise; the icon and message are set each time they are shown.
     */
    fun updateEmptyState() {
        if (adapter.itemCount <= 0) {
            emptyImageView?.setImageResource(R.drawable.mw_icon_no_friend)
            emptyContentView?.setText(R.string.mw_no_friends)
            emptyImageView?.visibility = View.VISIBLE
            emptyContentView?.visibility = View.VISIBLE
        } else {
            emptyImageView?.visibility = View.GONE
            emptyContentView?.visibility = View.GONE
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.mw_interaction_friend_activity)
        // Because the provider is scoped to this activity, the same FriendViewModel instance
        // survives configuration changes.
        viewModel = ViewModelProvider(this).get(FriendViewModel::class.java)
        selectId = intent.getStringExtra("extra_select_id")
        findViewById<MWToolbar>(R.id.toolbar)?.apply {
            setTitle(R.string.mw_select_friend)
            // The single menu item finishes the activity without setting a result, so the caller
            // receives RESULT_CANCELED.
            setMenu(
                mutableListOf(
                    MWToolbar.MenuItem(
                        1, -1, R.drawable.mw_close_icon, -1, -1, { finish() }, true,
                        DensityUtils.dpToPx(this@InteractionFriendActivity, 15f)
                    )
                )
            )
        }

        loadingView = findViewById(R.id.mw_loading_view)
        refreshLayout = findViewById(R.id.refresh_layout)
        // Pull-to-refresh fetches the whole list again; the new list arrives through the
        // friendList observer registered below.
        refreshLayout?.setOnRefreshListener(OnRefreshListener {
            viewModel?.fetchFriendList(this)
        })
        usernameView = findViewById(R.id.mw_username)
        userIdView = findViewById(R.id.mw_user_id)
        emptyImageView = findViewById(R.id.mw_empty_image)
        emptyContentView = findViewById(R.id.mw_empty_content)

        // Item clicks and selection changes are handled by action objects that hold this activity.
        adapter.onItemClick = ShowDeleteDialogAction(this)
        adapter.onSelectionChanged = SelectFriendAction(this)
        findViewById<RecyclerView>(R.id.friend_list_rv)?.apply {
            layoutManager = LinearLayoutManager(
                this@InteractionFriendActivity,
                RecyclerView.VERTICAL,
                false
            )
            adapter = this@InteractionFriendActivity.adapter
        }
        findViewById<View>(R.id.add_friend_btn)?.apply {
            setOnClickListener {
                startActivity(
                    Intent(this@InteractionFriendActivity, InteractionAddFriendActivity::class.java)
                )
            }
        }
        confirmButton = findViewById(R.id.mw_confirm_btn)
        confirmButton?.let {
            it.setOnClickListener {
                val intent = Intent()
                // When no friend is selected the extra is null, yet the result is still RESULT_OK.
                intent.putExtra("extra_selected_friend_id", adapter.selectedUser?.uid)
                setResult(Activity.RESULT_OK, intent)
                finish()
            }
        }
        // With this activity as lifecycle owner, these observers get updates only while it is
        // started and are removed when it is destroyed.
        viewModel?.friendList?.observe(this, SwitchingObserver(this, 2))
        // This is the first fetch, made with the loading view shown; the refresh gesture repeats
        // the same call.
        viewModel?.fetchFriendList(this)
        loadingView?.show()
        viewModel?.deleteResult?.observe(this, InteractionResultObserver(this, 0))
        viewModel?.changeNameResult?.observe(this, MultiCaseObserver(this, 0))
        viewModel?.addFriendResult?.observe(this, ActivityUpdateObserver(this, 0))
    }

    override fun onStart() {
        super.onStart()
        // Logged in onStart, so the page is logged again each time the activity becomes visible.
        PageTracker.logPage(Bundles.of("page", "interactive_friend_page"))
    }

    companion object {
        const val DEFAULT_STATE2 = 0
    }
}
