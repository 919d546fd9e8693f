/*
 * Adds emoji support to a TextView. When enabled it appends an emoji input filter and wraps the
 * transformation method; when disabled it removes them. The public class forwards every call to
 * one of two helpers, picked by the constructor flag. The disabled variant wraps an enabled one
 * and forwards to it only once EmojiCompat is configured. Until then it passes inputs through
 * unchanged and only records the enabled flag.
 */
package widget.emoji;

import android.text.InputFilter;
import android.text.method.PasswordTransformationMethod;
import android.text.method.TransformationMethod;
import android.util.SparseArray;
import android.widget.TextView;

import androidx.emoji2.text.EmojiCompat;

public final class EmojiTextViewHelper {

    private final TextViewHelperBase helper;

    /**
     * When isEnabled is false, the helper still holds the full logic but gates every call on
     * EmojiCompat being configured.
     */
    public EmojiTextViewHelper(TextView view, boolean isEnabled) {
        androidx.core.util.Preconditions.checkNotNull(view, "textView cannot be null");
        if (!isEnabled) {
            helper = new DisabledTextViewHelper(view);
        } else {
            helper = new EnabledTextViewHelper(view);
        }
    }

    public InputFilter[] applyFilters(final InputFilter[] filter) {
        return helper.applyFilters(filter);
    }

    public boolean isEnabled() {
        return helper.isEnabled();
    }

    public void setTransformationEnabled(boolean z) {
        helper.setTransformationEnabled(z);
    }

    public void setEnabled(boolean enabled) {
        helper.setEnabled(enabled);
    }

    public TransformationMethod wrapTransformationMethod(TransformationMethod transformationMethod) {
        return helper.wrapTransformationMethod(transformationMethod);
    }

    /**
     * Keeps one emoji filter per view and an enabled flag that starts as true. The flag decides
     * whether filters and transformations are added or removed.
     */
    private static class EnabledTextViewHelper extends TextViewHelperBase {

        private final TextView textView;
        private final EmojiInputFilter emojiFilter;
        private boolean enabled;

        EnabledTextViewHelper(final TextView textView) {
            this.textView = textView;
            this.enabled = true;
            this.emojiFilter = new EmojiInputFilter(textView);
        }

        /**
         * Checks for this helper's own filter by identity. For example [A, B] becomes [A, B,
         * emoji], and passing that result in again returns the same array unchanged.
         */
        private InputFilter[] addEmojiFilter(final InputFilter[] originalFilters) {
            final int len = originalFilters.length;

            for (int i = 0; i < len; ++i) {
                if (originalFilters[i] == emojiFilter) {
                    // already exists
                    return originalFilters;
                }
            }

            InputFilter[] newFilters = new InputFilter[originalFilters.length + 1];
            System.arraycopy(originalFilters, 0, newFilters, 0, len);
            newFilters[len] = emojiFilter;
            return newFilters;
        }

        /**
         * Maps the array index of every EmojiInputFilter, from any source, to that filter.
         */
        private SparseArray<EmojiInputFilter> collectEmojiFilters(
                final InputFilter[] filters) {
            final SparseArray<EmojiInputFilter> indices = new SparseArray<>(1);

            for (int i = 0; i < filters.length; i++) {
                final InputFilter filter = filters[i];
                if (filter instanceof EmojiInputFilter) {
                    indices.put(i, (EmojiInputFilter) filter);
                }
            }
            return indices;
        }

        /**
         * Drops every EmojiInputFilter and keeps the other filters in their order. For example [A,
         * E1, B, E2] gives indices {1, 3} and a new array of length 2, [A, B]. If nothing matches,
         * the original array is returned.
         */
        private InputFilter[] removeEmojiFilters(final InputFilter[] originalFilters) {
            final SparseArray<EmojiInputFilter> indices = collectEmojiFilters(originalFilters);

            if (indices.size() == 0) {
                return originalFilters;
            }

            final int len = originalFilters.length;
            final InputFilter[] newFilters = new InputFilter[originalFilters.length - indices.size()];

            int newIndex = 0;
            for (int i = 0; i < len; i++) {
                if (indices.indexOfKey(i) < 0) {
                    newFilters[newIndex] = originalFilters[i];
                    newIndex++;
                }
            }

            return newFilters;
        }

