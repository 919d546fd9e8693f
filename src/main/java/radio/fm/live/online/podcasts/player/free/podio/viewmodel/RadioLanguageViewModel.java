/*
 * Gives thin access to the shared RadioLanguageRepository: requestLanguages starts a load and
 * getLanguageData2 returns the LiveData that receives it. getLanguageType returns the constant 17
 * to callers.
 */
package radio.fm.live.online.podcasts.player.free.podio.viewmodel;

import android.app.Application;

import androidx.annotation.NonNull;
import androidx.lifecycle.LiveData;

import radio.fm.live.online.podcasts.player.free.podio.repository.RadioLanguageRepository;

public class RadioLanguageViewModel extends BaseViewModel {
    public RadioLanguageViewModel(@NonNull Application application) {
        super(application);
    }
    public LiveData getLanguageData2(){
        return RadioLanguageRepository.getInstance().getLanguageData();
    }
    public int getLanguageType(){
        return 17;
    }
    public void requestLanguages(){
        RadioLanguageRepository.getInstance().request();
    }

}
