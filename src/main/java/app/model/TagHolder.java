/*
 * Wraps a tag list that starts as the immutable empty list, so assign a new list rather than
 * adding to it.
 */
package app.model;

import java.util.List;

import java.util.Collections;

public final class TagHolder {
	public List<String> tags = Collections.emptyList();
}
