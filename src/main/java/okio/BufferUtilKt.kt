package okio

import buffer.BufferedSource
import buffer.Options
import buffer.Segment
import java.io.EOFException

internal val HEX_DIGITS = "0123456789abcdef".toByteArray()

@Throws(EOFException::class)
internal fun BufferedSource.readUtf8Line(newline: Long): String {
  // The newline > 0 check keeps an empty line from reading index -1. For "ab\r\n", newline is 3,
  // so 2 bytes are read and 2 skipped.
  return if (newline > 0 && this[newline - 1] == '\r'.code.toByte()) {
    // Read everything until '\r\n', then skip the '\r\n'.
    val result = readUtf8(newline - 1L)
    skip(2L)
    result
  } else {
    // Read everything until '\n', then skip the '\n'.
    val result = readUtf8(newline)
    skip(1L)
    result
  }
}

internal fun BufferedSource.selectPrefix(options: Options, selectTruncated: Boolean): Int {
  // An empty buffer gives -2 when truncated matches are requested, otherwise -1.
  val head = this.head ?: return if (selectTruncated) -2 else -1

  var segment: Segment? = head
  var pos = head.pos
  var limit = head.limit
  var data = head.data

  val trie = options.trie
  var triePos = 0
  var result = -1

  navigateTrie@
  while (true) {
    val scanOrSelect = trie[triePos++]
    val possibleResult = trie[triePos++]
    if (possibleResult != -1) {
      result = possibleResult
    }

    // This runs after the node's result is recorded, so a match ending exactly at the last byte
    // still counts.
    if (segment == null) break

    val nextStep: Int
    // A negative value means scan that many bytes. Otherwise select among that many choice bytes,
    // with their next steps right after them.
    if (scanOrSelect < 0) {
      // Scan: every byte must match, otherwise the last matched prefix is returned.
      val scanByteCount = -1 * scanOrSelect
      val trieLimit = triePos + scanByteCount

      while (true) {
        val byte = data[pos++].toInt() and 0xff
        if (byte != trie[triePos++]) {
          return result
        }
        val scanComplete = (triePos == trieLimit)

        if (pos == limit) {
          segment = segment!!.next!!
          pos = segment.pos
          limit = segment.limit
          data = segment.data
          if (segment === head) {
            if (!scanComplete) break@navigateTrie // We were exhausted before the scan completed.
            segment = null // No more segments! The next trie node will be unneeded.
          }
        }

        if (scanComplete) {
          nextStep = trie[triePos]
          break
        }
      }
    } else {
      // Select: look for a choice matching the current byte, otherwise return the last matched prefix.
      val selectChoiceCount = scanOrSelect
      val byte = data[pos++].toInt() and 0xff
      val selectLimit = triePos + selectChoiceCount

      while (true) {
        if (triePos == selectLimit) {
          return result
        }
        if (byte == trie[triePos]) {
          nextStep = trie[triePos + selectChoiceCount]

          if (pos == limit) {
            segment = segment.next!!
            pos = segment.pos
            limit = segment.limit
            data = segment.data
            if (segment === head) {
              segment = null // No more segments! The next trie node will be unneeded.
            }
          }
          break
        }
        triePos++
      }
    }

    // A non-negative step is the final option index. A negative one is the negated trie offset of
    // the next node.
    if (nextStep >= 0) {
      return nextStep
    }
    triePos = -nextStep
  }

  // Getting here means the data ran out inside the trie, so selectTruncated reports -2 even if a
  // shorter prefix matched.
  return if (selectTruncated) -2 else result
}
