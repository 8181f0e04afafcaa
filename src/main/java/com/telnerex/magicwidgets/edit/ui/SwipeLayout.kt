/*
 * Moves the row by translationX only: the last child slides left by up to the bottom view's width,
 * and in PullOut mode the bottom view slides with it. onInterceptTouchEvent takes a horizontal
 * drag away from the children and hands it to onTouchEvent. onTouchEvent follows the finger from
 * the down position and snaps open or closed on release. Both handlers share downX, downY,
 * startOffset and dragging, and every change of position reports through setStatus.
 */
package com.telnerex.magicwidgets.edit.ui

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import android.view.ViewConfiguration
import android.widget.FrameLayout
import kotlin.math.abs

/**
 * A row that slides its surface (the last child) to the left to uncover a bottom view (added with
 * addBottomView, kept under the surface at the right edge). A tap that is no drag reaches the
 * single click listener, or closes an open row when clickToClose is set.
 */
class SwipeLayout @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    FrameLayout(context, attrs) {

    enum class ShowMode { LayDown, PullOut }

    enum class OpenStatus { Open, Close, Middle }

    interface SwipeListener {
        fun onDragStart()
        fun onDragEnd()
        fun onDragStop()
        fun onDragCancel()
        fun onLayoutOpened(layout: SwipeLayout)
        fun onLayoutClosed(layout: SwipeLayout)
    }

    /**
     * setStatus walks a copy, so a listener may change this list from onLayoutOpened or
     * onLayoutClosed; the drag callbacks walk the list directly.
     */
    val swipeListeners: MutableList<SwipeListener> = ArrayList()

    var showMode = ShowMode.LayDown
        private set

    var openStatus = OpenStatus.Close
        private set

    private var bottomView: View? = null
    private var clickToClose = false
    private var singleClickListener: OnClickListener? = null
    private val touchSlop = ViewConfiguration.get(context).scaledTouchSlop
    private var downX = 0f
    private var downY = 0f
    /**
     * The surface's translationX at the down event, so a drag on an open row continues from its
     * open position instead of jumping from zero.
     */
    private var startOffset = 0f
    private var dragging = false

    private val surfaceView: View?
        get() = if (childCount == 0) null else getChildAt(childCount - 1)

    /**
     * Zero until a bottom view is added and measured, which keeps drags from starting and makes
     * open() leave the surface at zero; a 120 px bottom view allows offsets from -120 to 0.
     */
    private val dragRange: Int
        get() = bottomView?.width ?: 0

    fun setShowMode(mode: ShowMode) {
        showMode = mode
    }

    /**
     * A view that already has a parent is only remembered, since adding it again would throw; a
     * new one goes to index 0 so it stays under the surface.
     */
    fun addBottomView(view: View) {
        if (view.parent == null) {
            addView(view, 0)
        }
        bottomView = view
    }

    fun setClickToClose(close: Boolean) {
        clickToClose = close
    }

    fun setOnSingleClickListener(listener: OnClickListener?) {
        singleClickListener = listener
    }

    fun open() {
        moveSurface(-dragRange.toFloat())
        setStatus(OpenStatus.Open)
    }

    fun close() {
        moveSurface(0f)
        setStatus(OpenStatus.Close)
    }

    private fun moveSurface(offset: Float) {
        surfaceView?.translationX = offset
        // LayDown leaves the bottom view in place; PullOut slides it in with the surface.
        if (showMode == ShowMode.PullOut) {
            // At offset 0 the bottom view is shifted its own width to the right; with width 120
            // and offset -30 it is shifted 90, and fully open it is at its laid-out place.
            bottomView?.translationX = dragRange + offset
        }
    }

    private fun setStatus(status: OpenStatus) {
        if (openStatus == status) return
        openStatus = status
        for (listener in ArrayList(swipeListeners)) {
            if (status == OpenStatus.Open) listener.onLayoutOpened(this)
            if (status == OpenStatus.Close) listener.onLayoutClosed(this)
        }
    }

    override fun onInterceptTouchEvent(ev: MotionEvent): Boolean {
        when (ev.actionMasked) {
            MotionEvent.ACTION_DOWN -> {
                downX = ev.x
                downY = ev.y
                // Recorded here as well, because once a child takes the down event onTouchEvent
                // never sees it.
                startOffset = surfaceView?.translationX ?: 0f
                dragging = false
            }
            MotionEvent.ACTION_MOVE -> {
                val dx = ev.x - downX
                // Requiring the horizontal move to beat the vertical one leaves vertical scrolls
                // to the parent; the parent is then barred from intercepting for the rest of the
                // gesture.
                if (!dragging && abs(dx) > touchSlop && abs(dx) > abs(ev.y - downY) && dragRange > 0) {
                    dragging = true
                    parent?.requestDisallowInterceptTouchEvent(true)
                    swipeListeners.forEach { it.onDragStart() }
                }
            }
        }
        return dragging
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        when (event.actionMasked) {
            MotionEvent.ACTION_DOWN -> {
                downX = event.x
                downY = event.y
                startOffset = surfaceView?.translationX ?: 0f
                dragging = false
                return true
            }
            MotionEvent.ACTION_MOVE -> {
                val dx = event.x - downX
                // There is no vertical test here; a drag already started by the intercept keeps
                // dragging set, so onDragStart is not fired twice.
                if (!dragging && abs(dx) > touchSlop && dragRange > 0) {
                    dragging = true
                    swipeListeners.forEach { it.onDragStart() }
                }
                if (dragging) {
                    // From an open 120 px row (startOffset -120), dx 50 gives -70, and dx -40
                    // clamps at -120.
                    moveSurface((startOffset + dx).coerceIn(-dragRange.toFloat(), 0f))
                    setStatus(OpenStatus.Middle)
                }
                return true
            }
            MotionEvent.ACTION_UP -> {
                if (dragging) {
                    dragging = false
                    swipeListeners.forEach { it.onDragEnd() }
                    // Past half of the bottom view's width the row stays open.
                    if (-(surfaceView?.translationX ?: 0f) > dragRange / 2f) open() else close()
                    swipeListeners.forEach { it.onDragStop() }
                } else if (clickToClose && openStatus == OpenStatus.Open) {
                    close()
                } else {
                    singleClickListener?.onClick(this)
                }
                return true
            }
            MotionEvent.ACTION_CANCEL -> {
                if (dragging) {
                    dragging = false
                    swipeListeners.forEach { it.onDragCancel() }
                    if (openStatus == OpenStatus.Middle) close()
                }
                return true
            }
        }
        return super.onTouchEvent(event)
    }
}
