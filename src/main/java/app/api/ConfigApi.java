package app.api;

import bk.t_2;

import dj.f0_2;

public interface ConfigApi {

    /**
     * Carries its own host, not a relative path; type selects which config comes back.
     */
    @bk.f_2("https://appconfig.example/config/get")
    ak.d_2<f0_2> getConfig(@t_2("type") String type);
}
