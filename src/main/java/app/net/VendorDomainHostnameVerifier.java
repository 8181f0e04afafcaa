/*
 * Checks hostnames by returning OkHttp's built-in verifier result unchanged, matching the host
 * against the peer certificate with no extra host rules added.
 */
package app.net;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.SSLSession;

import okhttp3.internal.tls.OkHostnameVerifier;

public final class VendorDomainHostnameVerifier implements HostnameVerifier {

  @Override
  public final boolean verify(String hostname, SSLSession session) {
    boolean verifyResult = OkHostnameVerifier.INSTANCE.verify(hostname, session);
    return verifyResult;
  }
}
