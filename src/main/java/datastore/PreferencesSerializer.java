/*
 * Parses a stream into a PreferenceMap protobuf through a stateless Companion. Protobuf parse
 * failures are rethrown as DataStore's CorruptionException, which a configured corruption handler
 * can act on. Other IOExceptions propagate unchanged.
 */
package datastore;

import androidx.datastore.core.CorruptionException;
import androidx.datastore.preferences.PreferencesProto.PreferenceMap;
import androidx.datastore.preferences.protobuf.InvalidProtocolBufferException;

import java.io.IOException;
import java.io.InputStream;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public abstract class PreferencesSerializer {
    public static final Companion Companion = new Companion((DefaultConstructorMarker) null);

    public static final class Companion {
        /**
         * The marker argument is passed as null. It only gives the static field a constructor
         * distinct from the private no-argument one.
         */
        public Companion(DefaultConstructorMarker defaultConstructorMarker) {
            this();
        }

        private Companion() {
        }

        public final PreferenceMap parseFrom(InputStream inputStream) throws IOException {
            Intrinsics.checkNotNullParameter(inputStream, "input");
            try {
                PreferenceMap preferenceMap = PreferenceMap.parseFrom(inputStream);
                Intrinsics.checkNotNullExpressionValue(preferenceMap, "{\n                PreferencesProto.PreferenceMap.parseFrom(input)\n            }");
                return preferenceMap;
            } catch (InvalidProtocolBufferException e) {
                // The protobuf exception is kept as the cause, so the parse detail is still
                // available.
                throw new CorruptionException("Unable to parse preferences proto.", e);
            }
        }
    }
}
