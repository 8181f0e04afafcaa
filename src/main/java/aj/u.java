/*
 * Runtime-kept annotation holding a names array; its empty target list means it can appear only as
 * an element inside other annotations.
 */
package aj;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target({})
public @interface u {
    String[] names();
}
