/*
 * Hosts ten tappable balloons while the whole layout bobs up and down without end. Construction
 * inflates mw_balloon_view and wires each click target in clickViewRes to onBalloonClicked with
 * its array index. It also gives the break animation view a BalloonRevealTask as its end callback.
 * A click hides the matching balloon and its click target, plays the break sound unless muted,
 * restarts the break animation from frame 0 and records the click. The bob animator is cancelled
 * on detach and restarted on reattach.
 */
package com.telnerex.magicwidgets.edit.release

import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.content.Context
import android.media.AudioAttributes
import android.media.MediaPlayer
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.animation.LinearInterpolator
import android.widget.ImageView
import androidx.constraintlayout.widget.ConstraintLayout
import app.zenbevan.PlayerCompletionListener
import app.overlay.BalloonRevealTask
import app.widget.edit.WidgetEditTracker
import com.telnerex.magicwidgets.R
import display.DensityUtils

class BalloonView(context: Context, attrs: AttributeSet) : ConstraintLayout(context, attrs) {

    companion object {
        /**
         * An extension declared in the companion so it can reach this instance's private members.
         */
        fun BalloonView.onBalloonClicked(index: Int, clickViewId: Int) {
            // Incremented before any view lookup, so each click counts even if a view is missing
            // from the layout.
            clickCount += 1
            // The index pairs click target i with balloon i, so clickViewRes and balloonViewRes
            // must keep the same length and order.
            findViewById<ImageView>(balloonViewRes[index])?.let {
                it.visibility = GONE
            }
            // A GONE view receives no clicks, so each click target fires at most once while
            // hidden.
            findViewById<View>(clickViewId)?.let {
                it.visibility = GONE
            }
            if (!DensityUtils.isMuted(context)) {
                // Each click creates its own player; create can return null, hence the safe call,
                // and the completion listener is given that same player.
                val clickPlayer = MediaPlayer.create(context, R.raw.mw_balloon_break)
                clickPlayer?.apply {
                    setVolume(1.0f, 1.0f)
                    setAudioAttributes(
                        AudioAttributes.Builder()
                            .setContentType(AudioAttributes.CONTENT_TYPE_MUSIC).build()
                    )
                    setOnCompletionListener(PlayerCompletionListener(clickPlayer))
                    start()
                }
            }
            // Setting frameIndex to 0 restarts the break animation even if one is already playing,
            // and making the view visible lets it draw again after hiding itself.
            brokenAnimation?.apply {
                frameIndex = 0
                visibility = VISIBLE
            }
            WidgetEditTracker.trackReleasePageClick("balloon")
        }
    }

    var clickCount = 0
    val clickViewRes: Array<Int> by lazy {
        arrayOf(
            R.id.click_balloon_1,
            R.id.click_balloon_2,
            R.id.click_balloon_3,
            R.id.click_balloon_4,
            R.id.click_balloon_5,
            R.id.click_balloon_6,
            R.id.click_balloon_7,
            R.id.click_balloon_8,
            R.id.click_balloon_9,
            R.id.click_balloon_10
        )
    }
    val balloonViewRes: Array<Int> by lazy {
        arrayOf(
            R.id.balloon_1,
            R.id.balloon_2,
            R.id.balloon_3,
            R.id.balloon_4,
            R.id.balloon_5,
            R.id.balloon_6,
            R.id.balloon_7,
            R.id.balloon_8,
            R.id.balloon_9,
            R.id.balloon_10
        )
    }

    private var brokenAnimation: BalloonBrokenAnimationView? = null
    private var bobAnimatorSet: AnimatorSet? = null

    init {
        LayoutInflater.from(context).inflate(R.layout.mw_balloon_view, this)
        clickViewRes.forEachIndexed { index, clickViewId ->
            findViewById<View>(clickViewId)?.let {
                it.setOnClickListener { onBalloonClicked(index, clickViewId) }
            }
        }
        // The reveal task is built with this view and runs once the break animation finishes and
        // hides itself.
        brokenAnimation = findViewById<BalloonBrokenAnimationView>(R.id.break_balloon_animation)?.also {
            it.animationEnd = BalloonRevealTask(this)
        }

        // 添加上下移动的动画
        val translationYAnimator = ObjectAnimator.ofFloat(this, View.TRANSLATION_Y, 0f, -100f, 0f).apply {
            duration = 2000 // 动画持续时间，单位：毫秒
            repeatCount = ObjectAnimator.INFINITE // 动画重复次数，-1表示无限循环
            interpolator = LinearInterpolator() // 动画插值器，这里使用线性插值
        }
        // 使用AnimatorSet来组合动画
        val animatorSet = AnimatorSet()
        // The set holds a single infinite animator, so sequential play just runs the bob; it
        // starts here, during construction.
        animatorSet.playSequentially(translationYAnimator)
        animatorSet.start()
        bobAnimatorSet = animatorSet
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // Restarts the bob after a detach cancelled it; the isStarted check avoids restarting the
        // run begun in init.
        bobAnimatorSet?.let { if (!it.isStarted) it.start() }
    }

    override fun onDetachedFromWindow() {
        // Cancelling keeps the infinite animator from running while the view is off the window.
        bobAnimatorSet?.cancel()
        super.onDetachedFromWindow()
    }

}
