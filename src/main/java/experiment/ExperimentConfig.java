package experiment;

import com.tencent.mmkv.MMKV;

import java.util.HashMap;
import java.util.Map;
import java.util.Random;

/**
 * The app's experiment settings: the install's test group, drawn once and kept in MMKV, and the
 * numbers the prompts read (how often and how many days apart they show).
 */
public final class ExperimentConfig {
    public static final ExperimentConfig INSTANCE = new ExperimentConfig();
    public static final ExperimentConfig instance = INSTANCE;
    private static final String KEY_GROUP = "key_experiment_group";
    private static final Map<String, Long> NUMBERS = new HashMap<>();

    static {
        NUMBERS.put("notification_check_home_show_amount", 3L);
        NUMBERS.put("notification_check_home_interval", 3L);
        NUMBERS.put("notification_check_podcast_show_amount", 3L);
        NUMBERS.put("notification_check_podcast_interval", 3L);
        NUMBERS.put("battery_optimizations_radio_amount", 3L);
        NUMBERS.put("battery_optimizations_radio_interval", 3L);
    }

    private ExperimentConfig() {
    }

    /** Puts this install into a test group on its first start. */
    public void init() {
        MMKV mmkv = MMKV.defaultMMKV();
        if (mmkv.decodeString(KEY_GROUP) == null) {
            mmkv.encode(KEY_GROUP, new Random().nextBoolean() ? "test_a" : "test_b");
        }
    }

    public String getVariant() {
        return MMKV.defaultMMKV().decodeString(KEY_GROUP, "test_b");
    }

    public static String experimentGroup() {
        return INSTANCE.getVariant();
    }

    /** The named number, 0 when the name is unknown. */
    public static long getNumber(String name) {
        Long value = NUMBERS.get(name);
        return value == null ? 0L : value;
    }
}
