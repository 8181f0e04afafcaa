/*
 * Supplies default lists: a single m_2 built on the given executor and no extra converter
 * factories. The API-24 subclass puts j_2 before m_2 and adds a0_2 for Optional bodies.
 */
package ak;

import android.annotation.TargetApi;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class c_2 {
    public List a(ak.a_2 executor) {
        return Collections.singletonList(new m_2(executor));
    }

    public List<? extends k_2.a_2> b() {
        return Collections.emptyList();
    }

    @TargetApi(24)
    public static final class a_2 extends c_2 {
        @Override
        public final List a(ak.a_2 executor) {
            return Arrays.asList(new e_2.a_2[]{new j_2(), new m_2(executor)});
        }

        @Override
        public final List<? extends k_2.a_2> b() {
            return Collections.singletonList(new a0_2());
        }
    }
}
