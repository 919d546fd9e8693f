/*
 * Feeds PodcastParser.parserEpisode hand-made JSON episode objects and checks the MediaItem it
 * builds. One case checks that a full object fills every field, with the podcast's cover and id
 * used as given. The other checks that an object without an enclosureUrl is rejected.
 */
package radio.fm.live.online.podcasts.player.free.podio.repository;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import org.json.JSONException;
import org.json.JSONObject;
import org.junit.Test;
import radio.fm.live.online.podcasts.player.free.podio.repository.bean.MediaItem;
import radio.fm.live.online.podcasts.player.free.podio.repository.ds.online.parser.PodcastParser;

/** The episode parser on a server reply: the shape every episode list of the app goes through. */
public class PodcastParserTest {

    @Test
    public void parsesAnEpisodeAndFallsBackToItsPodcast() throws Exception {
        // The description contains escaped double quotes, and the parser has to turn them into
        // single quotes in expand.
        JSONObject json = new JSONObject("{\"id\":42,\"title\":\"Ep\",\"enclosureUrl\":\"http://h/a.mp3\","
                + "\"description\":\"say \\\"hi\\\"\",\"datePublished\":1700,\"duration\":90}");
        MediaItem item = PodcastParser.parserEpisode(json, "cover.png", "p7");
        assertEquals("42", item.mediaId);
        assertEquals("p7", item.podcastId);
        assertEquals("cover.png", item.icon);
        assertEquals("say 'hi'", item.expand);
        // Seconds become milliseconds: datePublished 1700 gives 1,700,000 and duration 90 gives
        // 90,000.
        assertEquals(1700000L, item.pubDate);
        assertEquals(90000L, item.duration);
        assertEquals(2, item.mediaType);
    }

    @Test
    public void anEpisodeWithoutItsAudioUrlIsRefused() throws Exception {
        JSONObject json = new JSONObject("{\"id\":1,\"title\":\"t\",\"description\":\"d\",\"datePublished\":1}");
        // The one-argument overload throws JSONException when enclosureUrl is absent.
        assertThrows(JSONException.class, () -> PodcastParser.parserEpisode(json));
    }
}
