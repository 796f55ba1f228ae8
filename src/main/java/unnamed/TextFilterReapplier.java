/*
 * Re-runs text processing on a TextView when a ready callback fires. The view and an InputFilter
 * are held only through weak references. The processing happens only while that filter is still
 * installed on the view and the view is attached. The whole text is passed to
 * FilterManager.process, and if a different object comes back it is set on the view, with the
 * selection restored from the processed text.
 */
package unnamed;

import android.text.InputFilter;
import android.text.Selection;
import android.text.Spannable;
import android.widget.TextView;

import java.lang.ref.WeakReference;

public final class TextFilterReapplier extends ReadyCallback {
    public WeakReference viewRef;
    public WeakReference filterRef;

    @Override
    public final void reapply() {
        TextView view = (TextView) this.viewRef.get();
        InputFilter filter = (InputFilter) this.filterRef.get();
        // Either object may already have been garbage collected, and then nothing is done.
        if (filter == null || view == null) {
            return;
        }

        InputFilter[] filters = view.getFilters();
        if (filters == null) {
            return;
        }

        // The filter is matched by identity. Once it is found, the method returns whether or not
        // the view is attached.
        for (int i = 0; i < filters.length; i++) {
            if (filters[i] == filter) {
                if (view.isAttachedToWindow()) {
                    CharSequence text = view.getText();

                    FilterManager filterManager = FilterManager.get();

                    int length;
                    if (text == null) {
                        length = 0;
                    } else {
                        length = text.length();
                    }

                    // A null text is passed as is, with range 0..0. Change is detected by
                    // reference, so only a returned object that is not the original counts as
                    // changed.
                    CharSequence result = filterManager.process(text, 0, length);

                    // No modification => nothing to do
                    if (text == result) {
                        return;
                    }

                    // The selection bounds are read from the processed text before setText. A
                    // value of -1 means that bound is absent.
                    int start = Selection.getSelectionStart(result);
                    int end = Selection.getSelectionEnd(result);

                    // Apply the processed result
                    view.setText(result);

                    // Restore selection if possible
                    if (result instanceof Spannable) {
                        Spannable spannable = (Spannable) result;

                        // If only one bound exists, the selection collapses to that position.
                        if (start >= 0 && end >= 0) {
                            Selection.setSelection(spannable, start, end);
                        } else if (start >= 0) {
                            Selection.setSelection(spannable, start);
                        } else if (end >= 0) {
                            Selection.setSelection(spannable, end);
                        }
                    }
                }
                return;
            }
        }
    }
}
