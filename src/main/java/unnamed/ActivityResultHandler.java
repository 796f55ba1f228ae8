/*
 * It has no methods and holds only activity, which must be set before the handler is registered.
 */
package unnamed;

/**
 * Entry of BaseGameActivity.activityResultHandlers, kept under the request code it waits for. Only
 * request code 3 (the push notification permission) registers one; its result fetches the push
 * token for activity.
 */
public final class ActivityResultHandler {
    public BaseGameActivity activity;
}
