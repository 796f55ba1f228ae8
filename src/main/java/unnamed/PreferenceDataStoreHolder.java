/*
 * A final BaseMessage subtype that adds no fields or behaviour of its own.
 */
package unnamed;

public final class PreferenceDataStoreHolder extends BaseMessage {
}
