package app.model;

import android.os.Parcel;
import android.os.Parcelable;

import gradient.GradientSpec;
import gradient.PaletteRegistry;

import java.util.Date;
import java.util.Objects;

public final class WidgetRecord2 implements Parcelable, Cloneable {
	public long startTime;
	public long endTime;
	public String label;
	public Date startDate;
	public Date endDate;
	public Date lastDate;
	public Date createdDate = new Date();
	public GradientSpec category;
	public RepeatType repeat;
	
	public WidgetRecord2() {
	}
	
	/**
	 * startDate, endDate, lastDate and category are shared references, not duplicated. createdDate
	 * is always a fresh Date.
	 */
	public final WidgetRecord2 copy() {
		final WidgetRecord2 b = new WidgetRecord2();
		b.endTime = this.endTime;
		b.label = this.label;
		b.startDate = this.startDate;
		b.endDate = this.endDate;
		b.lastDate = this.lastDate;
		b.repeat = this.repeat;
		b.category = this.category;
		b.createdDate = new Date();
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
		// createdDate takes part in equality, so records created at different milliseconds never
		// compare equal.
		return this.startTime == widgetRecord.startTime && this.endTime == widgetRecord.endTime && Objects.equals(this.label, widgetRecord.label) && Objects.equals(this.startDate, widgetRecord.startDate) && Objects.equals(this.endDate, widgetRecord.endDate) && Objects.equals(this.lastDate, widgetRecord.lastDate) && this.repeat == widgetRecord.repeat && Objects.equals(this.category, widgetRecord.category) && Objects.equals(this.createdDate, widgetRecord.createdDate);
	}
	
	@Override
	public final int hashCode() {
		return Objects.hash(new Object[] { this.startTime, this.endTime, this.label, this.startDate, this.endDate, this.lastDate, this.repeat, this.category, this.createdDate });
	}
	
	@Override
	public final int describeContents() {
		return 0;
	}
	
	@Override
	public final void writeToParcel(final Parcel parcel, final int flags) {
		// The write order must match the Parcel constructor field for field.
		parcel.writeLong(this.startTime);
		parcel.writeLong(this.endTime);
		parcel.writeString(this.label);
		final Date startDate = this.startDate;
		// A null date is written as -1. On read, -1 becomes the current time, not null.
		parcel.writeLong((startDate == null) ? -1L : startDate.getTime());
		final Date endDate = this.endDate;
		parcel.writeLong((endDate == null) ? -1L : endDate.getTime());
		final Date lastDate = this.lastDate;
		parcel.writeLong((lastDate == null) ? -1L : lastDate.getTime());
		final RepeatType repeat = this.repeat;
		// A null repeat is written as ONCE, so valueOf on read always finds a constant.
		parcel.writeString((repeat == null) ? "ONCE" : repeat.name());
		// category and createdDate must be non-null here. Only the dates and repeat have null
		// fallbacks.
		parcel.writeInt(this.category.type);
		parcel.writeLong(this.createdDate.getTime());
	}
	
	public WidgetRecord2(final Parcel parcel) {
		this.startTime = parcel.readLong();
		this.endTime = parcel.readLong();
		this.label = parcel.readString();
		final long long1 = parcel.readLong();
		this.startDate = (long1 == -1L) ? new Date() : new Date(long1);
		final long long2 = parcel.readLong();
		this.endDate = (long2 == -1L) ? new Date() : new Date(long2);
		final long long3 = parcel.readLong();
		this.lastDate = (long3 == -1L) ? new Date() : new Date(long3);
		this.repeat = RepeatType.valueOf(parcel.readString());
		// Only category.type crosses the parcel, and the instance is rebuilt by id lookup.
		this.category = PaletteRegistry.getInstance().getById(parcel.readInt());
		this.createdDate = new Date(parcel.readLong());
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
