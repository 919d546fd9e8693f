/*
 * Lazily creates one preferences DataStore per instance and returns it to every Context that reads
 * the delegated property. The first getValue builds it through PreferenceDataStoreFactory from the
 * stored corruption handler, the migrations produced for the application context, the scope, and a
 * ContextFileSupplier that derives the file from this object's name. Later calls return the cached
 * instance.
 */
package datastore;

import android.content.Context;

import androidx.datastore.core.DataStore;
import androidx.datastore.core.handlers.ReplaceFileCorruptionHandler;
import androidx.datastore.preferences.core.PreferenceDataStoreFactory;
import androidx.datastore.preferences.core.Preferences;

import java.util.List;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.properties.ReadOnlyProperty;
import kotlin.reflect.KProperty;

import kotlinx.coroutines.CoroutineScope;

public final class PreferenceDataStoreSingleton implements ReadOnlyProperty<Context, DataStore<Preferences>> {
    /**
     * Volatile so the unlocked fast-path read in getValue sees an instance that another thread has
     * fully published.
     */
    private volatile DataStore<Preferences> instance;
    private final Object lock = new Object();
    private final String name;
    private final ReplaceFileCorruptionHandler corruptionHandler;
    private final Function1 produceMigrations;
    private final CoroutineScope scope;

    public PreferenceDataStoreSingleton(String str, ReplaceFileCorruptionHandler corruptionHandler2, Function1 function1, CoroutineScope coroutineScope) {
        Intrinsics.checkNotNullParameter(str, "name");
        Intrinsics.checkNotNullParameter(function1, "produceMigrations");
        Intrinsics.checkNotNullParameter(coroutineScope, "scope");
        this.name = str;
        this.corruptionHandler = corruptionHandler2;
        this.produceMigrations = function1;
        this.scope = coroutineScope;
    }

    /**
     * Static accessor ContextFileSupplier uses to reach the private name.
     */
    public static final String getName(PreferenceDataStoreSingleton singleton) {
        return singleton.name;
    }

    @Override
    public DataStore<Preferences> getValue(Context context, KProperty<?> property) {
        DataStore<Preferences> preferenceDataStore;
        Intrinsics.checkNotNullParameter(context, "thisRef");
        Intrinsics.checkNotNullParameter(property, "property");
        // Double-checked locking: once the instance exists, the unlocked read skips
        // synchronization. The null check repeated under the lock stops two racing threads from
        // creating two DataStores over the same file.
        DataStore<Preferences> dataStore = this.instance;
        if (dataStore != null) {
            return dataStore;
        }
        synchronized (this.lock) {
            if (this.instance == null) {
                // The application context, not the caller's, is what the migrations factory and
                // the file supplier receive and keep.
                Context applicationContext = context.getApplicationContext();
                PreferenceDataStoreFactory preferenceDataStoreFactory = PreferenceDataStoreFactory.INSTANCE;
                ReplaceFileCorruptionHandler corruptionHandler2 = this.corruptionHandler;
                Function1 function1 = this.produceMigrations;
                Intrinsics.checkNotNullExpressionValue(applicationContext, "applicationContext");
                this.instance = preferenceDataStoreFactory.create(corruptionHandler2, (List) function1.invoke(applicationContext), this.scope, new ContextFileSupplier(applicationContext, this));
            }
            preferenceDataStore = this.instance;
            Intrinsics.checkNotNull(preferenceDataStore);
        }
        return preferenceDataStore;
    }
}
