package adlimit;

import com.tencent.mmkv.MMKV;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Daily limits of the ad placements: each placement may be shown DAY_MAX times a calendar day.
 * Counts are kept in MMKV under "ad_day_" + placement as "yyyyMMdd count".
 */
public final class AdLimiter {
    /** Shows a placement may have per day. */
    public static final int DAY_MAX = 5;
    private static final AdLimiter instance = new AdLimiter();

    private AdLimiter() {
    }

    public static AdLimiter getInstance() {
        return instance;
    }

    public boolean canShow(String placement) {
        return !isOverDayMax(placement);
    }

    public synchronized boolean isOverDayMax(String placement) {
        return shownToday(placement) >= DAY_MAX;
    }

    /** Counts a show of the placement for today. */
    public synchronized void recordShown(String placement) {
        MMKV.defaultMMKV().encode("ad_day_" + placement, today() + " " + (shownToday(placement) + 1));
    }

    /** Keeps the time the placement last had its turn, shown or not. */
    public void markShown(String placement) {
        MMKV.defaultMMKV().encode("ad_last_" + placement, String.valueOf(System.currentTimeMillis()));
    }

    private int shownToday(String placement) {
        String kept = MMKV.defaultMMKV().decodeString("ad_day_" + placement, "");
        String[] parts = kept.split(" ");
        return parts.length == 2 && parts[0].equals(today()) ? Integer.parseInt(parts[1]) : 0;
    }

    private static String today() {
        return new SimpleDateFormat("yyyyMMdd", Locale.US).format(new Date());
    }
}
