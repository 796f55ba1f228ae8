/*
 * Only hands its targets to ViewFadeAnimator. It adds no end or cancel handling, so nothing
 * further happens once the slide-in finishes.
 */
package unnamed;

/**
 * Slides the overlay in to the given translation and fades its background up to the given alpha.
 */
public final class OverlayShowAnimator extends ViewFadeAnimator
{
    public OverlayShowAnimator(TabOverlayFragment host, float toTranslation, int toAlpha)
    {
        super(host, toTranslation, toAlpha);
    }
}
