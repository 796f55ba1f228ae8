/*
 * Wraps platform accessibility actions with an integer id, and at class load builds one instance
 * per known action, keeping only the scroll forward, scroll backward, scroll up and scroll down
 * ones in public fields. Plain actions with power-of-two ids get a freshly built platform action,
 * while later ones wrap framework constants, some only on newer SDK levels. Equality and hashing
 * use just the wrapped platform object, and toString names the action from its id, falling back to
 * the platform label.
 */
package unnamed;

import android.os.Build;
import android.view.accessibility.AccessibilityNodeInfo;

public final class AccessibilityActionCompat {

    public static final AccessibilityActionCompat ACTION_SCROLL_FORWARD;
    public static final AccessibilityActionCompat ACTION_SCROLL_BACKWARD;
    public static final AccessibilityActionCompat SCROLL_UP;
    public static final AccessibilityActionCompat SCROLL_DOWN;

    static {
        // These 22 entries pass no platform action, so the constructor builds one from the id; the
        // ids double each time, from 1 up to 2097152, which is 1 shifted left 21 times.
        new AccessibilityActionCompat(null, 1, null);
        new AccessibilityActionCompat(null, 2, null);
        new AccessibilityActionCompat(null, 4, null);
        new AccessibilityActionCompat(null, 8, null);
        new AccessibilityActionCompat(null, 16, null);
        new AccessibilityActionCompat(null, 32, null);
        new AccessibilityActionCompat(null, 64, null);
        new AccessibilityActionCompat(null, 128, null);
        // The third argument is a Class tied to the action's arguments; it is null for actions
        // that take none.
        new AccessibilityActionCompat(null, 256, MovementGranularityArguments.class);
        new AccessibilityActionCompat(null, 512, MovementGranularityArguments.class);
        new AccessibilityActionCompat(null, 1024, HtmlElementArguments.class);
        new AccessibilityActionCompat(null, 2048, HtmlElementArguments.class);
        ACTION_SCROLL_FORWARD = new AccessibilityActionCompat(null, 4096, null);
        ACTION_SCROLL_BACKWARD = new AccessibilityActionCompat(null, 8192, null);
        new AccessibilityActionCompat(null, 16384, null);
        new AccessibilityActionCompat(null, 32768, null);
        new AccessibilityActionCompat(null, 65536, null);
        new AccessibilityActionCompat(null, 131072, SetSelectionArguments.class);
        new AccessibilityActionCompat(null, 262144, null);
        new AccessibilityActionCompat(null, 524288, null);
        new AccessibilityActionCompat(null, 1048576, null);
        new AccessibilityActionCompat(null, 2097152, SetTextArguments.class);
        // From here on the framework's own action constant is passed, paired with its android.R.id
        // value, so the constructor keeps that object instead of building a new one.
        new AccessibilityActionCompat(
                AccessibilityNodeInfo.AccessibilityAction.ACTION_SHOW_ON_SCREEN,
                android.R.id.accessibilityActionShowOnScreen, null);
        new AccessibilityActionCompat(
                AccessibilityNodeInfo.AccessibilityAction.ACTION_SCROLL_TO_POSITION,
                android.R.id.accessibilityActionScrollToPosition, ScrollToPositionArguments.class);

        SCROLL_UP = new AccessibilityActionCompat(
                AccessibilityNodeInfo.AccessibilityAction.ACTION_SCROLL_UP,
                android.R.id.accessibilityActionScrollUp, null);
        new AccessibilityActionCompat(AccessibilityNodeInfo.AccessibilityAction.ACTION_SCROLL_LEFT,
                android.R.id.accessibilityActionScrollLeft, null);

        SCROLL_DOWN = new AccessibilityActionCompat(
                AccessibilityNodeInfo.AccessibilityAction.ACTION_SCROLL_DOWN,
                android.R.id.accessibilityActionScrollDown, null);

        new AccessibilityActionCompat(AccessibilityNodeInfo.AccessibilityAction.ACTION_SCROLL_RIGHT,
                android.R.id.accessibilityActionScrollRight, null);
        new AccessibilityActionCompat(AccessibilityNodeInfo.AccessibilityAction.ACTION_PAGE_UP,
                android.R.id.accessibilityActionPageUp, null);
        new AccessibilityActionCompat(AccessibilityNodeInfo.AccessibilityAction.ACTION_PAGE_DOWN,
                android.R.id.accessibilityActionPageDown, null);
        new AccessibilityActionCompat(AccessibilityNodeInfo.AccessibilityAction.ACTION_PAGE_LEFT,
                android.R.id.accessibilityActionPageLeft, null);
        new AccessibilityActionCompat(AccessibilityNodeInfo.AccessibilityAction.ACTION_PAGE_RIGHT,
                android.R.id.accessibilityActionPageRight, null);
        new AccessibilityActionCompat(
                AccessibilityNodeInfo.AccessibilityAction.ACTION_CONTEXT_CLICK,
                android.R.id.accessibilityActionContextClick, null);
        new AccessibilityActionCompat(AccessibilityNodeInfo.AccessibilityAction.ACTION_SET_PROGRESS,
                android.R.id.accessibilityActionSetProgress, SetProgressArguments.class);
        new AccessibilityActionCompat(AccessibilityNodeInfo.AccessibilityAction.ACTION_MOVE_WINDOW,
                android.R.id.accessibilityActionMoveWindow, MoveWindowArguments.class);
        new AccessibilityActionCompat(
                AccessibilityNodeInfo.AccessibilityAction.ACTION_SHOW_TOOLTIP,
                android.R.id.accessibilityActionShowTooltip, null);
        new AccessibilityActionCompat(
                AccessibilityNodeInfo.AccessibilityAction.ACTION_HIDE_TOOLTIP,
                android.R.id.accessibilityActionHideTooltip, null);
        new AccessibilityActionCompat(
                AccessibilityNodeInfo.AccessibilityAction.ACTION_PRESS_AND_HOLD,
                android.R.id.accessibilityActionPressAndHold, null);
        new AccessibilityActionCompat(AccessibilityNodeInfo.AccessibilityAction.ACTION_IME_ENTER,
                android.R.id.accessibilityActionImeEnter, null);
        new AccessibilityActionCompat(AccessibilityNodeInfo.AccessibilityAction.ACTION_DRAG_START,
                android.R.id.accessibilityActionDragStart, null);
        new AccessibilityActionCompat(AccessibilityNodeInfo.AccessibilityAction.ACTION_DRAG_DROP,
                android.R.id.accessibilityActionDragDrop, null);
        new AccessibilityActionCompat(AccessibilityNodeInfo.AccessibilityAction.ACTION_DRAG_CANCEL,
                android.R.id.accessibilityActionDragCancel, null);
        new AccessibilityActionCompat(
                AccessibilityNodeInfo.AccessibilityAction.ACTION_SHOW_TEXT_SUGGESTIONS,
                android.R.id.accessibilityActionShowTextSuggestions, null);
        // The scroll-in-direction object is fetched only on SDK 34 or later; on older levels null
        // is passed and the constructor falls back to building an action from the id.
        new AccessibilityActionCompat(Build.VERSION.SDK_INT >= 34 ? ScrollActionApi34.createScrollInDirection() : null,
                android.R.id.accessibilityActionScrollInDirection, null);
        int sdkLevel = SdkLevelInfo.level;
        Object action;
        // The last action needs SDK 36 and also a full SDK version of at least 3600001 from
        // FullSdkVersion; if either check fails, action stays null and the constructor builds a
        // plain action for id 16908383.
        if (Build.VERSION.SDK_INT >= 36) {
            if (FullSdkVersion.get() >= 3600001) {
                action = ActionApi36.create();
            } else {
                action = null;
            }
        } else {
            action = null;
        }
        new AccessibilityActionCompat(action, 16908383, null);
    }

