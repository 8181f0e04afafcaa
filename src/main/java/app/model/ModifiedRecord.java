/*
 * Pairs a final Date set at construction with a separately assigned long modifiedTime.
 */
package app.model;

import java.util.Date;

public final class ModifiedRecord {
	public final Date modifiedDate = new Date();
	public long modifiedTime;
}
