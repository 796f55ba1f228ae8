package androidx.core.view;

import android.view.View;

/**
 * The soft keyboard part of WindowInsetsControllerCompat, kept under its R8 name. a is the view the
 * keyboard is hidden from through InputMethodManager; b is the view whose WindowInsetsController
 * hides the IME inset.
 */
public class a
{
    public Object a;
    public View b;
}
