package unnamed;

/**
 * Six result states, Success first, followed by five failure or missing outcomes.
 */
public enum SyncState {
    Success,
    GenericError,
    ServerError,
    AuthPermissions,
    RateLimited,
    Missing
}
