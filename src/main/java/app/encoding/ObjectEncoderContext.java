package app.encoding;

import java.io.IOException;

/**
 * Context for adding field values of an encoded object.
 */
public interface ObjectEncoderContext {

    /**
     * Each add method returns a context, so calls can be chained; write failures surface as
     * IOException.
     */
    ObjectEncoderContext addInt(FieldDescriptor fieldDescriptor, int value) throws IOException;

    ObjectEncoderContext addBoolean(FieldDescriptor fieldDescriptor, boolean value)
            throws IOException;

    ObjectEncoderContext addLong(FieldDescriptor fieldDescriptor, long value) throws IOException;

    /**
     * Adds an object value for the given field.
     */
    ObjectEncoderContext addObject(FieldDescriptor field, Object obj) throws IOException;

}
