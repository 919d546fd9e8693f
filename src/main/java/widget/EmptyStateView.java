/*
 * Covers a content view with a state layout that moves between hidden, loading and error; load and
 * showContent switch the visibility of the layout and its progress and error parts.
 */
package widget;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import radio.fm.live.online.podcasts.player.free.podio.R;

/**
 * Loading and failure state laid over a content view: load() shows a progress indicator,
 * showContent(true) uncovers the content, showContent(false) shows a retry button that runs the
 * retry action.
 */
public class EmptyStateView {
    private final View stateView;
    private final View progress;
    private final View error;

    public EmptyStateView(View content, Runnable retry) {
        // Inflated with content as parent for layout params but attached only when content is a
        // ViewGroup; otherwise the layout is never shown.
        stateView = LayoutInflater.from(content.getContext()).inflate(R.layout.layout_empty_state,
                content instanceof ViewGroup ? (ViewGroup) content : null, false);
        if (content instanceof ViewGroup) {
            ((ViewGroup) content).addView(stateView);
        }
        progress = stateView.findViewById(R.id.empty_state_progress);
        error = stateView.findViewById(R.id.empty_state_error);
        stateView.findViewById(R.id.empty_state_retry).setOnClickListener(v -> {
            // load runs before retry so the progress is visible while the retry works.
            load();
            retry.run();
        });
        // Starts hidden, so the content shows until load is called.
        stateView.setVisibility(View.GONE);
    }

    public void load() {
        stateView.setVisibility(View.VISIBLE);
        progress.setVisibility(View.VISIBLE);
        error.setVisibility(View.GONE);
    }

    public void showContent(boolean loaded) {
        stateView.setVisibility(loaded ? View.GONE : View.VISIBLE);
        progress.setVisibility(View.GONE);
        error.setVisibility(loaded ? View.GONE : View.VISIBLE);
    }
}
