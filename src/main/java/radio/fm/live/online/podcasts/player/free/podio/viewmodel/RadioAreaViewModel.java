/*
 * Exposes area data for one area id held in the view model. setAreaId should run before
 * requestAreas and getAreaData, otherwise both use the int default 0.
 */
package radio.fm.live.online.podcasts.player.free.podio.viewmodel;

import android.app.Application;

import androidx.annotation.NonNull;
import androidx.lifecycle.LiveData;

import radio.fm.live.online.podcasts.player.free.podio.repository.AreaRepository;
import radio.fm.live.online.podcasts.player.free.podio.repository.bean.RadioArea;

public class RadioAreaViewModel extends BaseViewModel {
    private final AreaRepository areaRepository;
    private int areaId;
    public RadioAreaViewModel(@NonNull Application application) {
        super(application);
        areaRepository = AreaRepository.getInstance();
    }

    /**
     * Checks the same area in the shared AreaRepository under type 2 and then under type 1.
     */
    public void checkArea(RadioArea radioArea){
        areaRepository.checkItem(radioArea,2);
        areaRepository.checkItem(radioArea,1);
    }
    public LiveData getAreaData(){
        return areaRepository.getAreaData(areaId);
    }


    public void setAreaId(int areaId) {
        this.areaId = areaId;
    }

    public void requestAreas(){
        areaRepository.request(areaId);
    }
}