    /**
     * Never null after construction, since a null argument is replaced by a new platform action;
     * equals and hashCode rely on this object alone.
     */
    public final Object platformAction;
    public final int actionId;

    /**
     * A null platformAction is replaced by new AccessibilityAction(actionId, null), which gives an
     * action with that id and no label.
     */
    public AccessibilityActionCompat(Object platformAction, int actionId, Class actionClass) {
        this.actionId = actionId;
        if (platformAction == null) {
            this.platformAction = new AccessibilityNodeInfo.AccessibilityAction(actionId, null);
        } else {
            this.platformAction = platformAction;
        }
    }

    /**
     * Two wrappers are equal when their platform actions are equal, whatever their actionId; a
     * null or non-wrapper argument gives false.
     */
    @Override
    public final boolean equals(Object object) {
        if (object == null) {
            return false;
        } else if (!(object instanceof AccessibilityActionCompat)) {
            return false;
        } else {
            Object other = ((AccessibilityActionCompat)object).platformAction;
            Object thisPlatformAction = this.platformAction;
            if (thisPlatformAction == null) {
                if (other != null) {
                    return false;
                }
            } else if (!thisPlatformAction.equals(other)) {
                return false;
            }

            return true;
        }
    }

    /**
     * Matches equals by hashing only the platform action, with 0 for null, so equal wrappers share
     * a hash.
     */
    @Override
    public final int hashCode() {
        Object platform = this.platformAction;
        return platform != null ? platform.hashCode() : 0;
    }



    /**
     * Produces "AccessibilityActionCompat: " plus the name ActionNames gives the id; when that
     * name is ACTION_UNKNOWN the platform label is used if present, e.g. an action labelled
     * Archive prints "AccessibilityActionCompat: Archive", while one with no label keeps
     * ACTION_UNKNOWN.
     */
    @Override
    public final String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("AccessibilityActionCompat: ");
        String name = ActionNames.getActionName(this.actionId);
        if (name.equals("ACTION_UNKNOWN")) {
            Object platformAction;
            Object action = platformAction = this.platformAction;
            // The cast requires the wrapped object to be an AccessibilityAction, as it is whenever
            // the constructor built it from the id.
            if (((AccessibilityNodeInfo.AccessibilityAction)action).getLabel() != null) {
                name = ((AccessibilityNodeInfo.AccessibilityAction)action).getLabel().toString();
            }
        }

        sb.append(name);
        return sb.toString();
    }
}
