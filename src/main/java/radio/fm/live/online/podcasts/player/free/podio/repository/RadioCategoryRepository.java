/*
 * Gives callers LiveData of radio categories from a data source built for the given int, and
 * fetches only while no categories are loaded, so request calls after a successful load do
 * nothing.
 */
package radio.fm.live.online.podcasts.player.free.podio.repository;

import androidx.lifecycle.LiveData;

import java.util.List;

import radio.fm.live.online.podcasts.player.free.podio.repository.ds.online.radio.RadioCategoriesDS;

public class RadioCategoryRepository {
    private final RadioCategoriesDS categoriesDS;

    public RadioCategoryRepository(int i) {
        this.categoriesDS = new RadioCategoriesDS(i);
    }

    public LiveData getCategoryData() {
        return this.categoriesDS.getCategoryData();
    }

    public void request() {
        List list = (List) getCategoryData().getValue();
        if (list == null || list.isEmpty()) {
            this.categoriesDS.request();
        }
    }
}
