/*
 * An input filter for a TextView whose behavior follows FilterManager's state. In state 1,
 * incoming text is cut to its start to end range and replaced by FilterManager.process's output,
 * except when the view's own text is loaded into an empty field, which passes through. In states 0
 * and 3, it registers a TextFilterReapplier and lets the text through unchanged, as any other
 * state does.
 */
package unnamed;

import android.text.InputFilter;
import android.text.Spanned;
import android.widget.TextView;

import java.lang.invoke.VarHandle;
import java.lang.ref.WeakReference;

public final class TextInputFilter implements InputFilter
{
	/**
	 * Must be set before filtering starts; filter reads it without a null check.
	 */
	public TextView view;
	public TextFilterReapplier filterRecord;

	@Override
	public final CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend)
	{
		TextView view = this.view;
		// In layout-editor preview the text is never filtered.
		if (view.isInEditMode())
		{
			return source;
		}
		switch (FilterManager.getInstance().getState())
		{
			case 1:
				if ((dend == 0) && (dstart == 0) && (dest.length() == 0) &&
						(source == view.getText()))
				{
					return source;
				}
				else if (source == null)
				{
					return null;
				}
				else
				{
					if ((start != 0) || (end != source.length()))
					{
						source = source.subSequence(start, end);
					}

					return FilterManager.getInstance().process(source, 0, source.length());
				}

			// With no return in this block, control falls into default after registering and
			// returns source.
			case 0:
			case 3:
			{
				// Register this view so the text gets filtered again later
				FilterManager filterManager = FilterManager.getInstance();
				TextFilterReapplier filterRecord = this.filterRecord;
				// The record is created once and reused; weak references let the view and filter
				// be collected while FilterManager holds the record.
				if (filterRecord == null)
				{
					TextFilterReapplier t = new TextFilterReapplier();
					t.viewRef = new WeakReference<TextView>(view);
					t.filterRef = new WeakReference<TextInputFilter>(this);

					// The fence makes both references visible before the record is published in
					// filterRecord.
					VarHandle.storeStoreFence();

					this.filterRecord = t;
					filterRecord = t;
				}
				filterManager.addReapplier(filterRecord);
			}
			default:
				return source;
		}
	}
}
