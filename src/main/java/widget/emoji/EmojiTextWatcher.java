/*
 * Watches edits in an EditText and runs EmojiCompat on the changed text. If EmojiCompat is still
 * loading, it registers an init callback that reprocesses the whole text once loading ends.
 * processEditableText is the shared whole-text path, used both by that callback and by
 * re-enabling. The enabled flag and the single lazily created callback are shared between
 * setEnabled and onTextChanged.
 */
package widget.emoji;

import android.text.Editable;
import android.text.Selection;
import android.text.Spannable;
import android.text.TextWatcher;
import android.widget.EditText;

import androidx.emoji2.text.EmojiCompat;

import java.lang.ref.Reference;
import java.lang.ref.WeakReference;

final class EmojiTextWatcher implements TextWatcher {

    private final EditText editText;
    private final boolean expectInitializedEmojiCompat;
    private int maxEmojiCount = Integer.MAX_VALUE;
    private int emojiCount = 0;
    private EmojiCompat.InitCallback spanWatcher;
    private boolean enabled;

    EmojiTextWatcher(final EditText editText, boolean expectInitializedEmojiCompat) {
        this.editText = editText;
        this.expectInitializedEmojiCompat = expectInitializedEmojiCompat;
        this.enabled = true;
    }

    /**
     * Builds the callback once and reuses it, so unregistering in setEnabled removes the same
     * object that onTextChanged registered.
     */
    private EmojiCompat.InitCallback getSpanWatcher() {
        if (spanWatcher == null) {
            spanWatcher = new EditTextSpanWatcher(editText);
        }
        return spanWatcher;
    }

    // Reprocesses the whole text only when the load state is 1 (loaded)
    static void processEditableText(final EditText editText, int loadState) {
        // A null editText, for example from a cleared weak reference, or a view that is not
        // attached to a window is skipped.
        if (loadState != 1 || editText == null
                || !editText.isAttachedToWindow()) {
            return;
        }

        final Editable editable = editText.getEditableText();
        // The selection is read before processing and then restored through updateSelection with
        // the saved positions.
        final int start = Selection.getSelectionStart(editable);
        final int end = Selection.getSelectionEnd(editable);

        EmojiCompat.get().process(editable);
        EmojiInputFilter.updateSelection(editable, start, end);
    }

    /**
     * Skips processing when the watcher is disabled. It also skips when EmojiCompat is not
     * configured, unless the caller said to expect it initialized.
     */
    private boolean shouldSkipProcessing() {
        return !enabled || (!expectInitializedEmojiCompat && !EmojiCompat.isConfigured());
    }

    @Override
    public void afterTextChanged(final Editable s) {
    }

    public boolean isEnabled() {
        return enabled;
    }

    @Override
    public void beforeTextChanged(final CharSequence s, final int start, final int count,
                                  final int after) {
    }

    /**
     * Does nothing when the value does not change. Any pending init callback is unregistered.
     * Turning it back on reprocesses the whole text if EmojiCompat is loaded.
     */
    public void setEnabled(boolean enabled) {
        if (this.enabled != enabled) {
            if (spanWatcher != null) {
                EmojiCompat.get().unregisterInitCallback(spanWatcher);
            }
            this.enabled = enabled;
            if (enabled) {
                processEditableText(editText, EmojiCompat.get().getLoadState());
            }
        }
    }

    @Override
    public void onTextChanged(final CharSequence s, int start, int before, int count) {
        // Only edits with before <= count are processed, which covers insertions and replacements
        // that do not shrink the text. Typing one character gives before 0 and count 1, so the
        // range [start, start + 1) is processed. Deletions are skipped.
        if (!editText.isInEditMode() && !shouldSkipProcessing() && before <= count && s instanceof Spannable) {
            final int loadState = EmojiCompat.get().getLoadState();
            // 1: process the changed range now; 0 or 3: wait until initialization finishes
            switch (loadState) {
                case 1:
                    final Spannable spannable = (Spannable) s;
                    // maxEmojiCount and emojiCount are the watcher's fields and are passed through
                    // to process.
                    EmojiCompat.get().process(spannable, start, start + count, maxEmojiCount, emojiCount);
                    break;
                case 0:
                case 3:
                    EmojiCompat.get().registerInitCallback(getSpanWatcher());
                    break;
            }
        }
    }

    /**
     * Holds the EditText through a weak reference, so a pending init callback does not keep the
     * view alive. When initialization finishes it reprocesses the whole text with load state 1.
     */
    private static class EditTextSpanWatcher extends EmojiCompat.InitCallback {

        private final Reference<EditText> editTextRef;

        EditTextSpanWatcher(EditText editText) {
            this.editTextRef = new WeakReference<>(editText);
        }

        @Override
        public void onInitialized() {
            super.onInitialized();
            EmojiTextWatcher.processEditableText(editTextRef.get(), 1);
        }
    }
}
