/*
 * Base for the app's view models: it exposes the Application through getAppContext and implements
 * DefaultLifecycleObserver, keeping the interface's default no-op callbacks.
 */
package radio.fm.live.online.podcasts.player.free.podio.viewmodel;

import android.app.Application;

import androidx.annotation.NonNull;
import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.DefaultLifecycleObserver;

public abstract class BaseViewModel extends AndroidViewModel implements DefaultLifecycleObserver {

    public BaseViewModel(@NonNull Application application) {
        super(application);
    }

    public Application getAppContext() {
        return getApplication();
    }
}
