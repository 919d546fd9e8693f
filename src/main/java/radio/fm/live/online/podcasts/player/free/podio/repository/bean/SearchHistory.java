/*
 * Keeps one search term with its creation time and converts it to and from a small JSON object
 * with keys time and key. toJsonString URL-encodes the term and parser URL-decodes it, so text
 * written by one is meant to be read by the other.
 */
package radio.fm.live.online.podcasts.player.free.podio.repository.bean;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.Objects;

import org.json.JSONException;
import org.json.JSONObject;

public class SearchHistory {
    public long createTime;
    public String key;

    public static SearchHistory parser(JSONObject jsonObject) throws JSONException, UnsupportedEncodingException {
        SearchHistory searchHistory = new SearchHistory();
        searchHistory.createTime = jsonObject.getLong("time");
        String temp = jsonObject.getString("key");
        searchHistory.key = URLDecoder.decode(temp, "utf-8");
        return searchHistory;
    }

    public static String toJsonString(SearchHistory searchHistory) throws UnsupportedEncodingException {
        if (null == searchHistory) {
            return null;
        }
        // URL-encoding turns quotes and backslashes into percent escapes, so the hand-built JSON
        // stays valid; for example, a b is written as a+b. A null argument returns null instead of
        // text.
        return "{\"time\":" + searchHistory.createTime + ",\"key\":\"" + URLEncoder.encode(searchHistory.key, "utf-8") + "\"}";
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) return true;
        if (obj == null || getClass() != obj.getClass()) return false;
        SearchHistory that = (SearchHistory) obj;
        // Only key counts for equality and hashing, so two entries for the same term made at
        // different times are equal, and a set holds just one of them.
        return Objects.equals(key, that.key);
    }

    @Override
    public int hashCode() {
        return Objects.hash(key);
    }
}
