package unnamed;

/**
 * The activity as the owner of the tab overlay.
 */
public interface OverlayHost
{
}
