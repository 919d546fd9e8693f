/*
 * Holds a car-mode dialog's visibility flag. It starts false, set synchronously, and show()
 * switches it to true with postValue, so show() may be called from any thread.
 */
package radio.fm.live.online.podcasts.player.free.podio.viewmodel;

import android.app.Application;

import androidx.annotation.NonNull;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

public class CarModelDialogFragmentVM extends BaseViewModel {

    private final MutableLiveData dialogVisible = new MutableLiveData();

    public CarModelDialogFragmentVM(@NonNull Application application) {
        super(application);
        dialogVisible.setValue(Boolean.FALSE);
    }

    public void show() {
        // postValue delivers asynchronously, so observers see true on a later main-thread pass,
        // not immediately.
        dialogVisible.postValue(Boolean.TRUE);
    }

    public LiveData getDialogVisible() {
        return dialogVisible;
    }
}
