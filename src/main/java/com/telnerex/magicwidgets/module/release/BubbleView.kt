/*
 * Draws a staggered grid of bubble images that the user pops by tapping, and records which cells
 * are popped and which image each one shows. The cell side comes from either a column count (width
 * divided by columns) or a line count (height divided by lines). Each onDraw pass rebuilds
 * cellIndexMap from the current canvas size, and onTouchEvent hit-tests it to pop a cell into
 * deflatedPosMap. Popped state leaves and returns as "row-col=imageIndex" strings. When every
 * drawn cell is popped, a delayed redraw with clickedDeflated set empties the map.
 */
package com.telnerex.magicwidgets.module.release

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Rect
import android.graphics.drawable.BitmapDrawable
import android.media.AudioAttributes
import android.media.MediaPlayer
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import com.telnerex.magicwidgets.R
import kotlin.random.Random
import executor.TaskExecutor
import app.widget.edit.WidgetEditTracker
import display.DensityUtils

class BubbleView(context: Context, attrs: AttributeSet?) : View(context, attrs, 0) {

    companion object {
        const val DEFAULT_INDEX = 0
    }

    /**
     * Positive values switch the grid to line mode by zeroing columnCount. Setting columnCount to
     * 0 does not touch lineCount, so the two setters do not recurse.
     */
    var lineCount: Int = 0
        set(value) {
            if (value > 0) {
                columnCount = 0
            }
            field = value
            invalidateIf(autoRefresh)
        }
    /**
     * Positive values switch the grid to column mode by zeroing lineCount. onDraw checks column
     * mode first.
     */
    var columnCount: Int = 0
        set(value) {
            if (value > 0) {
                lineCount = 0
            }
            field = value
            invalidateIf(autoRefresh)
        }
    /**
     * Number of cells skipped at the start of row 0. onDraw clamps it to 0..horizontalCount-1 when
     * counting cells, and the random pick also leaves those cells out.
     */
    var firstLineOffset: Int = 0
        set(value) {
            field = value
            invalidateIf(autoRefresh)
        }
    /**
     * Maps "row-col" keys to an index into deflatedImgBmpList. A key that is present marks a
     * popped cell.
     */
    private val deflatedPosMap = HashMap<String, Int>()
    /**
     * Maps each drawn cell's rectangle to its row and column. It is only valid for the last drawn
     * size.
     */
    private val cellIndexMap = HashMap<Rect, Pair<Int, Int>>()

    private val deflatedImgBmpList: ArrayList<Bitmap> by lazy {
        ArrayList<Bitmap>()
    }

    /**
     * Builds a "row-col=imageIndex" string for each popped cell, in the format setDeflatedPosList
     * reads.
     */
    val deflatedPosList: List<String>
        get() = deflatedPosMap.map { "${it.key}=${it.value}" }

    /**
     * Number of cells the current layout draws. onDraw recomputes it and uses it to decide when
     * the grid is full.
     */
    private var maxDeflatedCount = 1
    private var clickedDeflated = false
    var doubleLineOffset = .5f
        set(value) {
            field = value
            invalidateIf(autoRefresh)
        }
    private lateinit var saturateImgBmp: Bitmap

    init {
        if (attrs != null) {
            val arr = context.obtainStyledAttributes(attrs, R.styleable.BubbleView, 0, 0)
            var defLineCount = 3
            var defColumnCount = -1
            var defDoubleLineOffset = .5f
            var defFirstLineOffset = 0
            // attribute 7: image of a bubble that is still full
            arr.getDrawable(7).apply {
                if (this is BitmapDrawable) saturateImgBmp = this.bitmap
            }
            // attributes 1..3: images of deflated bubbles
            val iconIds = 1..3
            iconIds.forEachIndexed { i, _ ->
                val idx = 1 + i
                arr.getDrawable(idx)?.apply {
                    if (this is BitmapDrawable) deflatedImgBmpList.add(this.bitmap)
                }
            }

            defLineCount = arr.getInt(6, defLineCount)
            defColumnCount = arr.getInt(0, defColumnCount)
            defDoubleLineOffset = arr.getFloat(4, defDoubleLineOffset)
            defFirstLineOffset = arr.getInt(5, defFirstLineOffset)
            // A positive column count takes priority, and otherwise the line count applies, which
            // defaults to 3 rows.
            if (defColumnCount > 0) {
                columnCount = defColumnCount
            } else {
                lineCount = defLineCount
            }
            doubleLineOffset = defDoubleLineOffset
            firstLineOffset = defFirstLineOffset

            arr.recycle()
        }
    }

