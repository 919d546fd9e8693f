/*
 * Supplies the file a preferences DataStore is stored in, built from the stored application
 * context and the name held by the owning PreferenceDataStoreSingleton, which hands this object to
 * the DataStore factory.
 */
package datastore;

import android.content.Context;

import java.io.File;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

final class ContextFileSupplier extends Lambda<File> implements Function0<File> {
    final Context applicationContext;
    final PreferenceDataStoreSingleton singleton;

    ContextFileSupplier(Context context, PreferenceDataStoreSingleton preferenceDataStoreSingleton) {
        super(0);
        this.applicationContext = context;
        this.singleton = preferenceDataStoreSingleton;
    }

    @Override
    public final File invoke() {
        Context context = this.applicationContext;
        Intrinsics.checkNotNullExpressionValue(context, "applicationContext");
        // The name is read through the singleton's static accessor, so the result is
        // "<name>.preferences_pb" resolved by preferencesFile.
        return PreferenceDataStoreFileKt.preferencesFile(context, PreferenceDataStoreSingleton.getName(this.singleton));
    }
}
