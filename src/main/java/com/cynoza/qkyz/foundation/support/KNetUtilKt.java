/*
 * Builds TLS objects on the platform's default trust store. createTrustManager returns the first
 * X509TrustManager from a default TrustManagerFactory, and createSSLSocketFactory installs it in a
 * "TLS" SSLContext with no key managers. Failures leave through rethrow unchanged.
 */
package com.cynoza.qkyz.foundation.support;

import java.security.KeyStore;
import java.security.SecureRandom;
import java.security.cert.CertificateException;
import java.util.NoSuchElementException;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

public final class KNetUtilKt {
   public static final SSLSocketFactory createSSLSocketFactory() {
      try {
         try {
            SSLContext context = SSLContext.getInstance("TLS");
            context.init(null, new TrustManager[]{createTrustManager()}, new SecureRandom());
            SSLSocketFactory socketFactory = context.getSocketFactory();
            socketFactory.getClass();
            return socketFactory;
         } catch (Exception e) {
            // Any setup failure becomes a bare CertificateException with no message or cause.
            throw new CertificateException();
         }
      } catch (Throwable thrown) {
         throw rethrow(thrown);
      }
   }

   public static final X509TrustManager createTrustManager() {
      try {
         Object found;
         search:
         try {
            TrustManagerFactory factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            // A null KeyStore makes the factory load the platform's default trusted certificates.
            factory.init((KeyStore)null);
            TrustManager[] managers = factory.getTrustManagers();
            managers.getClass();
            int count = managers.length;

            for(int index = 0; index < count; ++index) {
               Object manager = managers[index];
               if (manager instanceof X509TrustManager) {
                  found = manager;
                  break search;
               }
            }

            // Reached only when no manager in the array is an X509TrustManager.
            throw new NoSuchElementException("Array contains no element matching the predicate.");
         } catch (Throwable thrown) {
            throw rethrow(thrown);
         }

         X509TrustManager trustManager = (X509TrustManager)found;
         trustManager.getClass();
         return trustManager;
      } catch (Throwable thrown) {
         throw rethrow(thrown);
      }
   }

   /**
    * T is inferred as an unchecked type at each call, so a checked Throwable passes out without a
    * throws clause. The method never returns, and callers write throw rethrow(...) only so the
    * statement ends the method.
    */
   private static final <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
      throw (T) thrown;
   }
}
