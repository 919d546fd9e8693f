/*
 * Keeps, for each of two area types, the loaded list of areas and the currently selected area,
 * each exposed as LiveData. Going by their request paths, type 1 is the fm area list and type 2
 * the podcast area list. A lazily created singleton reads saved selections from preferences on a
 * background task and either posts them or asks the data source to fetch the list. Each data
 * source's results pass through a forever observer that checks the matching saved area, or picks
 * and saves the first entry when nothing was saved, before publishing the list. Every selection
 * change locks on selectedRadioAreas.
 */
package radio.fm.live.online.podcasts.player.free.podio.repository;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import radio.fm.live.online.podcasts.player.free.podio.repository.bean.RadioArea;
import radio.fm.live.online.podcasts.player.free.podio.repository.ds.online.AreasDS;

import app.download.TaskExecutor;

import app.util.PreferenceUtil;

public class AreaRepository {

    /**
     * Maps type to selected area, where a key may map to null when nothing is saved for that type.
     * Guarded by synchronizing on the map itself.
     */
    private final HashMap<Integer, RadioArea> selectedRadioAreas;

    private final HashMap<Integer, AreasDS> areasDS;

    private final HashMap<Integer, MutableLiveData> liveData;

    private final HashMap<Integer, MutableLiveData> selectedLiveData;

    private AreaRepository() {
        selectedRadioAreas = new HashMap<>(2);

        areasDS = new HashMap<>(2);
        areasDS.put(1, new AreasDS("/v1.0/fm/areas"));
        areasDS.put(2, new AreasDS("/v1.0/podcast/areas"));

        liveData = new HashMap<>(2);
        liveData.put(1, new MutableLiveData());
        liveData.put(2, new MutableLiveData());

        selectedLiveData = new HashMap<>(2);
        selectedLiveData.put(1, new MutableLiveData());
        selectedLiveData.put(2, new MutableLiveData());

        // Preference reads run off the caller's thread, and the lock keeps this load from
        // interleaving with observer callbacks or checkItem.
        TaskExecutor.getInstance().execute(() -> {
            synchronized (selectedRadioAreas) {
                initFromLocal();

                // After initFromLocal both keys 1 and 2 are present. Each type is then either
                // fetched because nothing is saved, or has its saved area marked checked and
                // posted.
                for (int typeID : new ArrayList<>(selectedRadioAreas.keySet())) {
                    RadioArea radioArea = selectedRadioAreas.get(typeID);
                    if (radioArea == null) {
                        request(typeID);
                    } else {
                        radioArea.check = true;
                        selectedLiveData.get(typeID).postValue(radioArea);
                    }
                }
            }
        });

        setupObserve(1);
        setupObserve(2);
    }

    public static AreaRepository getInstance() {
        return AreaRepositoryIn.instance;
    }

    /**
     * Saved text has the form withCity&code&lang, so "true&US&en" gives withCity true, code US and
     * lang en. The -1 limit keeps trailing empty fields, so index 2 exists even when the last
     * field was saved empty.
     */
    private RadioArea getSavedArea(int area) {
        String saved = PreferenceUtil.getString("curr_area" + area, null);
        if (saved == null) return null;

        String[] codes = saved.split("&", -1);
        RadioArea selected = new RadioArea();
        selected.withCity = Boolean.parseBoolean(codes[0]);
        selected.code = codes[1];
        selected.lang = codes[2];
        return selected;
    }

    private void initFromLocal() {
        // get returns null both for a missing key and for a key mapped to null, so an unsaved type
        // is read again each time this runs.
        if (selectedRadioAreas.get(1) == null) selectedRadioAreas.put(1, getSavedArea(1));
        if (selectedRadioAreas.get(2) == null) selectedRadioAreas.put(2, getSavedArea(2));
    }

    private void saveSelectCode(RadioArea radioArea, int type) {
        PreferenceUtil.putString2("curr_area" + type, radioArea.withCity + "&" + radioArea.code + "&" + radioArea.lang);
    }

    private void setupObserve(final int type) {
        AreasDS DS = areasDS.get(type);
        if (DS == null) return;
        DS.getItemData()
                .observeForever(data -> {
                    List<RadioArea> value = (List<RadioArea>) data;
                    // A null list is passed straight on without touching the selection.
                    if (value == null) {
                        liveData.get(type).setValue(value);
                        return;
                    }

                    if ((!value.isEmpty())) {
                        synchronized (selectedRadioAreas) {
                            if (!selectedRadioAreas.containsKey(type)) {
                                selectedRadioAreas.put(type, getSavedArea(type));
                            }
                            RadioArea selectedArea = selectedRadioAreas.get(type);
                            if (selectedArea != null) {
                                // re-select the loaded entry matching the saved area, if any
                                for (RadioArea area : value) {
                                    // The first loaded entry whose code is a suffix of the saved
                                    // code replaces the saved copy, so the selection is an object
                                    // inside the displayed list. With no match, the saved copy
                                    // stays selected and no list entry is checked.
                                    if (selectedArea.code.endsWith(area.code)) {
                                        area.check = true;
                                        selectedRadioAreas.put(type, area);
                                        break;
                                    }
                                }
                            } else {
                                // When nothing is saved, the first entry becomes the selection and
                                // is persisted, so later loads take the matching branch above.
                                selectedArea = value.get(0);
                                selectedRadioAreas.put(type, selectedArea);
                                selectedArea.check = true;
                                saveSelectCode(selectedArea, type);
                                selectedLiveData.get(type).postValue(selectedArea);
                            }
                        }
                    }
                    liveData.get(type).setValue(value);
                });
    }

    /**
     * Under the lock it unchecks the previous selection, which is the same object the list holds,
     * then checks and persists the new item.
     */
    public void checkItem(RadioArea item, int type) {
        if (item == null) return;

        synchronized (selectedRadioAreas) {
            RadioArea selected = selectedRadioAreas.get(type);
            if (selected != null) {
                selected.check = false;
            }

            item.check = true;
            selectedRadioAreas.put(type, item);
            saveSelectCode(item, type);
        }

        selectedLiveData.get(type).postValue(item);
        MutableLiveData mld = getAreaData(type);
        List<RadioArea> value = (List<RadioArea>) mld.getValue();
        if (value != null) {
            // Posting a new list instance re-notifies list observers so they redraw the changed
            // check marks.
            mld.postValue(new ArrayList<>(value));
        }
    }

    public MutableLiveData getAreaData(int type) {
        return liveData.get(type);
    }

    public LiveData getCurrentSelectedRadioArea(int type) {
        return selectedLiveData.get(type);
    }

    /**
     * Fetches only when no list is loaded yet or the list is empty. Otherwise it sets the current
     * list again, so observers receive it again without a new request.
     */
    public void request(int type) {
        MutableLiveData mld = getAreaData(type);
        if (mld.getValue() == null || ((List<RadioArea>) mld.getValue()).isEmpty()) {
            areasDS.get(type).request();
        } else {
            mld.setValue((List<RadioArea>) mld.getValue());
        }
    }

    /**
     * Holder class: the instance is created on the first getInstance call, and JVM class
     * initialization runs that creation exactly once.
     */
    private static class AreaRepositoryIn {
        private static final AreaRepository instance = new AreaRepository();
    }

}
