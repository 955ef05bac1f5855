package unnamed;

import java.util.Hashtable;

/**
 * Gold and the items the party carries, item id to count.
 */
public final class Inventory {
	public static int gold = 0;
	public static Hashtable items = new Hashtable();

	public static void reset() {
		gold = 0;
		items.clear();
	}

	public static void addItem(int id, int count) {
		Integer old = (Integer) items.get(new Integer(id));
		items.put(new Integer(id), new Integer(count + (old == null ? 0 : old.intValue())));
	}
}
