package fileio

import java.io.File
import java.io.IOException

/**
 * Exception for a failed file operation. The message names the [file], the optional
 * [other] file and the optional [reason].
 */
open class FileOperationException(
  file: File,
  other: File?,
  reason: String?
) : IOException(run {
  /**
   * Builds a message such as "a.txt -> b.txt: exists". A null other or reason is left out.
   */
  val sb = StringBuilder()
  sb.append(file.toString())
  if (other != null)
    sb.append(" -> $other")
  if (reason != null)
    sb.append(": $reason")
  sb.toString()
})
