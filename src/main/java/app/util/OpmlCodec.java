/*
 * Converts between podcast subscriptions and OPML. buildOpml writes Podcast objects as an OPML 1.0
 * document of rss outlines. parseOpml reads OPML back into RssItem entries. The two methods work
 * independently, and the instance holds no state.
 */
package app.util;

import android.text.TextUtils;

import com.google.common.escape.Escaper;
import com.google.common.xml.XmlEscapers;

import java.io.IOException;
import java.io.Reader;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

import radio.fm.live.online.podcasts.player.free.podio.repository.bean.Podcast;
import radio.fm.live.online.podcasts.player.free.podio.repository.bean.RssItem;

/**
 * Parse OPML Format
 */
public class OpmlCodec {

    /**
     * A null namespace matches the attribute by its plain name.
     */
    private String getAttribute(XmlPullParser parser, String key) {
        return parser.getAttributeValue(null, key); // Namespace:null
    }

    /**
     * Returns null for a null or empty list, and each element must be a Podcast. Entries missing a
     * title or feed URL are skipped, so a list with none complete still gives a document with an
     * empty body. Values go through the attribute escaper, so a title A & "B" is written as A
     * &amp; &quot;B&quot;.
     */
    public String buildOpml(List podcasts) {
        if (podcasts != null && !podcasts.isEmpty()) {
            StringBuilder sb = new StringBuilder();
            sb.append("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n");
            sb.append("<opml version=\"1.0\">\n");
            sb.append("<head>\n");
            sb.append("<title>" + "Podio" + "</title>\n");
            sb.append("</head>\n");
            sb.append("<body>\n");

            Escaper xmlAttributeEscaper = XmlEscapers.xmlAttributeEscaper();
            for (Object object : podcasts) {
                Podcast podcast = (Podcast) object;
                if (podcast.title != null && podcast.rss != null) {
                    sb.append("<outline");
                    sb.append(" text=\"");
                    sb.append(xmlAttributeEscaper.escape(podcast.title));
                    sb.append("\" type=\"rss\"");
                    sb.append(" xmlUrl=\"");
                    sb.append(xmlAttributeEscaper.escape(podcast.rss));
                    sb.append("\"/>\n");
                }
            }

            sb.append("</body>\n");
            sb.append("</opml>");
            return sb.toString();
        }
        return null;
    }

    /**
     * Visits every start tag, including outlines nested inside category folders. It keeps only
     * outline elements of type rss with a non-empty xmlUrl. The result is never null: on a
     * malformed document or a read error the stack trace is printed and the entries found so far
     * are returned.
     */
    public List parseOpml(Reader reader) {
        List channels = new ArrayList<>();
        try {
            XmlPullParser xmlPullParser = XmlPullParserFactory.newInstance().newPullParser();
            xmlPullParser.setInput(reader);
            int eventType = xmlPullParser.getEventType();

            while (eventType != XmlPullParser.END_DOCUMENT) {
                if (eventType == XmlPullParser.START_TAG) {
                    String tagName = xmlPullParser.getName();
                    if ("outline".equals(tagName)) {
                        String type = getAttribute(xmlPullParser, "type");
                        if ("rss".equals(type)) {
                            String xmlUrl = getAttribute(xmlPullParser, "xmlUrl");
                            if (!TextUtils.isEmpty(xmlUrl)) {
                                RssItem channel = new RssItem();
                                channel.url = xmlUrl;

                                // The title comes from text, or from the title attribute when text
                                // is missing or empty.
                                String channelTitle = getAttribute(xmlPullParser, "text");
                                if (TextUtils.isEmpty(channelTitle)) {
                                    channelTitle = getAttribute(xmlPullParser, "title");
                                    channel.title = channelTitle;

                                    String channelDescription = getAttribute(xmlPullParser, "text");
                                    channel.description = channelDescription;
                                } else {
                                    channel.title = channelTitle;

                                    String channelDescription = getAttribute(xmlPullParser, "description");
                                    channel.description = channelDescription;
                                }
                                channels.add(channel);
                            }
                        }
                    }
                }
                eventType = xmlPullParser.next();
            }
        } catch (IOException | XmlPullParserException e) {
            e.printStackTrace();
        }
        return channels;
    }
}
