/*
 * Plain holder of a start and end time, an interval and a repeat count.
 */
package app.model;

public final class TimeRange {

	public long startTime;
	public long endTime;
	public long interval;
	public int repeatCount;
}
