package app.api;

import bk.y_2;

import dj.f0_2;

public interface DynamicUrlApi {
    /**
     * The annotation has no path; the whole address comes from the url argument.
     */
    @bk.f_2
    ak.d_2<f0_2> fetchByUrl(@y_2 String url);
}
