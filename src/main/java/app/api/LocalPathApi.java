package app.api;

import dj.d0_2;
import dj.f0_2;

public interface LocalPathApi {

    /**
     * Sends a single request object built by the caller, not separate parameters.
     */
    @bk.o_2("/api/widget/getByLocalPath")
    ak.d_2<f0_2> findByLocalPath(@bk.a_2 d0_2 localPathListRequest);
}
