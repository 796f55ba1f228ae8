package unnamed;

import java.util.List;

/**
 * A window layout: the display features, such as folds, that cross the window.
 */
public final class CallContext
{
    public List<DisplayFeature2> displayFeatures;
}
