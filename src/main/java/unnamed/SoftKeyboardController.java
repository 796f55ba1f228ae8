package unnamed;

/**
 * The soft keyboard part of a window insets controller. impl holds the views the keyboard is
 * hidden through (an androidx.core.view.a).
 */
public final class SoftKeyboardController
{
    public Object impl;
}
