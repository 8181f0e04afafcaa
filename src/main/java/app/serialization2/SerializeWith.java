/*
 * Runtime-visible annotation naming a BidirectionalSerializer class for a type or type use; when
 * left unset, the interface itself is the value.
 */
package app.serialization2;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target({ElementType.TYPE, ElementType.TYPE_USE})
@Documented
@Retention(RetentionPolicy.RUNTIME)
public @interface SerializeWith {
    Class<? extends BidirectionalSerializer> with() default BidirectionalSerializer.class;
}
