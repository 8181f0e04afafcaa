/*
 * Hosts the layers in decorations and draws each one rotated about its centre, with a border and
 * corner handles when it is selected. Touches on the selected layer become dragging, pinch
 * scaling, rotating and scaling through the corner handle, deletion and taps. A press decides the
 * touch target once, from the handle rects and the layer bounds; later move events act on that
 * target and the release resets it. Each change is made on the layer's own fields and
 * configuration, followed by invalidate to redraw. Taps are timed with a main-looper handler and
 * tapRunnable, and the listeners are told when a layer is removed and when each gesture ends.
 */
package app.editor

import android.content.Context
import android.graphics.BlurMaskFilter
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.PointF
import android.os.Handler
import android.os.Looper
import android.view.MotionEvent
import android.view.View
import androidx.appcompat.widget.m1_2
import logging.Logger
import display.DensityUtils
import widget3.WidgetSize
import kotlin.math.abs
import kotlin.math.acos
import kotlin.math.pow
import kotlin.math.sqrt

class DecoratorView(context: Context) : View(context, null, 0) {
    private var userWidgetSize: WidgetSize? = null

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        decorations.forEach { decor ->
            if (decor.enabled && decor.context != null) {
                // Rotating the canvas about the layer centre draws bounds, handles and content
                // rotated while their coordinates stay unrotated; the restore undoes the rotation
                // before the next layer.
                val cnt = canvas.save()
                canvas.rotate(decor.configuration.rotation, decor.centerX, decor.centerY)
                if (decor.selected && decor.showBorder) {
                    // The border is stroked twice: first a 2 dp translucent black stroke with an
                    // outer blur as a shadow, then a 2.4 dp stroke in the layer colour on top.
                    decor.strokePaint.also {
                        it.color = decor.color
                        val width = DensityUtils.dpToPx(decor.context!!, 2f).toFloat()
                        it.strokeWidth = width
                        it.color = Color.parseColor("#33000000")
                        it.maskFilter = BlurMaskFilter(width, BlurMaskFilter.Blur.OUTER)
                        val bounds = decor.bounds
                        canvas.drawRect(bounds, it)
                        it.maskFilter = null
                        it.color = decor.color
                        it.strokeWidth = DensityUtils.dpToPx(decor.context!!, 2.4f).toFloat()
                        canvas.drawRect(bounds, it)
                    }
                    val bounds = decor.bounds
                    decor.drawHandle(canvas, bounds, DecorHandle.ANCHOR_ROTATE)
                    decor.drawHandle(canvas, bounds, DecorHandle.ANCHOR_DELETE)
                }
                // Content is drawn after the border and handles, so it paints over them where they
                // overlap.
                decor.drawContent(canvas)
                canvas.restoreToCount(cnt)
            }
        }
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        // Each layer takes the new view size and rebuilds its pixel size and centre from its
        // stored ratios.
        decorations.forEach { decor ->
            decor.width = w.toFloat()
            decor.height = h.toFloat()
            decor.recalculate()
        }
    }

    var selectedHandle: DecorHandle? = null

    /**
     * Drives the rotate handle. The touch point sets both the scale and the angle, each measured
     * against the top-right corner of the unrotated box around the centre.
     */
    private fun rotateToAngle(x: Float, y: Float, isScale: Boolean) {
        val centerX = this.selectedHandle?.centerX ?: 0f
        val centerY = this.selectedHandle?.centerY ?: 0f
        val endX = centerX + (selectedHandle?.scaledWidth ?: 0f) / 2
        val endY = centerY - (selectedHandle?.scaledHeight ?: 0f) / 2
        // leg is the half-diagonal of the current box. For a 200 by 100 box it is about 111.8, and
        // a touch 223.6 px from the centre gives a scale of 2.
        val leg = sqrt((centerX - endX).toDouble().pow(2.0) + (centerY - endY).toDouble().pow(2.0)).toFloat()
        val currentAnchorY = sqrt((centerX - x).toDouble().pow(2.0) + (centerY - y).toDouble().pow(2.0)).toFloat()

        val legHandle = sqrt((endX - x).toDouble().pow(2.0) + (endY - y).toDouble().pow(2.0)).toFloat()

        // The ratio is taken against the current size, and applyScale multiplies it into the
        // stored scale.
        val scale = currentAnchorY / leg

        this.selectedHandle?.applyScale(scale)

        // Which side of the line from the centre to the rotate corner the touch lies on
        val normalX = -(endY - centerY)
        val normalY = endX - centerX
        // The test is the dot product of the normal with the vector from the centre to the touch;
        // a positive value gives a positive angle.
        val sign =
            if (0f < normalY * y + normalX * x + -(centerY * normalY + centerX * normalX)) {
                1f
            } else {
                -1f
            }

        // The law of cosines on the triangle of centre, corner and touch gives the angle at the
        // centre between the corner and the touch.
        val angle = sign * (Math.toDegrees(
            acos(
                ((currentAnchorY.toDouble().pow(2.0) + leg.toDouble().pow(2.0)) - legHandle.toDouble().pow(2.0)) / (2 * leg * currentAnchorY)
            )
        ).toFloat())

        // acos gives NaN when a side is zero or when rounding pushes its argument outside -1 to 1.
        // The rotation then stays as it was, though the scale above has already been applied.
        if (angle.isNaN()) {
            return
        }
        var value = angle

        // Angles within 5 degrees of 0, 90, 180, -90 or -180 snap to that value, so 87 becomes 90.
        if (value > -5f && value < 5f) {
            value = 0f
        }
        if (value > 85f && value < 95f) {
            value = 90f
        }
        if (value > 175f && value < 185f) {
            value = 180f
        }
        if (value > -185f && value < -175f) {
            value = -180f
        }
        if (value > -95f && value < -85f) {
            value = -90f
        }
        selectedHandle?.configuration?.rotation = value
        invalidate()
    }

    /**
     * Read once, on first use, from the platform's scaled touch slop.
     */
    private val mTouchSlop by lazy(TouchSlop(context))
    private var touchDownX = 0f
    private var touchDownY = 0f
    private var lastX = 0f
    private var lastY = 0f
    private var moved = false
    private var lastDistance = 0f


    private var lastTapTime = 0L
    private var doubleTap = false

    override fun onTouchEvent(event: MotionEvent): Boolean {
        // With no selected layer, touches go to the default View handling.
        if (selectedHandle?.selected != true) return super.onTouchEvent(event)

        var x = event.x
        var y = event.y
        // Coordinates are kept inside the view: negative values become 10, and values past the
        // size minus 10 are capped, so in a 500 px wide view x never exceeds 490.
        if (x < 0f) x = 10f
        if (x > width - MARGIN_VALUE) x = (width - MARGIN_VALUE).toFloat()
        if (y < 0f) y = 10f
        if (y > height - MARGIN_VALUE) y = (height - MARGIN_VALUE).toFloat()
        return when (event.actionMasked) {
            MotionEvent.ACTION_DOWN -> {
                // Stops the parent from taking over the gesture while a layer is being edited.
                parent.requestDisallowInterceptTouchEvent(true)
                touchDownX = x
                touchDownY = y
                val handle = selectedHandle
                if (handle != null) {
                    val delete = handle.getIcon(DecorHandle.ANCHOR_DELETE)
                    // Hits are checked in order: delete icon, then rotate icon, then layer bounds.
                    // The icon rects follow the rotation through getRotatedRect, while the body
                    // test uses the unrotated bounds. An icon that is not loaded gives a zero-size
                    // rect.
                    if (handle.getRotatedRect(DecorHandle.anchorRect(handle.bounds, DecorHandle.ANCHOR_DELETE, delete?.intrinsicWidth ?: 0, delete?.intrinsicHeight ?: 0)).contains(x, y)) {
                        touchTarget = TOUCH_TARGET_DELETE
                    } else {
                        val rotate = handle.getIcon(DecorHandle.ANCHOR_ROTATE)
                        if (handle.getRotatedRect(DecorHandle.anchorRect(handle.bounds, DecorHandle.ANCHOR_ROTATE, rotate?.intrinsicWidth ?: 0, rotate?.intrinsicHeight ?: 0)).contains(x, y)) {
                            touchTarget = TOUCH_TARGET_ROTATE
                        } else if (handle.bounds.contains(x, y)) {
                            touchTarget = TOUCH_TARGET_BODY
                        } else {
                            touchTarget = TOUCH_TARGET_NONE
                        }
                    }
                }
                true
            }

            MotionEvent.ACTION_POINTER_DOWN -> {
                // A second finger on the body switches to pinch scaling, starting from the current
                // finger distance.
                lastDistance = getPointerDistance(event)
                if (touchTarget == TOUCH_TARGET_BODY) {
                    touchTarget = TOUCH_TARGET_SCALE
                }
                true
            }

            MotionEvent.ACTION_MOVE -> {
                // Nothing moves until the pointer has left the slop square around the press point;
                // after that, moved stays true until release.
                if (touchTarget != TOUCH_TARGET_NONE && !(abs(x - touchDownX) < mTouchSlop && abs(y - touchDownY) < mTouchSlop)) {
                    moved = true
                    when (touchTarget) {
                        TOUCH_TARGET_BODY -> {
                            // Deltas are taken from the previous event, which the also block below
                            // records.
                            val dx = x - lastX
                            val dy = y - lastY
                            val handle = selectedHandle
                            if (handle != null) {
                                handle.centerX += dx
                                // The ratios are updated along with the centre, so a later resize
                                // keeps the layer where it was dragged; the positive-size checks
                                // avoid dividing by zero.
                                if (handle.width > 0) {
                                    handle.configuration.centerXRatio = handle.centerX / handle.width
                                }
                                handle.centerY += dy
                                if (handle.height > 0) {
                                    handle.configuration.centerYRatio = handle.centerY / handle.height
                                }
                                invalidate()
                            }
                        }

                        TOUCH_TARGET_ROTATE -> {
                            rotateToAngle(x, y, true)
                        }

                        TOUCH_TARGET_SCALE -> {
                            val distance = getPointerDistance(event)
                            if (lastDistance != 0f) {
                                // Each step scales by the change since the last event, so fingers
                                // moving from 200 to 220 px apart give 1.1. A zero last distance,
                                // as when fewer than two pointers are down, skips the step.
                                val scale = distance / lastDistance
                                lastDistance = distance
                                if (!scale.isNaN() && !scale.isInfinite() && scale != 0f) {
                                    selectedHandle?.applyScale(scale)
                                    invalidate()
                                }
                            }

                        }

                        else -> {}
                    }
                }
                true
            }

            MotionEvent.ACTION_POINTER_UP -> {
                true
            }

            MotionEvent.ACTION_CANCEL, MotionEvent.ACTION_UP, MotionEvent.ACTION_OUTSIDE -> {
                Logger.e("decoration", "target=$touchTarget,doubleClick=${System.currentTimeMillis() - lastTapTime}")
                when (touchTarget) {
                    // A release away from the layer posts the tap runnable at once, with doubleTap
                    // cleared.
                    TOUCH_TARGET_NONE -> {
                        doubleTap = false
                        handler.removeCallbacks(tapRunnable)
                        handler.post(tapRunnable)
                    }

                    TOUCH_TARGET_BODY -> {
                        // Two body taps less than 345 ms apart count as a double tap and are
                        // posted at once. A single tap is posted after 345 ms, so a following tap
                        // can remove and replace it.
                        if (!moved) {
                            tapPoint.set(x, y)
                            doubleTap = System.currentTimeMillis() - lastTapTime < 345
                            lastTapTime = System.currentTimeMillis()
                            handler.removeCallbacks(tapRunnable)
                            if (doubleTap) {
                                handler.post(tapRunnable)
                            } else {
                                handler.postDelayed(tapRunnable, 345)
                            }
                        }
                    }

                    TOUCH_TARGET_ROTATE -> {
                        // Applies the release position once more.
                        rotateToAngle(x, y, false)
                    }

                    TOUCH_TARGET_DELETE -> {
                        // A press on the delete icon removes the selected layer only when it is
                        // released without moving, and the selection is cleared first.
                        if (!moved) {
                            selectedHandle?.let {
                                if (it == selectedHandle) {
                                    selectedHandle = null
                                }
                                if (decorations.contains(it)) {
                                    decorations.remove(it)
                                    decoratorListener?.onOpened(this)
                                    invalidate()
                                }
                            }
                        }
                    }

                    else -> {}
                }

                // Each end of gesture notifies onClosed and resets the state for the next press.
                decoratorListener?.onClosed(this)
                moved = false
                touchTarget = TOUCH_TARGET_NONE
                invalidate()
                true
            }
            else -> {
                true
            }
        }.also {
            // Recorded for every event, so the next body drag step measures from here.
            lastX = x
            lastY = y

        }

    }

    private var touchTarget: Int = TOUCH_TARGET_NONE

    private val tapRunnable = m1_2(this, 17)

    /**
     * Bound to the main looper, so posted tap runnables run on the UI thread.
     */
    private val handler = Handler(Looper.getMainLooper())

    /**
     * Point of the last body tap, set on release.
     */
    private val tapPoint = PointF()

    fun setOnDecoratorListener(listener: LayerListener) {
        decoratorListener = listener
    }

    @JvmField var decoratorListener: LayerListener? = null
    @JvmField var sourceReadyListener: EditPanel? = null

    // DecorHandle registry
    val decorations = ArrayList<DecorHandle>()

    /**
     * Runs once a tap has ended (the tap runnable, at once for a double tap, else after 345 ms): a
     * tap on the selected layer's body goes to the layer as a tap at that point (a text layer then
     * opens its text for editing). The point is used once.
     */
    fun performTap() {
        val handle = selectedHandle
        if (handle != null && handle.bounds.contains(tapPoint.x, tapPoint.y)) {
            handle.handleTouch(tapPoint.x, tapPoint.y, true)
        }
        tapPoint.set(-1f, -1f)
    }

    fun setOnSourceReadyListener(listener: EditPanel) {
        sourceReadyListener = listener
    }

    fun setWidgetSize(widgetSize: WidgetSize) {
        this.userWidgetSize = widgetSize
    }

    fun getWidgetSize() = this.userWidgetSize

    companion object {
        private const val MARGIN_VALUE = 10
        const val TOUCH_TARGET_NONE = 1
        const val TOUCH_TARGET_DELETE = 2
        const val TOUCH_TARGET_ROTATE = 3
        private const val TOUCH_TARGET_SCALE = 4
        private const val TOUCH_TARGET_BODY = 9

        /**
         * Gives the distance in pixels between the first two pointers, or 0 when fewer than two
         * are down.
         */
        fun getPointerDistance(motionEvent: MotionEvent): Float {
            if (motionEvent.pointerCount < 2) {
                return 0f
            }
            return sqrt(
                (motionEvent.getX(0) - motionEvent.getX(1)).toDouble().pow(2.0) + (motionEvent.getY(0) - motionEvent.getY(1)).let { it * it }
            ).toFloat()
        }
    }

}