        private TransformationMethod unwrapTransformationMethod(final TransformationMethod transformationMethod) {
            if (transformationMethod instanceof EmojiTransformationMethod) {
                return ((EmojiTransformationMethod) transformationMethod).getOriginalTransformationMethod();
            } else {
                return transformationMethod;
            }
        }

        /**
         * Reapplies the current flag to the view's filters, either adding or removing the emoji
         * filter.
         */
        private void updateFilters() {
            final InputFilter[] filters = textView.getFilters();
            final InputFilter[] result = applyFilters(filters);
            textView.setFilters(result);
        }

        /**
         * An already wrapped method is kept as is, and a password transformation is left
         * unwrapped. A null method is wrapped too.
         */
        private TransformationMethod wrapEmojiTransformation(TransformationMethod transformationMethod) {
            if (transformationMethod instanceof EmojiTransformationMethod) {
                return transformationMethod;
            } else if (transformationMethod instanceof PasswordTransformationMethod) {
                return transformationMethod;
            } else {
                return new EmojiTransformationMethod(transformationMethod);
            }
        }

        @Override
        InputFilter[] applyFilters(final InputFilter[] filters) {
            if (!enabled) {
                return removeEmojiFilters(filters);
            }
            return addEmojiFilter(filters);
        }

        @Override
        public boolean isEnabled() {
            return enabled;
        }

        /**
         * Passing false does nothing; passing true re-wraps the current transformation.
         */
        @Override
        void setTransformationEnabled(boolean z) {
            if (z) {
                updateTransformationMethod();
            }
        }

        @Override
        void setEnabled(final boolean enabled) {
            // The flag is set first, because both update calls read it to decide between adding
            // and removing.
            this.enabled = enabled;
            updateTransformationMethod();
            updateFilters();
        }

        @Override
        TransformationMethod wrapTransformationMethod(final TransformationMethod transformationMethod) {
            if (enabled) {
                return wrapEmojiTransformation(transformationMethod);
            } else {
                return unwrapTransformationMethod(transformationMethod);
            }
        }

        /**
         * Changes only the flag and leaves the view untouched. The disabled helper uses this while
         * EmojiCompat is not configured.
         */
        void setEnabledInternal(boolean enabled) {
            this.enabled = enabled;
        }

        void updateTransformationMethod() {
            final TransformationMethod wrapped = wrapTransformationMethod(textView.getTransformationMethod());
            textView.setTransformationMethod(wrapped);
        }
    }

    /**
     * Passes every call through unchanged while EmojiCompat is not configured. In that state
     * setEnabled only records the flag, so the inner helper acts on it once EmojiCompat is
     * configured.
     */
    private static class DisabledTextViewHelper extends TextViewHelperBase {

        private final EnabledTextViewHelper helper;

        private boolean isEmojiDisabled() {
            return !EmojiCompat.isConfigured();
        }

        DisabledTextViewHelper(final TextView textView) {
            helper = new EnabledTextViewHelper(textView);
        }

        @Override
        InputFilter[] applyFilters(InputFilter[] filters) {
            if (isEmojiDisabled()) {
                return filters;
            }

            return helper.applyFilters(filters);
        }

        /**
         * Not gated, so it reports the recorded flag even before EmojiCompat is configured.
         */
        @Override
        public boolean isEnabled() {
            return helper.isEnabled();
        }

        @Override
        void setTransformationEnabled(boolean z) {
            if (isEmojiDisabled()) {
                return;
            }

            helper.setTransformationEnabled(z);
        }

        @Override
        void setEnabled(boolean enabled) {
            if (isEmojiDisabled()) {
                helper.setEnabledInternal(enabled);
            } else {
                helper.setEnabled(enabled);
            }
        }

        @Override
        TransformationMethod wrapTransformationMethod(TransformationMethod transformationMethod) {
            if (isEmojiDisabled()) {
                return transformationMethod;
            }
            return helper.wrapTransformationMethod(transformationMethod);
        }
    }

    /**
     * Operations that EmojiTextViewHelper forwards to its helper.
     */
    static abstract class TextViewHelperBase {

        abstract InputFilter[] applyFilters(InputFilter[] filters);

        abstract public boolean isEnabled();

        abstract void setTransformationEnabled(boolean z);

        abstract void setEnabled(boolean enabled);

        abstract TransformationMethod wrapTransformationMethod(TransformationMethod transformationMethod);
    }
}
