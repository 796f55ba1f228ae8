/*
 * Bridges the platform insets listener to an AndroidX one. Each dispatch wraps the platform insets
 * for the view, passes them to the callback and unwraps the callback's result back into platform
 * insets.
 */
package unnamed;

import android.view.View;
import android.view.WindowInsets;

import androidx.core.view.OnApplyWindowInsetsListener;
import androidx.core.view.WindowInsetsCompat;

public final class WindowInsetsListenerAdapter implements View.OnApplyWindowInsetsListener {
    public final OnApplyWindowInsetsListener insetsCallback;

    public WindowInsetsListenerAdapter(View view, OnApplyWindowInsetsListener insetsCallback) {
        this.insetsCallback = insetsCallback;
    }

    @Override
    public WindowInsets onApplyWindowInsets(View view, WindowInsets insets) {
        WindowInsetsCompat windowInsetsCompat = WindowInsetsCompat.toWindowInsetsCompat(insets, view);
        return insetsCallback.onApplyWindowInsets(view, windowInsetsCompat).toWindowInsets();
    }
}
