/*
 * Trust manager that hands every client and server check to a fresh platform default
 * X509TrustManager from KNetUtilKt.createTrustManager, so any chain the default rejects fails here
 * too. getAcceptedIssuers returns an empty array instead of the default's issuers.
 */
package com.cynoza.qkyz.foundation.support;

import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;

import javax.net.ssl.X509TrustManager;

public final class KDebugTrustManager implements X509TrustManager {
   @Override
   public void checkClientTrusted(X509Certificate[] certificates, String authType) throws CertificateException {
      certificates.getClass();
      authType.getClass();
      KNetUtilKt.createTrustManager().checkClientTrusted(certificates, authType);
   }

   @Override
   public void checkServerTrusted(X509Certificate[] certificates, String authType) throws CertificateException {
      certificates.getClass();
      authType.getClass();
      KNetUtilKt.createTrustManager().checkServerTrusted(certificates, authType);
   }

   @Override
   public X509Certificate[] getAcceptedIssuers() {
      return new X509Certificate[0];
   }
}
