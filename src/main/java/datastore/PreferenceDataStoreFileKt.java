/*
 * Maps a DataStore name to its backing file by appending ".preferences_pb" and resolving it
 * against the context with DataStoreFile.dataStoreFile.
 */
package datastore;

import android.content.Context;

import androidx.datastore.DataStoreFile;

import java.io.File;

import kotlin.jvm.internal.Intrinsics;

public abstract class PreferenceDataStoreFileKt {
    public static final File preferencesFile(Context context, String str) {
        Intrinsics.checkNotNullParameter(context, "<this>");
        Intrinsics.checkNotNullParameter(str, "name");
        return DataStoreFile.dataStoreFile(context, Intrinsics.stringPlus(str, ".preferences_pb"));
    }
}
