/*
 * Adds emoji handling to an EditText. It wraps the key listener and the input connection, and
 * turns processing on or off. Every call goes to one helper that is created in the constructor.
 * Creating that helper attaches a text watcher and an editable factory to the view, so building
 * this object changes the view immediately. The enabled flag lives in the watcher.
 */
package widget.emoji;

import android.text.method.KeyListener;
import android.text.method.NumberKeyListener;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;
import android.widget.EditText;

public final class EmojiEditTextHelper {

    private final HelperBase helper;
    private int maxEmojiCount = Integer.MAX_VALUE;
    private int emojiCount = 0;

    public EmojiEditTextHelper(EditText editText, boolean expectInitializedEmojiCompat) {
        androidx.core.util.Preconditions.checkNotNull(editText, "editText cannot be null");
        // Always builds the enabled helper. The expect flag is handed on to the watcher.
        helper = new EnabledEditTextHelper(editText, expectInitializedEmojiCompat);
    }

    public KeyListener wrapKeyListener(KeyListener keyListener) {
        return helper.wrapKeyListener(keyListener);
    }

    public boolean isEnabled() {
        return helper.isEnabled();
    }

    /**
     * A null connection is returned as null without being wrapped.
     */
    public InputConnection onCreateInputConnection(InputConnection inputConnection, EditorInfo editorInfo) {
        if (inputConnection == null) {
            return null;
        }
        return helper.onCreateInputConnection(inputConnection, editorInfo);
    }

    public void setEnabled(boolean enabled) {
        helper.setEnabled(enabled);
    }

    /**
     * Keeps the view and its watcher. isEnabled and setEnabled read and change the watcher's flag.
     */
    private static class EnabledEditTextHelper extends HelperBase {

        private final EditText editText;
        private final EmojiTextWatcher watcher;

        EnabledEditTextHelper(
                final EditText view,
                boolean expectInitializedEmojiCompat) {
            this.editText = view;
            this.watcher = new EmojiTextWatcher(view, expectInitializedEmojiCompat);
            view.addTextChangedListener(watcher);
            view.setEditableFactory(EmojiEditableFactory.getInstance());
        }

        @Override
        KeyListener wrapKeyListener(KeyListener keyListener) {
            if (keyListener instanceof EmojiKeyListener) {
                return keyListener;
            } else if (keyListener == null) {
                return null;
            } else if (keyListener instanceof NumberKeyListener) {
                return keyListener;
            } else {
                return new EmojiKeyListener(keyListener);
            }
        }

        @Override
        boolean isEnabled() {
            return watcher.isEnabled();
        }

        @Override
        InputConnection onCreateInputConnection(
                InputConnection inputConnection,
                final EditorInfo editorInfo) {
            // An already wrapped connection is returned as is, which prevents wrapping it twice.
            if (inputConnection instanceof EmojiInputConnection) {
                return inputConnection;
            }
            return new EmojiInputConnection(editText, inputConnection, editorInfo);
        }

        @Override
        void setEnabled(final boolean enabled) {
            watcher.setEnabled(enabled);
        }
    }

    /**
     * Operations that EmojiEditTextHelper forwards to its helper.
     */
    static abstract class HelperBase {

        abstract KeyListener wrapKeyListener(final KeyListener keyListener);

        abstract boolean isEnabled();

        abstract InputConnection onCreateInputConnection(final InputConnection inputConnection,
                                                         final EditorInfo editorInfo);

        abstract void setEnabled(boolean enabled);
    }
}
