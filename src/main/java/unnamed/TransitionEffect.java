/*
 * Base for effects run over a container view. Subclasses must implement startEffect and
 * cancelEffect, and prepareEffect and commitEffect by default only reject null arguments with
 * NullPointerException. isFragment reports whether this effect is an androidx.fragment.app.d, and
 * the two flags carry no logic here.
 */
package unnamed;

import android.view.ViewGroup;

import java.util.Objects;

public abstract class TransitionEffect {
    public boolean isReversed;
    public boolean isCancelled;

    public boolean isFragment() {
        return this instanceof androidx.fragment.app.d;
    }

    public void prepareEffect(l7 payload, ViewGroup container) {
        Objects.requireNonNull(payload);
        Objects.requireNonNull(container);
    }

    public void commitEffect(ViewGroup container) {
        Objects.requireNonNull(container);
    }

    public abstract void startEffect(ViewGroup container);

    public abstract void cancelEffect(ViewGroup container);
}
