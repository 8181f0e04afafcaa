/*
 * Sink for single string or boolean values; each method returns a ValueEncoderContext, so calls
 * can be chained.
 */
package app.encoding;

import java.io.IOException;

public interface ValueEncoderContext {

    ValueEncoderContext addString(String value) throws IOException;

    ValueEncoderContext addBoolean(boolean value) throws IOException;

}
