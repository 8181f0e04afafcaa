package fileio

import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.io.IOException
import java.io.InputStreamReader
import java.io.StringWriter
import java.nio.charset.Charset

/**
 * Reads this file entirely to string as UTF-8.
 *
 * @return the file content as string.
 */
fun File.readText(): String =
        InputStreamReader(FileInputStream(this), Charsets.UTF_8).use { reader ->
          val buffer = StringWriter()
          // Reads in 8192-char chunks until read returns -1 at end of stream.
          val chars = CharArray(8192)
          var read = reader.read(chars)
          while (read >= 0) {
            buffer.write(chars, 0, read)
            read = reader.read(chars)
          }
          buffer.toString()
        }

/**
 * Writes [text] as this file content in the specified [charset].
 *
 */
@Throws(IOException::class)
fun File.writeText(text: String, charset: Charset) {
  val bytes = text.toByteArray(charset)
  // The whole text is encoded in memory first. The file is created or truncated, and use closes
  // the stream even when write fails.
  FileOutputStream(this).use { it.write(bytes) }
}
