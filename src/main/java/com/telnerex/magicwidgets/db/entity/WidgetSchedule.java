/*
 * Stores one scheduled event as a Room row in mw_widget_schedule: a day, start and end times, a
 * repeat cycle and a colour, grouped by groupId. copy() duplicates an event's content for a new
 * row. equals and hashCode compare every column, including id and updateTime. writeToParcel and
 * the Parcel constructor exchange the same fields in the same order.
 */
package com.telnerex.magicwidgets.db.entity;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.room.ColumnInfo;
import androidx.room.Entity;
import androidx.room.PrimaryKey;
import androidx.room.TypeConverters;

import com.telnerex.magicwidgets.edit.color.GradientColor;

import d5.DateConverter;
import d5.GradientColorConverter;
import d5.ScheduleCycleConverter;

import java.util.Date;
import java.util.Objects;

import n5.GradientColorProvider;

@Entity(tableName = "mw_widget_schedule")
public class WidgetSchedule implements Parcelable, Cloneable {

    /**
     * Stored through ScheduleCycleConverter and parceled by constant name.
     */
    public enum RepeatCycle {
        ONCE, DAILY, WEEKLY, MONTHLY, YEARLY
    }
    public static final Creator<WidgetSchedule> CREATOR = new Creator<WidgetSchedule>() {
        @Override
        public WidgetSchedule createFromParcel(Parcel in) {
            return new WidgetSchedule(in);
        }

        @Override
        public WidgetSchedule[] newArray(int size) {
            return new WidgetSchedule[size];
        }
    };

    @PrimaryKey(autoGenerate = true)
    public long id;

    @ColumnInfo(name = "group_id")
    public long groupId;

    @ColumnInfo(name = "event")
    public String event;

    @ColumnInfo(name = "day")
    @TypeConverters(value = DateConverter.class)
    public Date day;

    @ColumnInfo(name = "start_time")
    @TypeConverters(value = DateConverter.class)
    public Date startTime;

    @ColumnInfo(name = "end_time")
    @TypeConverters(value = DateConverter.class)
    public Date endTime;

    @ColumnInfo(name = "cycle")
    @TypeConverters(value = ScheduleCycleConverter.class)
    public RepeatCycle cycle;

    @ColumnInfo(name = "color")
    @TypeConverters(value = GradientColorConverter.class)
    public GradientColor color;

    @ColumnInfo(name = "update_time")
    @TypeConverters(value = DateConverter.class)
    public Date updateTime = new Date();

    /**
     * Leaves id at 0, so the copy is distinct from a saved source, and stamps updateTime with the
     * current time. The Date and colour objects are the same instances as the source's, so
     * changing one of them in place affects both.
     */
    public final WidgetSchedule copy() {
        WidgetSchedule schedule = new WidgetSchedule();
        schedule.groupId = this.groupId;
        schedule.event = this.event;
        schedule.day = this.day;
        schedule.startTime = this.startTime;
        schedule.endTime = this.endTime;
        schedule.cycle = this.cycle;
        schedule.color = this.color;
        schedule.updateTime = new Date();
        return schedule;
    }

    /**
     * Compares all nine fields, including id and updateTime, with Objects.equals handling nulls.
     * hashCode hashes the same fields, which keeps the two consistent.
     */
    public final boolean equals(Object other) {
        if (this == other) {
            return true;
        } else if (other != null && this.getClass() == other.getClass()) {
            WidgetSchedule next = (WidgetSchedule) other;
            if (this.id != next.id || this.groupId != next.groupId || !Objects.equals(this.event, next.event) ||
                    !Objects.equals(this.day, next.day) || !Objects.equals(this.startTime, next.startTime) || !Objects.equals(this.endTime, next.endTime) ||
                    this.cycle != next.cycle) {
                return false;
            } else if (!Objects.equals(this.color, next.color)) {
                return false;
            } else {
                return Objects.equals(this.updateTime, next.updateTime);
            }
        } else {
            return false;
        }
    }

    public final int describeContents() {
        return 0;
    }

    /**
     * Null dates are sent as -1 and a null cycle as "ONCE". The colour is sent as a 0/1 presence
     * flag followed by its kind only when present. updateTime is read without a null check.
     */
    public final void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(this.id);
        dest.writeLong(this.groupId);
        dest.writeString(this.event);
        dest.writeLong(this.day == null ? -1L : this.day.getTime());
        dest.writeLong(this.startTime == null ? -1L : this.startTime.getTime());
        dest.writeLong(this.endTime == null ? -1L : this.endTime.getTime());
        dest.writeString(this.cycle == null ? "ONCE" : this.cycle.name());
        dest.writeInt(this.color == null ? 0 : 1);
        if (this.color != null) {
            dest.writeInt(this.color.kind);
        }
        dest.writeLong(this.updateTime.getTime());
    }

    public WidgetSchedule(Parcel in) {
        this.id = in.readLong();
        this.groupId = in.readLong();
        this.event = in.readString();
        long time = in.readLong();
        // A -1 value is read back as the current time, not null. A date that was null therefore
        // returns as a real date.
        this.day = time == -1L ? new Date() : new Date(time);
        time = in.readLong();
        this.startTime = time == -1L ? new Date() : new Date(time);
        time = in.readLong();
        this.endTime = time == -1L ? new Date() : new Date(time);
        // valueOf throws IllegalArgumentException for a name that is not a constant. The writer
        // only ever sends constant names.
        this.cycle = RepeatCycle.valueOf(in.readString());
        // The presence flag is read first, and a kind follows only when the flag is non-zero.
        this.color = in.readInt() == 0 ? null : GradientColorProvider.getInstance().getByKind(in.readInt());
        this.updateTime = new Date(in.readLong());
    }

    /**
     * Leaves every field at its default, with updateTime set to now.
     */
    public WidgetSchedule() {}
    public final int hashCode() {
        return Objects.hash(id, groupId, event, day, startTime, endTime, cycle, color, updateTime);
    }
}
