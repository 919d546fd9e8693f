/*
 * Holds the views of the dialog_login_out layout: a cancel text, a content layout, an exit text, a
 * radio group with a save-notice radio button, a title and a notice text. Only the three-argument
 * inflate is offered, so callers must give a parent (or null) and the attach flag. inflate always
 * ends in bind, which fetches each child by id in a fixed order and throws on the first one it
 * cannot find. Only a full set reaches the private constructor.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatRadioButton;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;

import radio.fm.live.online.podcasts.player.free.podio.R;
import viewutil.ViewFinder;

public final class LoginOutDialogBinding {
    @NonNull
    private final ConstraintLayout rootView;

    @NonNull
    public final AppCompatTextView cancelText;

    @NonNull
    public final ConstraintLayout contentLayout;

    @NonNull
    public final AppCompatTextView exitText;

    @NonNull
    public final RadioGroup radioGroup;

    @NonNull
    public final AppCompatRadioButton saveNoticeRadio;

    @NonNull
    public final AppCompatTextView titleText;

    @NonNull
    public final AppCompatTextView noticeText;

    /**
     * Private: instances come only from bind, after every view has been checked for null.
     */
    private LoginOutDialogBinding(@NonNull ConstraintLayout rootView, @NonNull AppCompatTextView cancelText,
            @NonNull ConstraintLayout contentLayout, @NonNull AppCompatTextView exitText,
            @NonNull RadioGroup radioGroup, @NonNull AppCompatRadioButton saveNoticeRadio,
            @NonNull AppCompatTextView titleText, @NonNull AppCompatTextView noticeText) {
        this.rootView = rootView;
        this.cancelText = cancelText;
        this.contentLayout = contentLayout;
        this.exitText = exitText;
        this.radioGroup = radioGroup;
        this.saveNoticeRadio = saveNoticeRadio;
        this.titleText = titleText;
        this.noticeText = noticeText;
    }

    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static LoginOutDialogBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
            boolean attachToParent) {
        // attachToParent is not passed to the inflater. A true value adds the root with addView,
        // which needs a non-null parent.
        View root = inflater.inflate(R.layout.dialog_login_out, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static LoginOutDialogBinding bind(@NonNull View rootView) {
        // A missing child view breaks out to the error below with its id.
        int id;
        // Because id is reassigned before each lookup, after a break it names the view that was
        // missing. For example, with cancle found but content missing, the message is built from
        // the content id, and exit onward are never looked up.
        missingId: {
            id = R.id.cancle;
            AppCompatTextView cancelText = ViewFinder.findChildViewById(rootView, id);
            if (cancelText == null) {
                break missingId;
            }

            // This id comes from the R class of the mediation SDK package, not the app's R, so the
            // layout's content view must carry that library id.
            id = com.welnedor.mediation.sdk.R.id.content;
            ConstraintLayout contentLayout = ViewFinder.findChildViewById(rootView, id);
            if (contentLayout == null) {
                break missingId;
            }

            id = R.id.exit;
            AppCompatTextView exitText = ViewFinder.findChildViewById(rootView, id);
            if (exitText == null) {
                break missingId;
            }

            id = R.id.radio_group;
            RadioGroup radioGroup = ViewFinder.findChildViewById(rootView, id);
            if (radioGroup == null) {
                break missingId;
            }

            id = R.id.radio_save_notice;
            AppCompatRadioButton saveNoticeRadio = ViewFinder.findChildViewById(rootView, id);
            if (saveNoticeRadio == null) {
                break missingId;
            }

            // The title id is taken from R. The layout's title view must carry
            // it, or bind stops here.
            id = R.id.title;
            AppCompatTextView titleText = ViewFinder.findChildViewById(rootView, id);
            if (titleText == null) {
                break missingId;
            }

            id = R.id.tv_notice;
            AppCompatTextView noticeText = ViewFinder.findChildViewById(rootView, id);
            if (noticeText == null) {
                break missingId;
            }

            // rootView is cast to ConstraintLayout here. The contentLayout field is a separate
            // ConstraintLayout found by its own id.
            return new LoginOutDialogBinding((ConstraintLayout) rootView, cancelText, contentLayout, exitText,
                    radioGroup, saveNoticeRadio, titleText, noticeText);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
