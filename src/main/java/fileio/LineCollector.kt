package fileio

// Adds every string it is called with to [lines]
class LineCollector(val lines: ArrayList<String>) : (String) -> Unit {
  /**
   * Appends in call order to the caller's own list.
   */
  override fun invoke(p1: String) {
    lines.add(p1)
  }
}
