/*
 * Sends user reports to the service using a fresh OurServiceReportDs on each call and returns that
 * data source's success LiveData, which the caller observes for the outcome. One method reports a
 * new-podcast suggestion with free text; the other reports a specific media item with text.
 */
package app.core;

import androidx.lifecycle.LiveData;

import kotlin.jvm.internal.Intrinsics;

import org.jetbrains.annotations.NotNull;

import radio.fm.live.online.podcasts.player.free.podio.repository.OurServiceReportDs;

public final class ServiceReporter {

    public static final ServiceReporter INSTANCE;
    private ServiceReporter() {}

    public final LiveData reportNewPodcast(@NotNull String content) {
        Intrinsics.checkNotNullParameter(content, "content");
        OurServiceReportDs ds = new OurServiceReportDs();
        ds.setUp("type_report_new_podcast", content);
        // The request starts before the LiveData is returned; because LiveData delivers its latest
        // value to observers added later, observing after return still sees the result.
        ds.request(false);
        return ds.isSucess();
    }

    @NotNull
    public final LiveData reportMediaPodcast(@NotNull String meidaid, @NotNull String content) {
        Intrinsics.checkNotNullParameter(meidaid, "meidaid");
        Intrinsics.checkNotNullParameter(content, "content");
        OurServiceReportDs ds = new OurServiceReportDs();
        // The media id and text are both handed to the data source for the podcast report type.
        ds.setUpWithMedia("type_report_podcast", meidaid, content);
        ds.request(false);
        return ds.isSucess();
    }

    static {
        ServiceReporter instance = new ServiceReporter();
        INSTANCE = instance;
    }
}