    private var onDrawCallback: (() -> Unit)? = null
    var autoRefresh: Boolean = false

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        if (columnCount > 0 || lineCount > 0) {
            val rectWidth = canvas.width
            val rectHeight = canvas.height
            // Example in column mode with 4 columns on a 400x250 canvas: the cell side is 100.
            val cellSize = if (columnCount > 0) {
                (rectWidth - (columnCount - 1) * 0) / columnCount
            } else {
                (rectHeight - (lineCount - 1) * 0) / lineCount
            }
            val verticalCount = if (columnCount > 0) {
                // Rows round to the nearest whole cell. In the example, 250 % 100 = 50 is not less
                // than 50, so there are 3 rows.
                if (rectHeight % cellSize < cellSize / 2) {
                    rectHeight / cellSize
                } else {
                    rectHeight / cellSize + 1
                }
            } else {
                lineCount
            }
            // Even rows hold horizontalCount-1 cells and odd rows hold horizontalCount. In the
            // example that is 4 and 5.
            val horizontalCount = if (columnCount > 0) {
                columnCount + 1
            } else {
                rectWidth / cellSize + 1
            }
            // Subtracts one cell per even row and the skipped cells of row 0. In the example, 3*5
            // - 2 - 0 = 13, which equals 4+5+4 drawn cells.
            maxDeflatedCount =
                verticalCount * horizontalCount - (if (verticalCount % 2 == 0) verticalCount / 2 else verticalCount / 2 + 1) -
                    firstLineOffset.coerceIn(0, horizontalCount - 1)
            // This is set from outside, or 1s after the last tap fills the grid. A full grid is
            // cleared, and otherwise one random unpopped cell is popped.
            if (clickedDeflated) {
                if (deflatedPosMap.size >= maxDeflatedCount) {
                    deflatedPosMap.clear()
                } else {
                    var randomI: Int
                    var randomJ: Int
                    var key: String
                    val g = Random.Default
                    do {
                        randomI = g.nextInt(verticalCount)
                        // The column bound follows the row parity, so the pick only lands on cells
                        // that are drawn.
                        randomJ = g.nextInt(if (randomI % 2 == 0) horizontalCount - 1 else horizontalCount)
                        key = "$randomI-$randomJ"
                    } while (deflatedPosMap.containsKey(key) || (randomI == 0 && randomJ < firstLineOffset))
                    deflatedPosMap[key] = g.nextInt(deflatedImgBmpList.size)
                }
                clickedDeflated = false
            }
            // Rebuilt on every draw so that touch hit-testing matches the current canvas size.
            cellIndexMap.clear()
            for (i in 0 until verticalCount) {
                // odd lines are shifted left by half a cell and hold one more cell
                val startXOffset =
                    if (i % 2 == 0) 0 else -1 * (cellSize / 2) + 0
                val jBound = if (i % 2 == 0) horizontalCount - 1 else horizontalCount
                val top = 0 + i * cellSize
                for (j in (if (i == 0) firstLineOffset else 0) until jBound) {
                    val left = j * cellSize + startXOffset
                    val rectF = Rect(left, top, left + cellSize, top + cellSize)
                    cellIndexMap[rectF] = i to j
                    val key = "$i-$j"
                    // An index that is missing or out of range is replaced by a random one and
                    // written back, so the cell keeps the same image on later draws.
                    val imgBmp = if (deflatedPosMap.containsKey(key)) {
                        val imgBmpIdx = deflatedPosMap[key] ?: -1
                        val finalIdx = if (imgBmpIdx < 0 || imgBmpIdx >= deflatedImgBmpList.size) {
                            Random.nextInt(deflatedImgBmpList.size)
                        } else {
                            imgBmpIdx
                        }
                        deflatedPosMap[key] = finalIdx
                        deflatedImgBmpList[finalIdx]
                    } else saturateImgBmp
                    canvas.drawBitmap(
                        imgBmp,
                        Rect(0, 0, imgBmp.width, imgBmp.height),
                        rectF,
                        Paint(Paint.ANTI_ALIAS_FLAG)
                    )
                }
            }
        }
        onDrawCallback?.invoke()
    }

    override fun onTouchEvent(event: MotionEvent?): Boolean {
        if (event == null) return true
        if (event.action == MotionEvent.ACTION_UP) {
            val x = event.x
            val y = event.y
            // Picks the first rectangle containing the tap. Adjacent cells share an edge, so a tap
            // on a boundary matches more than one rectangle.
            val rect = cellIndexMap.keys.firstOrNull {
                it.contains(
                    x.toInt(), y.toInt()
                )
            }
            if (rect != null) {
                cellIndexMap[rect]?.let { pos ->
                    val k = "${pos.first}-${pos.second}"
                    val idx = deflatedPosMap[k] ?: -1
                    // Only cells that are unpopped, or whose index is out of range, react. Tapping
                    // a popped cell does nothing.
                    if (idx < 0 || idx >= deflatedImgBmpList.size) {
                        deflatedPosMap[k] = Random.nextInt(
                            deflatedImgBmpList.size
                        )
                        onDrawCallback = null
                        invalidateIf(true)
                        if (!DensityUtils.isSoundMuted(context)) {
                            MediaPlayer.create(context, R.raw.mw_bubble)?.let {
                                it.setVolume(1f, 1f)
                                it.setAudioAttributes(
                                    AudioAttributes.Builder().setContentType(
                                        AudioAttributes.CONTENT_TYPE_MUSIC
                                    ).build()
                                )
                                // Releases the player once playback ends, so each tap owns its own
                                // MediaPlayer.
                                it.setOnCompletionListener { _ -> it.release() }
                                it.start()
                            }
                        }
                        // Once every drawn cell is popped, waits 1s and then redraws with
                        // clickedDeflated set, which clears the map in onDraw.
                        if (deflatedPosMap.size >= cellIndexMap.size) {
                            TaskExecutor.postDelayed({
                                clickedDeflated = true
                                invalidateIf(true)
                            }, 1000L)
                        }
                        WidgetEditTracker.trackReleasePageClick("bubble")
                        return true
                    }
                }
            }

            // Every event is consumed, even when it falls outside any cell.
            return true
        }
        return true
    }

    fun setDeflatedImgBmpList(bmpList: List<Bitmap>) {
        deflatedImgBmpList.clear()
        deflatedImgBmpList.addAll(bmpList)
        invalidateIf(autoRefresh)
    }

    /**
     * Entries are checked against the current deflatedImgBmpList size, so setDeflatedImgBmpList
     * must come first. Entries that are malformed or out of range are dropped, and for a repeated
     * key the last entry wins.
     */
    fun setDeflatedPosList(list: List<String>) {
        deflatedPosMap.clear()
        val posList = ArrayList<Pair<String, Int>>()
        list.forEach { str ->
            val split = str.split('=')
            val pair = try {
                val key = split[0]
                val index = split[1].toInt()
                if (index < 0 || index >= deflatedImgBmpList.size) return@forEach
                key to index
            } catch (e: Exception) {
                null
            }
            if (pair != null) {
                posList.add(pair)
            }
        }
        deflatedPosMap.putAll(posList.toMap())
        invalidateIf(autoRefresh)
    }

    fun setSaturateImgBmp(bmp: Bitmap) {
        saturateImgBmp = bmp
        invalidateIf(autoRefresh)
    }

    /**
     * Does not invalidate. The random pop happens on the next draw.
     */
    fun setClickedDeflated(clicked: Boolean) {
        clickedDeflated = clicked
    }

    fun invalidateIf(condition: Boolean) {
        if (condition) {
            invalidate()
        }
    }
}
