/*
 * Builds a property delegate that gives any Context a lazily created preferences DataStore. The
 * $default variant replaces each argument whose bit is set in the mask with a default: no
 * corruption handler, a factory of no migrations, or a scope on the IO dispatcher with a
 * supervisor job. It then forwards to preferencesDataStore, which checks the required arguments
 * and wraps them all in a PreferenceDataStoreSingleton.
 */
package datastore;

import android.content.Context;

import androidx.datastore.core.DataMigration;
import androidx.datastore.core.DataStore;
import androidx.datastore.core.handlers.ReplaceFileCorruptionHandler;
import androidx.datastore.preferences.core.Preferences;

import java.util.List;

import kotlin.collections.CollectionsKt;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;
import kotlin.properties.ReadOnlyProperty;

import kotlinx.coroutines.CoroutineScope;
import kotlinx.coroutines.CoroutineScopeKt;
import kotlinx.coroutines.Dispatchers;
import kotlinx.coroutines.Job;
import kotlinx.coroutines.SupervisorKt;

public abstract class PreferenceDataStoreDelegatesKt {
    public static final ReadOnlyProperty<Context, DataStore<Preferences>> preferencesDataStore(String str, ReplaceFileCorruptionHandler corruptionHandler, Function1<? super Context, ? extends List<? extends DataMigration<Preferences>>> function1, CoroutineScope coroutineScope) {
        Intrinsics.checkNotNullParameter(str, "name");
        Intrinsics.checkNotNullParameter(function1, "produceMigrations");
        Intrinsics.checkNotNullParameter(coroutineScope, "scope");
        return new PreferenceDataStoreSingleton(str, corruptionHandler, function1, coroutineScope);
    }

    /**
     * Bit 1, the name, has no default and is never replaced; for example mask 12 keeps the given
     * handler but swaps in the default migrations and scope.
     */
    public static ReadOnlyProperty preferencesDataStore$default(String str, ReplaceFileCorruptionHandler corruptionHandler, Function1 function1, CoroutineScope coroutineScope, int mask, Object obj) {
        if ((mask & 2) != 0) {
            corruptionHandler = null;
        }
        if ((mask & 4) != 0) {
            function1 = DefaultMigrations.INSTANCE;
        }
        if ((mask & 8) != 0) {
            // A SupervisorJob keeps one failed child coroutine from cancelling the rest of the
            // scope; each call with this bit set creates a new scope.
            coroutineScope = CoroutineScopeKt.CoroutineScope(Dispatchers.getIO().plus(SupervisorKt.SupervisorJob((Job) null)));
        }
        return preferencesDataStore(str, corruptionHandler, function1, coroutineScope);
    }

    /**
     * Shared stateless default for produceMigrations: for any context it returns an empty list, so
     * the DataStore runs no migrations.
     */
    private static final class DefaultMigrations extends Lambda<List<? extends DataMigration<Preferences>>> implements Function1<Context, List<? extends DataMigration<Preferences>>> {
        public static final DefaultMigrations INSTANCE = new DefaultMigrations();

        DefaultMigrations() {
            super(1);
        }

        public final List<DataMigration<Preferences>> invoke(Context context) {
            Intrinsics.checkNotNullParameter(context, "");
            return CollectionsKt.emptyList();
        }
    }
}
