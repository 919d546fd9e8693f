package radio.fm.live.online.podcasts.player.free.podio.repository;

import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.LiveData;

import java.util.List;

import radio.fm.live.online.podcasts.player.free.podio.repository.bean.RadioArea;
import radio.fm.live.online.podcasts.player.free.podio.repository.ds.online.podcast.BraneBexListDS;

/**
 * Wraps a BraneBexListDS and reloads its list whenever the selected podcast area changes. reqeust
 * cancels any running load, clears existing items and requests again.
 */
public final class BraneBexRepository {
    public BraneBexRepository() {

    }

   private final BraneBexListDS braneBexListDS = new BraneBexListDS();

   public final LiveData getMediaItemList() {
      return this.braneBexListDS.getItemData();
   }

   /**
    * The data source is cancelled in every case, but clearing is skipped when the list is null or
    * empty.
    */
   public final void reqeust() {
      this.braneBexListDS.cancel();
      LiveData dslistData = this.getMediaItemList();
      List dataList = null;
      if (dslistData != null) {
         dataList = (List)dslistData.getValue();
      }

      if (dataList != null && !dataList.isEmpty()) {
         this.braneBexListDS.clearData();
      }

      this.braneBexListDS.request(false);
   }

   public final void setup(LifecycleOwner ower) {
      LiveData area_podcast = AreaRepository.getInstance().getCurrentSelectedRadioArea(2);
      area_podcast.observe(ower, value -> {
         RadioArea area = (RadioArea) value;
         // An area with an empty code is ignored, so no request goes out until a non-empty area
         // code is selected.
         if (area.code.length() > 0) {
            getBraneBexListDS().setArea(area.code);
            reqeust();
         }
      });
   }

   /**
    * Exposed so callers can set filters on the same data source that this repository requests
    * from.
    */
   public final BraneBexListDS getBraneBexListDS() {
      return this.braneBexListDS;
   }

}
