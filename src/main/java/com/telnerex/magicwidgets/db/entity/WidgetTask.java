/*
 * Stores one to-do task as a Room row in mw_widget_task, with reminder, save and completion dates,
 * a cycle value and a completed flag. Identity is by id alone. Instances are sent as Parcelables
 * through TaskCreator, which reads fields back in the order writeToParcel wrote them.
 */
package com.telnerex.magicwidgets.db.entity;

import android.os.Build;
import android.os.Parcel;
import android.os.Parcelable;

import androidx.room.ColumnInfo;
import androidx.room.Entity;
import androidx.room.PrimaryKey;
import androidx.room.TypeConverters;

import config.AppConfig;

import java.util.Date;

@Entity(tableName = "mw_widget_task")
public final class WidgetTask implements Parcelable, Cloneable {

   public static final TaskCreator CREATOR = new WidgetTask.TaskCreator();

   @PrimaryKey(autoGenerate = true)
   public long id;

   @ColumnInfo(name = "pre_id")
   public long preId = -1;

   @ColumnInfo(name = "task")
   public String task = "";

   @ColumnInfo(name = "completed")
   @TypeConverters(value = AppConfig.class)
   public boolean completed;

   /**
    * Dates start at the epoch rather than null, so writeToParcel can call getTime on them without
    * a check.
    */
   @ColumnInfo(name = "remind_date")
   @TypeConverters(value = AppConfig.class)
   public Date remindDate = new Date(0);

   @ColumnInfo(name = "save_date")
   @TypeConverters(value = AppConfig.class)
   public Date saveDate = new Date(0);

   @ColumnInfo(name = "complete_date")
   @TypeConverters(value = AppConfig.class)
   public Date completeDate = new Date(0);

   @ColumnInfo(name = "cycle")
   public int cycle;

   @ColumnInfo(name = "update_date")
   @TypeConverters(value = AppConfig.class)
   public Date updateDate = new Date();

   /**
    * Equal only when the ids match. Two unsaved tasks, both with id 0, therefore count as equal.
    */
   public final boolean equals(Object other) {
      return this == other || other != null && WidgetTask.class == other.getClass() && this.id == ((WidgetTask)other).id;
   }

   public final int hashCode() {
      // Folds the 64-bit id into 32 bits. This is the same result as Long.hashCode(id).
      return (int)(this.id ^ (this.id >>> 32));
   }

   public final int describeContents() {
      return 0;
   }

   /**
    * updateDate is not parceled, so the reader leaves it at its current-time default. completed
    * goes last, as a boolean on API 29 and above and as an int below that.
    */
   public final void writeToParcel(Parcel dest, int flags) {
      dest.writeLong(this.id);
      dest.writeLong(this.preId);
      dest.writeString(this.task);
      dest.writeLong(this.remindDate.getTime());
      dest.writeLong(this.saveDate.getTime());
      dest.writeLong(this.completeDate.getTime());
      dest.writeInt(this.cycle);
      // The reader makes the same SDK check, so both sides pick the same encoding on one device.
      if (Build.VERSION.SDK_INT >= 29) {
         dest.writeBoolean(this.completed);
      } else {
         dest.writeInt(this.completed ? 1 : 0);
      }

   }

   /**
    * Shallow copy: the Date fields are shared with the original.
    */
   public final Object clone() throws CloneNotSupportedException {
      return super.clone();
   }

   public static final class TaskCreator implements Creator {
      @Override
      public final WidgetTask createFromParcel(Parcel in) {
         WidgetTask task = new WidgetTask();
         task.id = in.readLong();
         task.preId = in.readLong();
         task.task = in.readString();
         if (task.task == null) {
            task.task = "";
         }

         task.remindDate = new Date(in.readLong());
         task.saveDate = new Date(in.readLong());
         task.completeDate = new Date(in.readLong());
         task.cycle = in.readInt();
         boolean completed;
         if (Build.VERSION.SDK_INT >= 29) {
            completed = in.readBoolean();
         } else {
            completed = in.readInt() != 0;
         }
         task.completed = completed;
         return task;
      }

      @Override
      public final WidgetTask[] newArray(int size) {
         return new WidgetTask[size];
      }
   }
}
