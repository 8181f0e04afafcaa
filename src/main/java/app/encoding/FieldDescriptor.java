/*
 * Value-type key for an encoded field, made of a name and a map of properties keyed by class.
 * Equality and hashing use both parts, so equal descriptors can serve as the same map key.
 */
package app.encoding;

import java.util.Collections;
import java.util.Map;

/** Key for a field in {@link ObjectEncoderContext}. */
public final class FieldDescriptor {

    public final String name;
    public final Map<Class<?>, Object> properties;

    public FieldDescriptor(String name, Map<Class<?>, Object> properties) {
        this.name = name;
        this.properties = properties;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof FieldDescriptor)) {
            return false;
        }
        FieldDescriptor that = (FieldDescriptor) o;
        return name.equals(that.name) && properties.equals(that.properties);
    }

    @Override
    public int hashCode() {
        // Combines the same two parts that equals compares, keeping equal descriptors in the same
        // hash bucket.
        return 31 * name.hashCode() + properties.hashCode();
    }

    @Override
    public String toString() {
        // Prints only the property values, not their class keys.
        return "FieldDescriptor{"
                + "name=" + name
                + ", properties=" + properties.values()
                + "}";
    }

    public static FieldDescriptor of(String name) {
        // Descriptors made from the same name compare equal, because both carry an empty property
        // map.
        return new FieldDescriptor(name, Collections.<Class<?>, Object>emptyMap());
    }

}
