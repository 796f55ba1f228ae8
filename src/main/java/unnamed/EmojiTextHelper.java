/*
 * Builds a chain of holder, wrapper, delegate and input filter for a text view, then forwards
 * filter processing and enable switches to the delegate kept in the holder. Attribute loading
 * reads one boolean, which defaults to true, and applies it.
 */
package unnamed;

import android.content.res.TypedArray;
import android.text.InputFilter;
import android.util.AttributeSet;
import android.widget.TextView;

import java.lang.invoke.VarHandle;

public final class EmojiTextHelper {
    public final TextView textView;
    public final CredentialHelper delegateHolder;

    public EmojiTextHelper(TextView textView) {
        this.textView = textView;
        CredentialHelper holder = new CredentialHelper();
        FilterDelegateWrapper delegate = new FilterDelegateWrapper();
        FilterDelegate adapter = new FilterDelegate();
        adapter.textView = textView;
        adapter.enabled = true;
        TextInputFilter filter = new TextInputFilter();
        filter.view = textView;
        // Each fence keeps the earlier field writes ordered before the object is stored into the
        // next link, so a thread that sees delegateHolder also sees the fully wired chain.
        VarHandle.storeStoreFence();
        adapter.filter = filter;
        VarHandle.storeStoreFence();
        delegate.inner = adapter;
        VarHandle.storeStoreFence();
        holder.delegate = delegate;
        VarHandle.storeStoreFence();
        delegateHolder = holder;
    }

    public final InputFilter[] processFilters(InputFilter[] inputFilterArr) {
        // Every forwarding method here casts the stored delegate to BaseAnimator and relies on
        // that cast.
        return ((BaseAnimator) delegateHolder.delegate).processFilters(inputFilterArr);
    }

    public final void loadFromAttributes(AttributeSet attributeSet, int i) {
        int[] attrs = Styleables.textViewAttrs;
        TextView textView = this.textView;
        TypedArray typedArrayObtainStyledAttributes = textView.getContext().obtainStyledAttributes(attributeSet, attrs, i, 0);
        // The value stays true when the attribute is absent, so filtering is on unless the layout
        // turns it off.
        boolean emojiFilterEnabled = true;
        try {
            if (typedArrayObtainStyledAttributes.hasValue(14)) {
                emojiFilterEnabled = typedArrayObtainStyledAttributes.getBoolean(14, true);
            }
        } finally {
            typedArrayObtainStyledAttributes.recycle();
        }
        applyEnabled(emojiFilterEnabled);
    }

    public final void setEnabled(boolean z) {
        ((BaseAnimator) delegateHolder.delegate).setEnabled(z);
    }

    public final void applyEnabled(boolean z) {
        ((BaseAnimator) delegateHolder.delegate).applyEnabled(z);
    }
}
