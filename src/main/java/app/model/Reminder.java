/*
 * Plain holder of a timestamp, a duration and a slot number that may be null.
 */
package app.model;

public final class Reminder {
	public long timestamp;
	public long duration;
	public Integer slot;
}
