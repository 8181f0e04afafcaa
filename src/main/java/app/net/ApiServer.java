/*
 * Chooses the address API clients call. A non-empty system property overrides each client's own
 * base URL, and it is read fresh on every call, so a property set later still applies.
 */
package app.net;

import okhttp3.HttpUrl;

/**
 * The server the API requests go to. The system property {@link #PROPERTY} names it (a run or a
 * test sets it to a server on this machine); while it is unset each client keeps the address it
 * names.
 */
public final class ApiServer {

  public static final String PROPERTY = "magicwidgets.api.server";

  /** The server set by {@link #PROPERTY}, or null when none is set. */
  public static HttpUrl get() {
    String value = System.getProperty(PROPERTY);
    // An unparseable value makes HttpUrl.parse return null, so baseUrl falls back to the named
    // address.
    return value == null || value.isEmpty() ? null : HttpUrl.parse(value);
  }

  /** The base URL a client builds on: the server set, else the address the client names. */
  public static String baseUrl(String named) {
    HttpUrl server = get();
    return server == null ? named : server.toString();
  }
}
