/*
 * Finds views through the delegate when it has one, and otherwise through the host; it reports
 * having a view if either side does.
 */
package unnamed;

import android.view.View;

public final class FragmentViewFinder extends FragmentBase {
	public androidx.fragment.app.h host;
	public FragmentBase delegate;

	@Override
	public final View findView(int idx) {
		// The delegate wins whenever it has a view; the host is only a fallback.
		if (this.delegate.hasView()) {
			return this.delegate.findView(idx);
		}
		return this.host.onFindViewById(idx);
	}

	@Override
	public final boolean hasView() {
		return this.delegate.hasView() || this.host.onHasView();
	}
}
