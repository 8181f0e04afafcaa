package app.model;

import java.util.List;

import lists.EmptyItems;

public final class TagHolder {
	/**
	 * Starts as a shared empty list rather than null.
	 */
	public List<String> tags = EmptyItems.instance;
}
