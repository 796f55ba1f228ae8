/*
 * Adapts the platform ScrollFeedbackProvider to ScrollFeedbackListener. The constructor creates a
 * provider for the given NestedScrollView, and both callbacks forward their arguments to it
 * unchanged.
 */
package unnamed;

import android.view.ScrollFeedbackProvider;

import androidx.core.widget.NestedScrollView;

public final class ScrollFeedbackWrapper implements ScrollFeedbackListener {
    public final ScrollFeedbackProvider provider;

    public ScrollFeedbackWrapper(NestedScrollView view) {
        this.provider = ScrollFeedbackProvider.createProvider(view);
    }

    @Override
    public final void onScrollLimit(int axis, int limit, int progress, boolean immediate) {
        this.provider.onScrollLimit(axis, limit, progress, immediate);
    }

    @Override
    public final void onScrollProgress(int axis, int progress, int maxProgress, int direction) {
        this.provider.onScrollProgress(axis, progress, maxProgress, direction);
    }
}
