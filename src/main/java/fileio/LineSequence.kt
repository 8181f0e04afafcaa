package fileio

import java.io.BufferedReader
import java.util.NoSuchElementException

/**
 * A [Sequence] of the lines read from [reader]. Every iteration reads from the same reader.
 *
 * @property reader The [BufferedReader] the lines are read from.
 */
class LineSequence(val reader: BufferedReader) : Sequence<String> {
  /**
   * Every iterator shares one reader, so a second pass continues where the first stopped.
   */
  override fun iterator(): Iterator<String> {
    return LineIterator()
  }

  private inner class LineIterator : Iterator<String> {
    var line: String? = null
    var done = false

    override fun hasNext(): Boolean {
      if (line == null && !done) {
        // Reads one line ahead and keeps it until next() takes it. After end of stream, done stops
        // further reads.
        line = reader.readLine()
        if (line == null) {
          done = true
        }
      }
      return line != null
    }

    override fun next(): String {
      if (!hasNext()) {
          throw NoSuchElementException()
      }
      val answer = line
      // Cleared so the next hasNext reads the following line.
      line = null
      return answer!!
    }

  }
}
