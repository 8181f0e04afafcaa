/*
 * Builds one Retrofit client lazily and hands out service proxies, one cached per interface. The
 * first getService call creates the shared instance under the cache lock, and later calls reuse
 * its OkHttp client with 15-second timeouts and Gson conversion. Every request passes through
 * DeviceInfoInterceptor, then UserAgentInterceptor. DeviceInfoInterceptor redirects the request to
 * the server set in ApiServer, if any, and appends device and app query parameters.
 */
package app.net;

import android.content.ContentResolver;
import android.content.Context;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;

import app.base.BooleanConstants;
import app.base.MagicWidgetPrefs;
import app.base.WidgetApplication;
import logging.Logger;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.telnerex.magicwidgets.R;

import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

import java.io.IOException;
import java.nio.charset.Charset;
import java.util.HashMap;
import java.util.concurrent.TimeUnit;

/**
 * Creates the Retrofit client for the backend API and caches the service instances built from it.
 */
public final class ApiClient2 {

  public static final Charset utf8Charset = Charset.forName("UTF-8");

  /**
   * Maps each service interface to its Retrofit proxy, and the map also serves as the lock that
   * guards creation of instance.
   */
  public static final HashMap<Class, Object> serviceCache = new HashMap<>();

  public static ApiClient2 instance;

  public final Retrofit retrofit;

  public static <T> T getService(final Class<T> serviceClass) {
    synchronized (serviceCache) {
      // The cast holds because each entry is stored under the class that created it.
      T service = (T) serviceCache.get(serviceClass);
      if (service == null) {
        if (instance == null) {
          instance = new ApiClient2();
        }
        // Repeated requests for one interface return this same proxy object.
        service = instance.retrofit.create(serviceClass);
        serviceCache.put(serviceClass, service);
      }
      return service;
    }
  }

  public ApiClient2() {

    OkHttpClient.Builder clientBuilder = new OkHttpClient.Builder();

    // Application interceptors run in the order they are added, so the device parameters and host
    // rewrite are applied before UserAgentInterceptor sees the request.
    clientBuilder.addInterceptor(new DeviceInfoInterceptor());

    clientBuilder.connectTimeout(15, TimeUnit.SECONDS);
    clientBuilder.readTimeout(15, TimeUnit.SECONDS);
    clientBuilder.writeTimeout(15, TimeUnit.SECONDS);
    clientBuilder.addInterceptor(new UserAgentInterceptor(this));

    Retrofit.Builder builder = new Retrofit.Builder();
    builder.client(clientBuilder.build());

    final Gson gson = new GsonBuilder().create();
    builder.addConverterFactory(GsonConverterFactory.create(gson));

    // The base URL comes from ApiServer.baseUrl with a fixed default, and the interceptor can
    // still replace the host on each request.
    builder.baseUrl(ApiServer.baseUrl("https://api.vendor.example"));

    retrofit = builder.build();
  }

  /**
   * Add common query parameters to each request
   */
  public static final class DeviceInfoInterceptor implements Interceptor {
    public final String screenHeight;

    public final String screenWidth;

    public final String dpi;

    public final String androidId;

    public DeviceInfoInterceptor() {
      Context context = WidgetApplication.instance;
      Display display = ((WindowManager) context.getSystemService(
          Context.WINDOW_SERVICE)).getDefaultDisplay();
      // Screen size and density are read once, when the interceptor is built, so later rotation or
      // display changes do not show up in h and w.
      DisplayMetrics metrics = new DisplayMetrics();
      display.getMetrics(metrics);
      screenHeight = String.valueOf(metrics.heightPixels);
      screenWidth = String.valueOf(metrics.widthPixels);
      dpi = Integer.toString(metrics.densityDpi);
      ContentResolver cr = context.getContentResolver();

      String mAndroidId = "";
      try {
        // When BooleanConstants.TRUE holds, the ID is read directly from the secure setting.
        // Otherwise it is taken from prefs only when isIail() is set, and if that stored value is
        // empty, the secure setting is read and saved. In every other case, or on any exception,
        // androidId stays empty.
        if (BooleanConstants.TRUE) {
          Logger.info("AopHook", "getString name is :" + "android_id");
          mAndroidId = Settings.Secure.getString(cr, "android_id");
        } else {
          if (MagicWidgetPrefs.getInstance(WidgetApplication.instance).isIail()) {
            mAndroidId = MagicWidgetPrefs.getInstance(WidgetApplication.instance).getAndroidId();
            Logger.info("AopHook", "mwAndroidId is :" + mAndroidId);
            if (TextUtils.isEmpty(mAndroidId)) {
              mAndroidId = Settings.Secure.getString(cr, "android_id");
              MagicWidgetPrefs.getInstance(WidgetApplication.instance).saveAndroidId(mAndroidId);
            }
          }
        }
      } catch (Exception e) {
        Logger.error("AopHook", "mwAndroidId error :", e);
        mAndroidId = "";
      }
      androidId = mAndroidId;
    }

    @Override
    public final Response intercept(Interceptor.Chain chain) throws IOException {

      Context context = WidgetApplication.instance;

      Interceptor.Chain chain1 = chain;

      Request request = chain1.request();
      HttpUrl.Builder newUrl = request.url().newBuilder();
      // Paths that name their own host go to the server set by ApiServer too, when one is set.
      HttpUrl server = ApiServer.get();
      // The path and existing query are kept, and only the scheme, host and port change.
      if (server == null) server = request.url();
      newUrl.scheme(server.scheme());
      newUrl.host(server.host());
      newUrl.port(server.port());

      // Add new query parameters to intercepted request
      newUrl.addQueryParameter("h", screenHeight);
      newUrl.addQueryParameter("w", screenWidth);
      newUrl.addQueryParameter("model", Build.MODEL);
      newUrl.addQueryParameter("vendor", Build.MANUFACTURER);
      newUrl.addQueryParameter("sdk", String.valueOf(Build.VERSION.SDK_INT));
      newUrl.addQueryParameter("dpi", dpi);
      newUrl.addQueryParameter("sv", "1.0.0");
      newUrl.addQueryParameter("svn", "V1.0.0");
      newUrl.addQueryParameter("pkg", "com.telnerex.magicwidgets");
      newUrl.addQueryParameter("v", String.valueOf(100272));
      newUrl.addQueryParameter("vn", "1.2.7.1");
      newUrl.addQueryParameter("os", "android");
      // Both values are resolved from string resources at request time, so they follow the app's
      // current configuration.
      newUrl.addQueryParameter("locale", context.getString(R.string.mw_current_language));
      newUrl.addQueryParameter("lang", context.getString(R.string.mw_current_language_lang));
      // Each addQueryParameter call appends rather than replaces, so a name already in the request
      // keeps both values; for example, ?h=1 becomes ?h=1&h=1920.
      newUrl.addQueryParameter("aid", androidId);

      // The method and body are carried over unchanged, so only the URL differs from the incoming
      // request.
      Request.Builder newRequest = request.newBuilder();
      newRequest.method(request.method(), request.body());
      newRequest.url(newUrl.build());
      Request finalRequest = newRequest.build();

      return chain1.proceed(finalRequest);
    }
  }
}
