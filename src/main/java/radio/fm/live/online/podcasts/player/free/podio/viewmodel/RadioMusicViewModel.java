/*
 * Feeds the music tab from two RadioCategoryRepository instances created with types 2 and 3.
 * requestCategories starts both loads, first then second, and each result arrives on its own
 * LiveData getter. getCategoryType returns the constant 33, the same value RadioRecommendViewModel
 * uses.
 */
package radio.fm.live.online.podcasts.player.free.podio.viewmodel;

import android.app.Application;

import androidx.annotation.NonNull;
import androidx.lifecycle.LiveData;

import radio.fm.live.online.podcasts.player.free.podio.repository.RadioCategoryRepository;

public class RadioMusicViewModel extends BaseViewModel {
   private final RadioCategoryRepository firstCategoryRepository;
   private final RadioCategoryRepository secondCategoryRepository;
    public RadioMusicViewModel(@NonNull Application application) {
        super(application);
        firstCategoryRepository = new RadioCategoryRepository(2);
        secondCategoryRepository = new RadioCategoryRepository(3);

    }
    public LiveData getSecondCategoryData(){
        return secondCategoryRepository.getCategoryData();
    }
    public int getCategoryType(){
        return 33;
    }
    public LiveData getFirstCategoryData(){
        return firstCategoryRepository.getCategoryData();
    }
    public void requestCategories(){
        firstCategoryRepository.request();
        secondCategoryRepository.request();
    }
}
