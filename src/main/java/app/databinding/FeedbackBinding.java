/*
 * Holds typed references to the feedback dialog's input box, character count and submit button.
 * inflate creates dialog_feedback and passes its root to bind. bind looks up each child by id in
 * turn and stops at the first one it does not find.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import radio.fm.live.online.podcasts.player.free.podio.R;
import viewutil.ViewFinder;

/**
 * Holds the views of dialog_feedback.
 */
public final class FeedbackBinding {
    @NonNull
    private final ConstraintLayout rootView;

    @NonNull
    public final AppCompatEditText inputEdittext;

    @NonNull
    public final AppCompatTextView countText;

    @NonNull
    public final AppCompatTextView submitButton;

    private FeedbackBinding(@NonNull ConstraintLayout rootView, @NonNull AppCompatEditText inputEdittext, @NonNull AppCompatTextView countText, @NonNull AppCompatTextView submitButton) {
        this.rootView = rootView;
        this.inputEdittext = inputEdittext;
        this.countText = countText;
        this.submitButton = submitButton;
    }

    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static FeedbackBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static FeedbackBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // attachToParent set to true with a null parent fails at addView. A null parent also means
        // the root's layout_ attributes are ignored.
        View root = inflater.inflate(R.layout.dialog_feedback, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static FeedbackBinding bind(@NonNull View rootView) {
        int id;
        // A failed lookup jumps past the constructor with id still set to that view. For example,
        // if count_text is absent, the input box is found, the count lookup breaks out, and the
        // error names count_text.
        missingId: {
            id = R.id.input_edittext;
            AppCompatEditText inputEdittext = ViewFinder.findChildViewById(rootView, id);
            if (inputEdittext == null) {
                break missingId;
            }

            id = R.id.count_text;
            AppCompatTextView countText = ViewFinder.findChildViewById(rootView, id);
            if (countText == null) {
                break missingId;
            }

            id = R.id.submit_button;
            AppCompatTextView submitButton = ViewFinder.findChildViewById(rootView, id);
            if (submitButton == null) {
                break missingId;
            }

            // The cast requires the inflated root to be a ConstraintLayout.
            return new FeedbackBinding((ConstraintLayout) rootView, inputEdittext, countText, submitButton);
        }
        // The resource's full name is put into the message so the missing view can be identified
        // in a crash report.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
