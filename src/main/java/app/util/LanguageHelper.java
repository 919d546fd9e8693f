package app.util;

import java.util.Locale;

/**
 * The device's language and region, as sent to the services with each catalogue request.
 */
public final class LanguageHelper {
    private LanguageHelper() {
    }

    /** ISO 639 language code, e.g. "en". */
    public static String getLanguage() {
        String language = Locale.getDefault().getLanguage();
        return language.isEmpty() ? "en" : language;
    }

    /** ISO 3166 region code in upper case, e.g. "US"; empty when the locale names none. */
    public static String getAreaCode() {
        return Locale.getDefault().getCountry().toUpperCase(Locale.US);
    }

    /** Language and region as "en_US" (language alone when there is no region). */
    public static String getLocale() {
        String area = getAreaCode();
        return area.isEmpty() ? getLanguage() : getLanguage() + "_" + area;
    }
}
