/*
 * Pairs a final Date set at construction with a separately assigned long updateTime.
 */
package app.model;

import java.util.Date;

public final class UpdateRecord {
	public final Date updateDate = new Date();
	public long updateTime;
}
