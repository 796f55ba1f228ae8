package unnamed;

/**
 * A fold or hinge of the display that crosses the window.
 */
public final class DisplayFeature2
{
}
