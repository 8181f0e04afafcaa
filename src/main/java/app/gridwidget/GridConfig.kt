package app.gridwidget

/**
 * The bubble grid of a release widget: columns by rows cells (4x2: 6 by 3).
 */
data class GridConfig(val columns: Int, val rows: Int)
