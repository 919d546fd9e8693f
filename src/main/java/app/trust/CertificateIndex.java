/*
 * TrustRootIndex over a fixed set of CA certificates, grouped in a map by subject principal. A
 * lookup considers only the CAs whose subject equals a certificate's issuer, and returns the first
 * one whose public key verifies that certificate's signature. Equality and hash code come from the
 * map.
 */
package app.trust;

import java.security.cert.X509Certificate;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

import javax.security.auth.x500.X500Principal;

import kotlin.jvm.internal.Intrinsics;
import okhttp3.internal.tls.TrustRootIndex;

public final class CertificateIndex implements TrustRootIndex {
   // CA certificates grouped by their subject principal
   private final Map index;

   public CertificateIndex(X509Certificate ... caCerts) {
      Intrinsics.checkNotNullParameter(caCerts, "caCerts");
      // Linked collections keep the input order, so candidates are tried in the order they were
      // given. The Set also collapses certificates that are equal.
      Map map = (Map)(new LinkedHashMap());
      int length = caCerts.length;
      int i = 0;

      while(i < length) {
         X509Certificate certificate = caCerts[i];
         i = i + 1;
         X500Principal subject = certificate.getSubjectX500Principal();
         Intrinsics.checkNotNullExpressionValue(subject, "caCert.subjectX500Principal");
         // For example, two CAs sharing subject A end up in one entry, A mapped to {c1, c2}.
         Object existing = map.get(subject);
         Object certificates;
         if (existing == null) {
            existing = new LinkedHashSet();
            certificates = existing;
            map.put(subject, existing);
         } else {
            certificates = (Set)existing;
         }

         ((Set)certificates).add(certificate);
      }

      this.index = map;
   }

   @Override
   public boolean equals(Object other) {
      boolean result;
      // Equal when it is the same object, or another CertificateIndex with an equal map.
      if (other != this && (!(other instanceof CertificateIndex) || !Intrinsics.areEqual(((CertificateIndex)other).index, this.index))) {
         result = false;
      } else {
         result = true;
      }

      return result;
   }

   @Override
   public X509Certificate findByIssuerAndSignature(X509Certificate cert) {
      Intrinsics.checkNotNullParameter(cert, "cert");
      X500Principal issuer = cert.getIssuerX500Principal();
      // Returns null when no CA has a subject equal to this issuer.
      Set candidates = (Set)this.index.get(issuer);
      X509Certificate found = null;
      if (candidates != null) {
         Iterator iterator = candidates.iterator();

         while(iterator.hasNext()) {
            Object next = iterator.next();
            X509Certificate candidate = (X509Certificate)next;

            try {
               // verify throws on a signature mismatch or any other failure. Every exception is
               // treated as "not this candidate".
               cert.verify(candidate.getPublicKey());
               found = (X509Certificate)next;
               break;
            } catch (Exception e) {
               // not signed by this candidate, try the next one
            }
         }
      }

      return found;
   }

   @Override
   public int hashCode() {
      return this.index.hashCode();
   }
}
