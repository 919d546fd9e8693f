/*
 * Abstract type for cleaning a certificate chain for a host. Its companion factory asks OkHttp's
 * current Platform to build a CertificateChainCleaner from a trust manager. The factory returns
 * OkHttp's own cleaner type, not a subclass of this class.
 */
package app.trust;

import java.util.List;

import javax.net.ssl.X509TrustManager;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;
import okhttp3.internal.platform.Platform;
import okhttp3.internal.tls.CertificateChainCleaner;

public abstract class CertificateCleaner {
   public static final CertificateCleaner.Companion Companion = new CertificateCleaner.Companion((DefaultConstructorMarker)null);

   public abstract List cleanCertificateChain(List chain, String host);

   public static final class Companion {
      private Companion() {
      }

      public Companion(DefaultConstructorMarker marker) {
         this();
      }

      public final CertificateChainCleaner createCleaner(X509TrustManager trustManager) {
         Intrinsics.checkNotNullParameter(trustManager, "trustManager");
         // The Platform is the one OkHttp detects at runtime, so the cleaner depends on the
         // runtime environment.
         return Platform.Companion.get().buildCertificateChainCleaner(trustManager);
      }
   }
}
