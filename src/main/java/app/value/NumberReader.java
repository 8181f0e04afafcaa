/*
 * Reads a single Number from a TokenReader and passes any IOException from the reader on to the
 * caller.
 */
package app.value;

import java.io.IOException;

import app.stream.TokenReader;

public interface NumberReader {

    Number read(TokenReader reader) throws IOException;
}
