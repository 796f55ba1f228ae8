package unnamed;

import java.util.Locale;
import java.util.concurrent.ConcurrentHashMap;

public final class ListenerRegistry {

    public ConcurrentHashMap listeners;

    // Keys are stored lower-cased so lookups are case-insensitive.
    public final void addListener(String string, RegistryEntry entry) {
        // Locale.ENGLISH keeps lower-casing the same on every device locale. A repeated key
        // replaces the earlier entry.
        listeners.put(string.toLowerCase(Locale.ENGLISH), entry);
    }
}
