/*
 * On confirm, reads the typed uid, trims it and, when text is left, asks FriendViewModel to add
 * that friend and closes the page. Nothing waits for the answer here.
 */
package com.telnerex.magicwidgets.edit.interaction

import android.os.Bundle
import android.text.TextUtils
import android.widget.EditText
import android.widget.TextView
import androidx.lifecycle.ViewModelProvider
import base.activity.BaseActivity
import com.telnerex.magicwidgets.R
import friends.FriendViewModel

/**
 * Adds a friend by the uid the friend copied from their own friend page. The answer reaches the
 * friend page through FriendViewModel's shared addFriendResult, so this page closes once it is sent.
 */
class InteractionAddFriendActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.mw_interaction_add_friend_activity)
        // The view model comes from this activity's own ViewModelProvider.
        val viewModel = ViewModelProvider(this).get(FriendViewModel::class.java)
        val input = findViewById<EditText>(R.id.mw_input)
        findViewById<TextView>(R.id.mw_confirm_btn)?.setOnClickListener {
            val uid = input?.text?.toString()?.trim().orEmpty()
            // Blank or whitespace-only input is ignored and the page stays open. A missing input
            // field reads as empty through orEmpty.
            if (!TextUtils.isEmpty(uid)) {
                viewModel.addFriend(uid)
                finish()
            }
        }
    }
}
