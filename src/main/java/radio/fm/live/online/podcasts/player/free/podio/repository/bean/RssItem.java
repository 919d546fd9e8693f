/*
 * Plain holder for an RSS item's title, description and url, with no behaviour.
 */
package radio.fm.live.online.podcasts.player.free.podio.repository.bean;

public class RssItem {
    public String title;
    public String description;
    public String url;
}
