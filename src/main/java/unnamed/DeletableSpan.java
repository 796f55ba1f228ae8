package unnamed;

/**
 * Marks a span that is deleted whole: a deletion touching part of it widens to the whole span
 * (MultiCallback.deleteSpansInSelection).
 */
public interface DeletableSpan {
}
