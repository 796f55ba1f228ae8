/*
 * Key handling that deletes a replacement span as a whole, checking the cursor position against
 * each span that touches it.
 */
package unnamed;

import android.text.Editable;
import android.text.Selection;
import android.text.style.ReplacementSpan;
import android.view.KeyEvent;

/**
 * Deletes a replacement span (text drawn as one image, such as an emoji) as one unit.
 */
public final class EditableDeleter
{
    /**
     * Backspace removes the whole span the cursor ends or sits inside, forward-delete the one it
     * starts or sits inside. A selection, or no such span, returns false and leaves the key to the
     * normal listener.
     */
    public static boolean handleDelete(Editable editable, KeyEvent event, boolean forward)
    {
        int start = Selection.getSelectionStart(editable);
        int end = Selection.getSelectionEnd(editable);
        // No cursor (start is -1) or a selected range is left to the normal listener.
        if (start < 0 || start != end)
        {
            return false;
        }
        for (ReplacementSpan span : editable.getSpans(start, end, ReplacementSpan.class))
        {
            int spanStart = editable.getSpanStart(span);
            int spanEnd = editable.getSpanEnd(span);
            // For a span covering [3, 5): backspace at 5 matches (3 < 5 and 5 <= 5), but
            // forward-delete at 5 does not (5 < 5 is false). Forward-delete at 3 matches.
            boolean hit = forward ? (spanStart <= start && start < spanEnd) : (spanStart < start && start <= spanEnd);
            if (hit)
            {
                // The first matching span is removed in full and the loop stops, so one key press
                // deletes at most one span.
                editable.delete(spanStart, spanEnd);
                return true;
            }
        }
        return false;
    }
}
