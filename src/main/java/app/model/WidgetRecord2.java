package app.model;

import android.os.Parcel;
import android.os.Parcelable;

import gradient.GradientSpec;
import gradient.PaletteRegistry;

import java.util.Date;
import java.util.Objects;

public final class WidgetRecord2 implements Parcelable, Cloneable {
	public long id;
	public long groupId;
	public String event;
	public Date day;
	public Date startTime;
	public Date endTime;
	public Date updateTime = new Date();
	public GradientSpec color;
	public RepeatType cycle;
	
	public WidgetRecord2() {
	}
	
	/**
	 * day, startTime, endTime and color are shared references, not duplicated. updateTime
	 * is always a fresh Date.
	 */
	public final WidgetRecord2 copy() {
		final WidgetRecord2 b = new WidgetRecord2();
		b.groupId = this.groupId;
		b.event = this.event;
		b.day = this.day;
		b.startTime = this.startTime;
		b.endTime = this.endTime;
		b.cycle = this.cycle;
		b.color = this.color;
		b.updateTime = new Date();
		return b;
	}
	
	@Override
	public final boolean equals(Object obj) {
		if (this == obj) {
			return true;
		} else if (obj == null || this.getClass() != obj.getClass()) {
			return false;
		}
		final WidgetRecord2 widgetRecord = (WidgetRecord2) obj;
		// updateTime takes part in equality, so records created at different milliseconds never
		// compare equal.
		return this.id == widgetRecord.id && this.groupId == widgetRecord.groupId && Objects.equals(this.event, widgetRecord.event) && Objects.equals(this.day, widgetRecord.day) && Objects.equals(this.startTime, widgetRecord.startTime) && Objects.equals(this.endTime, widgetRecord.endTime) && this.cycle == widgetRecord.cycle && Objects.equals(this.color, widgetRecord.color) && Objects.equals(this.updateTime, widgetRecord.updateTime);
	}
	
	@Override
	public final int hashCode() {
		return Objects.hash(new Object[] { this.id, this.groupId, this.event, this.day, this.startTime, this.endTime, this.cycle, this.color, this.updateTime });
	}
	
	@Override
	public final int describeContents() {
		return 0;
	}
	
	@Override
	public final void writeToParcel(final Parcel parcel, final int flags) {
		// The write order must match the Parcel constructor field for field.
		parcel.writeLong(this.id);
		parcel.writeLong(this.groupId);
		parcel.writeString(this.event);
		final Date day = this.day;
		// A null date is written as -1. On read, -1 becomes the current time, not null.
		parcel.writeLong((day == null) ? -1L : day.getTime());
		final Date startTime = this.startTime;
		parcel.writeLong((startTime == null) ? -1L : startTime.getTime());
		final Date endTime = this.endTime;
		parcel.writeLong((endTime == null) ? -1L : endTime.getTime());
		final RepeatType cycle = this.cycle;
		// A null cycle is written as ONCE, so valueOf on read always finds a constant.
		parcel.writeString((cycle == null) ? "ONCE" : cycle.name());
		// color and updateTime must be non-null here. Only the dates and cycle have null
		// fallbacks.
		parcel.writeInt(this.color.type);
		parcel.writeLong(this.updateTime.getTime());
	}
	
	public WidgetRecord2(final Parcel parcel) {
		this.id = parcel.readLong();
		this.groupId = parcel.readLong();
		this.event = parcel.readString();
		final long long1 = parcel.readLong();
		this.day = (long1 == -1L) ? new Date() : new Date(long1);
		final long long2 = parcel.readLong();
		this.startTime = (long2 == -1L) ? new Date() : new Date(long2);
		final long long3 = parcel.readLong();
		this.endTime = (long3 == -1L) ? new Date() : new Date(long3);
		this.cycle = RepeatType.valueOf(parcel.readString());
		// Only color.type crosses the parcel, and the instance is rebuilt by id lookup.
		this.color = PaletteRegistry.getInstance().getById(parcel.readInt());
		this.updateTime = new Date(parcel.readLong());
	}
	
	public static final Parcelable.Creator<WidgetRecord2> CREATOR;
	
	static {
		CREATOR = new Parcelable.Creator<WidgetRecord2>() {
			@Override
			public WidgetRecord2 createFromParcel(final Parcel parcel) {
				return new WidgetRecord2(parcel);
			}
			
			@Override
			public WidgetRecord2[] newArray(final int n) {
				return new WidgetRecord2[n];
			}
		};
	}
	
	public enum RepeatType {
		ONCE,
		DAILY,
		WEEKLY,
		MONTHLY,
		YEARLY,
	}
}
