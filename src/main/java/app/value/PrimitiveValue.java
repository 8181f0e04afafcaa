/*
 * Holds one JSON primitive, a Boolean, Number or String, and converts it on demand. The typed
 * getters use the value directly when its type fits and otherwise parse its string form, while
 * getNumber wraps a string in a LazyNumber. equals and hashCode treat every integral type as one
 * long and other numbers as doubles, so Integer 5 and Long 5 count as equal.
 */
package app.value;

import java.io.Serializable;
import java.math.BigInteger;
import java.util.Objects;

import app.internal.LazyNumber;

public final class PrimitiveValue extends JsonElement {

    public final Serializable value;

    public PrimitiveValue(Boolean bool) {
        // Each constructor rejects null with a NullPointerException, so value always holds one of
        // the three types.
        value = Objects.requireNonNull(bool);
    }

    public PrimitiveValue(Number number) {
        value = Objects.requireNonNull(number);
    }

    public PrimitiveValue(String string) {
        value = Objects.requireNonNull(string);
    }

    /**
     * Float, Double, BigDecimal and any other Number subclass count as non-integral, as does a
     * string made of digits.
     */
    public static boolean isIntegral(PrimitiveValue primitive) {
        Serializable source = primitive.value;
        if (source instanceof Number) {
            Number number = (Number) source;
            return number instanceof BigInteger
                    || number instanceof Long
                    || number instanceof Integer
                    || number instanceof Short
                    || number instanceof Byte;
        } else {
            return false;
        }
    }

    @Override
    public final boolean getBoolean() {
        if (value instanceof Boolean) {
            return (Boolean) value;
        }
        // A non-Boolean value is read through its string form, and Boolean.parseBoolean accepts
        // only "true" in any letter case, so the number 1 gives false.
        return Boolean.parseBoolean(getString());
    }

    @Override
    public final int getInt() {
        // Numbers are narrowed with intValue, so Long 4294967297 gives 1 and Double 2.9 gives 2. A
        // string must parse as an int, so "2.9" throws NumberFormatException.
        return (value instanceof Number)
                ? getNumber().intValue()
                : Integer.parseInt(getString());
    }

    @Override
    public final long getLong() {
        // Follows the same rules with longValue. A Boolean is parsed as "true" or "false" and
        // throws NumberFormatException.
        return (value instanceof Number)
                ? getNumber().longValue()
                : Long.parseLong(getString());
    }

    /**
     * @throws AssertionError if primitive contains unexpected value
     */
    @Override
    public final String getString() {
        Serializable source = value;
        if (source instanceof String) {
            return (String) source;
        }
        if (source instanceof Number) {
            // getNumber returns the stored Number here, so the text is that Number's own toString,
            // for example "5.0" for Double 5.
            return getNumber().toString();
        }
        if (source instanceof Boolean) {
            return source.toString();
        }
        throw new AssertionError("Unexpected value type: "
                + source.getClass());
    }

    public final Number getNumber() {
        Serializable source = value;
        if (source instanceof Number) {
            return (Number) source;
        }
        if (source instanceof String) {
            return new LazyNumber((String) source);
        }
        // Only a Boolean reaches this exception, because the constructors allow nothing else.
        throw new UnsupportedOperationException("Primitive is neither a number nor a string");
    }

    @Override
    public final boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || PrimitiveValue.class != o.getClass()) {
            return false;
        }
        PrimitiveValue other = (PrimitiveValue) o;
        Serializable source = value;
        Serializable target = other.value;
        if (source == null) {
            return target == null;
        }
        // Example: Integer 5 against Long 5 compares 5 == 5 and is equal, whatever the boxed
        // types.
        if (PrimitiveValue.isIntegral(this) && PrimitiveValue.isIntegral(other)) {
            return getNumber().longValue() == other.getNumber().longValue();
        }
        // Mixed or fractional numbers compare as doubles, so Integer 1 equals Double 1.0. Two NaNs
        // count as equal even though NaN == NaN is false.
        if (source instanceof Number && target instanceof Number) {
            double selfDouble = getNumber().doubleValue();
            double otherDouble = other.getNumber().doubleValue();
            return selfDouble == otherDouble || Double.isNaN(selfDouble) && Double.isNaN(otherDouble);
        }
        // Everything else uses the value's own equals, so the string "5" never equals the number
        // 5, and true never equals "true".
        return source.equals(target);
    }

    @Override
    public final int hashCode() {
        Serializable source = value;
        if (source == null) {
            return 31;
        }
        long value;
        // Integral values hash their long with the high half folded into the low, so Long 5 and
        // Integer 5 both hash to 5, matching equals.
        if (isIntegral(this)) {
            value = getNumber().longValue();
        } else {
            if (source instanceof Number) {
                // Other numbers hash the bits of their double value, folded the same way.
                value = Double.doubleToLongBits(getNumber().doubleValue());
            } else {
                // Strings and Booleans use their own hashCode.
                return source.hashCode();
            }
        }
        return (int) (value ^ (value >>> 32)) ;
    }
}
