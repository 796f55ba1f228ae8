package unnamed;

import java.util.List;

/**
 * Adds nothing to List, so all List behaviour applies unchanged.
 */
public interface ItemList extends List
{
}
