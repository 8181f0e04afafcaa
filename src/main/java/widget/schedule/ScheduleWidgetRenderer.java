/*
 * Renders the schedule widget. onLayoutView reads the day's schedule records that have not yet
 * passed from the database and binds them to up to four item views, hides the unused ones and
 * shows a "+N" count for records that do not fit. The Schedule_Second style instead fills one
 * container holding a header, a timeline and child rows. Text colour and typeface are stored by
 * their setters and pushed onto the same item ids through ViewStyleApplier subclasses. onRecover
 * saves the schedule's update-time string into a bundle, and isContentUpToDate compares against it
 * to decide whether the widget needs redrawing.
 */
package widget.schedule;

import app.schedule.listeners.DateWidgetLayout;
import app.model.WidgetRecord2;
import app.model2.BaseWidget;
import app.model2.RemoteViewsCallback;
import app.model2.WidgetStyle;
import app.model2.WidgetType;
import app.cache.ScheduleDao;
import app.widget2.BubbleReleaseWidget;
import gradient.PaletteRegistry;
import app.json.EnumParser;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Size;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RemoteViews;
import android.widget.TextView;

import androidx.appcompat.widget.LinearLayoutCompat;

import com.telnerex.magicwidgets.R;
import com.telnerex.magicwidgets.db.DBDataManager;
import com.telnerex.magicwidgets.db.entity.BgInfo;
import com.telnerex.magicwidgets.edit.schedule.ScheduleStyleSecondView;
import com.telnerex.magicwidgets.edit.ui.ColorBgView;
import com.telnerex.magicwidgets.edit.ui.TimeLinePointView;

import gradient.GradientSpec;

import analytics2.DateAndZipUtils;

import widget3.WidgetSize;

import config.AppConfig;

import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;

import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public final class ScheduleWidgetRenderer extends BaseWidget {
   /**
    * Stored by setTextColorAll and applied later by applyTextColors.
    */
   public GradientSpec textColor;
   public Typeface textTypeface;
   /**
    * Set by onLayoutView. Until then it is null, and ViewStyleApplier falls through to the
    * four-item id list for styles other than Schedule_Second.
    */
   public WidgetSize widgetSize;

   /**
    * Shows the empty state: no-event mode, count 0 and the current time as both start and end.
    */
   public static void clearItem(DateWidgetLayout item) {
      item.updateDateTime(new Date(), new Date());
      item.setCount(0);
      item.setNoEvent(true);
   }

   /**
    * count is the number of records not shown, as computed by onLayoutView; Schedule_Second rows
    * also take the record colour as their background.
    */
   public static void bindItem(DateWidgetLayout item, WidgetRecord2 record, int count) {
      item.setNoEvent(false);
      item.setText(record.event);
      item.updateDateTime(record.startTime, record.endTime);
      item.setCount(count);
      item.setCardColor(record.color);
      if(item instanceof ScheduleStyleSecondView.ItemView) {
         ((ScheduleStyleSecondView.ItemView)item).setBackgroundColor(record.color);
      }

   }

   // Caps the number of visible items by the widget size.
   public static int getItemCount(int count, WidgetSize size) {
      // For example 2 records on SIZE_4X2 give min(2, 3) = 2, and 7 records on SIZE_4X4 give 4.
      return Math.min(count, size == WidgetSize.SIZE_2X2 ? 1 : (size == WidgetSize.SIZE_4X2 ? 3 : 4));
   }

   @Override
   public final void applyTextColors(View... views) {
      (new TextColorApplier(this.sizeType, this.widgetSize, this.textColor)).applyTo(views);
   }

   @Override
   public final void applyTypefaces(View... views) {
      (new TypefaceApplier(this.sizeType, this.widgetSize, this.textTypeface)).applyTo(views);
   }

   @Override
   public final boolean isContentUpToDate(Context context, WidgetSize size, Bundle bundle) {
      ScheduleDao dao = (ScheduleDao) DBDataManager.getDatabase(context).getScheduleDao();
      long now = System.currentTimeMillis();
      long dayStart = DateAndZipUtils.INSTANCE.getStartOfDay(new Date(System.currentTimeMillis())).getTime();
      if(!TextUtils.equals(dao.getGroupUpdateTimes(now, dayStart), bundle.getString("schedule_update_time"))) {
         return false;
      }

      // Even when the data matches, a BubbleReleaseWidget instance always reports false and is
      // therefore redrawn every time.
      return !((Object)this instanceof BubbleReleaseWidget);
   }

   @Override
   public final WidgetType createPresenter() {
      return WidgetType.SCHEDULE;
   }

   @Override
   public final void onPostApply(View view, WidgetSize size) {
   }

   @Override
   public final void renderWithDefault(Context context, RemoteViews views, Size size, WidgetSize widgetSize, int appWidgetId, RemoteViewsCallback callback) {
      if(this.sizeType != WidgetStyle.Schedule_Second) {
         this.renderWithFrames(context, views, size, widgetSize, appWidgetId, callback);
      } else {
         callback.render(views, appWidgetId);
      }

   }

   @Override
   public final void renderFlipper(WidgetSize size, Size viewSize, Map.Entry<Integer, List<BgInfo>> entry, View view) {
      super.renderFlipper(size, viewSize, entry, view);
      Iterator<BgInfo> iterator = entry.getValue().iterator();
      GradientSpec color;
      while(true) {
         if(!iterator.hasNext()) {
            color = null;
            break;
         }

         BgInfo info = iterator.next();
         if(info != null && info.isColorBg()) {
            color = info.getBgColor();
            break;
         }
      }

      if(color == null) {
         return;
      }

      if(view instanceof ColorBgView) {
         ((ColorBgView)view).setColor(color);
      } else if(view instanceof TimeLinePointView) {
         ((TimeLinePointView)view).setColor(color);
      }

   }

   @Override
   public final void setBgs(List<BgInfo> bgs) {
      super.setBgs(bgs);
      if(this.sizeType == WidgetStyle.Schedule_Second) {
         this.putBgList(R.id.bg_color_view, bgs);
         this.putBgList(R.id.mw_time_line, bgs);
      }

   }

   @Override
   public final void setDateWeekTypeface(Typeface typeface) {
      this.textTypeface = typeface;
   }

   @Override
   public final void setTextColorAll(GradientSpec color) {
      this.textColor = color;
   }

   @Override
   public final void onLayoutView(View view, WidgetSize size) {
      if(view != null && view instanceof ViewGroup) {
         this.widgetSize = size;
         ScheduleDao dao = (ScheduleDao) DBDataManager.getDatabase(view.getContext()).getScheduleDao();
         long now = System.currentTimeMillis();
         long dayStart = DateAndZipUtils.INSTANCE.getStartOfDay(new Date(System.currentTimeMillis())).getTime();
         // Selects today's records (day equals the start of today) that end now or later, or that
         // have no end time (0) and start now or later. Results are ordered by start time, with
         // the most recently updated record first on ties. The query runs synchronously on the
         // calling thread.
         RoomSQLiteQuery query = RoomSQLiteQuery.acquire("SELECT `mw_widget_schedule`.`id` AS `id`, `mw_widget_schedule`.`group_id` AS `group_id`, `mw_widget_schedule`.`event` AS `event`, `mw_widget_schedule`.`day` AS `day`, `mw_widget_schedule`.`start_time` AS `start_time`, `mw_widget_schedule`.`end_time` AS `end_time`, `mw_widget_schedule`.`cycle` AS `cycle`, `mw_widget_schedule`.`color` AS `color`, `mw_widget_schedule`.`update_time` AS `update_time` FROM mw_widget_schedule WHERE  (end_time >= ? or (end_time=0 and start_time>=?)) and day=? ORDER BY start_time ASC, update_time DESC", 3);
         query.bindLong(1, now);
         query.bindLong(2, now);
         query.bindLong(3, dayStart);
         RoomDatabase database = dao.__db;
         database.assertNotSuspendingTransaction();
         Cursor cursor = DBUtil.query(database, query, false, null);

         List<WidgetRecord2> records;
         try {
            int idIndex = CursorUtil.getColumnIndexOrThrow(cursor, "id");
            int groupIdIndex = CursorUtil.getColumnIndexOrThrow(cursor, "group_id");
            int eventIndex = CursorUtil.getColumnIndexOrThrow(cursor, "event");
            int dayIndex = CursorUtil.getColumnIndexOrThrow(cursor, "day");
            int startTimeIndex = CursorUtil.getColumnIndexOrThrow(cursor, "start_time");
            int endTimeIndex = CursorUtil.getColumnIndexOrThrow(cursor, "end_time");
            int cycleIndex = CursorUtil.getColumnIndexOrThrow(cursor, "cycle");
            int colorIndex = CursorUtil.getColumnIndexOrThrow(cursor, "color");
            int updateTimeIndex = CursorUtil.getColumnIndexOrThrow(cursor, "update_time");
            // Column indexes are looked up once by name so that each row only reads by position.
            records = new ArrayList<>(cursor.getCount());

            while(cursor.moveToNext()) {
               WidgetRecord2 record = new WidgetRecord2();
               record.id = cursor.getLong(idIndex);
               record.groupId = cursor.getLong(groupIdIndex);
               record.event = cursor.getString(eventIndex);
               long day = cursor.getLong(dayIndex);
               // Stored longs become Dates through AppConfig.toDate, the cycle text is parsed by
               // EnumParser, and the colour id is resolved through PaletteRegistry.
               record.day = AppConfig.toDate(day);
               record.startTime = AppConfig.toDate(cursor.getLong(startTimeIndex));
               record.endTime = AppConfig.toDate(cursor.getLong(endTimeIndex));
               String cycle = cursor.getString(cycleIndex);
               record.cycle = EnumParser.parseEnum(cycle);
               int color = cursor.getInt(colorIndex);
               record.color = PaletteRegistry.getInstance().getById(color);
               record.updateTime = AppConfig.toDate(cursor.getLong(updateTimeIndex));
               records.add(record);
            }
         } finally {
            cursor.close();
            query.release();
         }

         int count = records.size();
         WidgetStyle style = this.sizeType;
         WidgetStyle secondStyle = WidgetStyle.Schedule_Second;
         WidgetSize size2x2 = WidgetSize.SIZE_2X2;
         WidgetSize size4x2 = WidgetSize.SIZE_4X2;
         int[] shownIds;
         if(style == secondStyle) {
            shownIds = new int[]{R.id.item_first};
         } else {
            // Math.max(count, 1) keeps one slot so the empty state still shows an item. For
            // Schedule_First or Schedule_Third on 4x4 with 3 records, the chosen ids are
            // item_first, item_third and item_forth, skipping item_second; with 2 records they are
            // item_first and item_second.
            int itemCount = getItemCount(Math.max(count, 1), size);
            if(size == size2x2) {
               shownIds = new int[]{R.id.item_first};
            } else if(size == size4x2) {
               int[] allIds = this.getItemIds(size);
               shownIds = new int[itemCount];

               for(int i = 0; i < itemCount; ++i) {
                  shownIds[i] = allIds[i];
               }
            } else if(itemCount == 3 && (this.sizeType == WidgetStyle.Schedule_First || this.sizeType == WidgetStyle.Schedule_Third)) {
               shownIds = new int[]{R.id.item_first, R.id.item_third, R.id.item_forth};
            } else {
               int[] allIds = this.getItemIds(WidgetSize.SIZE_4X4);
               shownIds = new int[itemCount];

               for(int i = 0; i < itemCount; ++i) {
                  shownIds[i] = allIds[i];
               }
            }
         }

         // For example 5 records on 4x2 fill 3 shown items, so the count reads "+2".
         // Schedule_Second always has one shown id, so its hidden count comes from getItemCount
         // instead: 5 records on 4x2 also give 5 - 3 = 2.
         int hiddenCount = count - shownIds.length;
         if(this.sizeType == WidgetStyle.Schedule_Second) {
            hiddenCount = count - getItemCount(count, size);
         }

         TextView countView = (TextView)view.findViewById(R.id.mw_schedule_count);
         if(hiddenCount > 0) {
            countView.setVisibility(View.VISIBLE);
            countView.setText("+" + hiddenCount);
         } else {
            countView.setVisibility(View.GONE);
         }

         // Every item id for this size is visited. Ids in shownIds are bound in order, and the
         // rest are set to GONE.
         int[] itemIds = this.getItemIds(size);
         int recordIndex = 0;

         for(int itemId : itemIds) {
            View itemView = view.findViewById(itemId);
            if(itemView != null && itemView instanceof DateWidgetLayout) {
               DateWidgetLayout item = (DateWidgetLayout)itemView;
               boolean shown = false;
               if(shownIds.length != 0) {
                  for(int shownId : shownIds) {
                     if(shownId == itemId) {
                        shown = true;
                        break;
                     }
                  }
               }

               if(shown) {
                  if(this.sizeType == WidgetStyle.Schedule_Second) {
                     if(item instanceof ScheduleStyleSecondView) {
                        int recordCount = records.size();
                        int itemCount = getItemCount(Math.max(recordCount, 1), size);
                        ViewGroup container = (LinearLayoutCompat)((ScheduleStyleSecondView)item).findViewById(R.id.mw_container);
                        DateWidgetLayout header = (DateWidgetLayout)item.findViewById(R.id.mw_header);
                        if(recordCount == 0) {
                           clearItem(header);
                        } else {
                           // The header shows the first record, and its count is the number of
                           // records beyond the visible rows.
                           bindItem(header, records.get(0), Math.max(0, recordCount - itemCount));
                        }

                        TimeLinePointView timeLine = (TimeLinePointView)item.findViewById(R.id.mw_time_line);
                        // One timeline point per visible row; each row takes 1/2, 1/3 or 1/4 of
                        // the height for 2x2, 4x2 and larger sizes.
                        timeLine.setPointCount(itemCount);
                        timeLine.setItemPercent(1.0F / (size == size2x2 ? 2 : (size == size4x2 ? 3 : 4)));
                        int boundIndex = 0;

                        // itemCount counts down the rows still to fill. Once it reaches 0, only
                        // ItemView children at or past the size limit (2, 3 or 4) are hidden, and
                        // any other child keeps its visibility.
                        for(int i = 0; i < container.getChildCount(); ++i) {
                           View child = container.getChildAt(i);
                           if(itemCount > 0) {
                              child.setVisibility(View.VISIBLE);
                              if(child instanceof ScheduleStyleSecondView.ItemView) {
                                 if(size == size2x2) {
                                    ((ScheduleStyleSecondView.ItemView)child).setOrientation(1);
                                 } else {
                                    ((ScheduleStyleSecondView.ItemView)child).setOrientation(0);
                                 }
                              }

                              if(recordCount == 0) {
                                 clearItem((DateWidgetLayout)child);
                              } else {
                                 WidgetRecord2 record = records.get(boundIndex);
                                 bindItem((DateWidgetLayout)child, record, records.size() - itemCount);
                              }

                              --itemCount;
                              ++boundIndex;
                           } else if(child instanceof ScheduleStyleSecondView.ItemView && i >= (size == size2x2 ? 2 : (size == size4x2 ? 3 : 4))) {
                              child.setVisibility(View.GONE);
                           }
                        }
                     }
                  } else {
                     // recordIndex advances only on shown items, so records fill shown ids in
                     // order. Because shownIds never outnumber records when there is at least one,
                     // a null record is never bound.
                     WidgetRecord2 record = recordIndex >= count ? null : records.get(recordIndex);
                     int shownCount = shownIds.length;
                     if(shownCount > 0) {
                        item.setVisibility(View.VISIBLE);
                        if(count != 0) {
                           // Every shown item receives the same hidden count, count minus the
                           // number of shown items.
                           bindItem(item, record, count - shownCount);
                        } else {
                           clearItem(item);
                        }
                     }

                     ++recordIndex;
                  }
               } else {
                  item.setVisibility(View.GONE);
               }
            }
         }

      }
   }

   /**
    * Returns the item ids in display order. Schedule_Second and 2x2 use only item_first, 4x2 uses
    * three ids, and any other size uses four.
    */
   public final int[] getItemIds(WidgetSize size) {
      int[] itemIds;
      if(this.sizeType == WidgetStyle.Schedule_Second) {
         itemIds = new int[]{R.id.item_first};
      } else if(size == WidgetSize.SIZE_2X2) {
         itemIds = new int[]{R.id.item_first};
      } else if(size == WidgetSize.SIZE_4X2) {
         itemIds = new int[]{R.id.item_first, R.id.item_second, R.id.item_third};
      } else {
         itemIds = new int[]{R.id.item_first, R.id.item_second, R.id.item_third, R.id.item_forth};
      }

      return itemIds;
   }

   @Override
   public final void onRecover(Context context, WidgetSize size, Bundle bundle) {
      ScheduleDao dao = (ScheduleDao) DBDataManager.getDatabase(context).getScheduleDao();
      long now = System.currentTimeMillis();
      long dayStart = DateAndZipUtils.INSTANCE.getStartOfDay(new Date(System.currentTimeMillis())).getTime();
      bundle.putString("schedule_update_time", dao.getGroupUpdateTimes(now, dayStart));
   }

   /**
    * Pushes a single value onto every schedule item inside the given widget views, choosing the
    * same item ids as getItemIds by style and size. Inside a ScheduleStyleSecondView the value
    * goes to the header and to the first, second, third and forth rows, as many as the size
    * allows. Subclasses receive whatever findViewById returns, which may be null.
    */
   public abstract static class ViewStyleApplier<T> {
      public final WidgetSize size;
      public final WidgetStyle type;
      public final T value;

      public ViewStyleApplier(WidgetStyle type, WidgetSize size, T value) {
         this.type = type;
         this.size = size;
         this.value = value;
      }

      public abstract void applyToView(View view, T value);

      public final void applyTo(View... views) {
         // An empty views array makes this a no-op.
         if(views.length != 0) {
            for(View view : views) {
               int[] itemIds;
               if(this.type == WidgetStyle.Schedule_Second) {
                  itemIds = new int[]{R.id.item_first};
               } else if(this.size == WidgetSize.SIZE_2X2) {
                  itemIds = new int[]{R.id.item_first};
               } else if(this.size == WidgetSize.SIZE_4X2) {
                  itemIds = new int[]{R.id.item_first, R.id.item_second, R.id.item_third};
               } else {
                  itemIds = new int[]{R.id.item_first, R.id.item_second, R.id.item_third, R.id.item_forth};
               }

               for(int itemId : itemIds) {
                  View itemView = view.findViewById(itemId);
                  T value = this.value;
                  if(itemView instanceof ScheduleStyleSecondView) {
                     View container = (LinearLayoutCompat)itemView.findViewById(R.id.mw_container);
                     this.applyToView((DateWidgetLayout)itemView.findViewById(R.id.mw_header), value);
                     int[] childIds;
                     if(this.size == WidgetSize.SIZE_2X2) {
                        childIds = new int[]{R.id.first};
                     } else if(this.size == WidgetSize.SIZE_4X2) {
                        childIds = new int[]{R.id.first, R.id.second, R.id.third};
                     } else {
                        childIds = new int[]{R.id.first, R.id.second, R.id.third, R.id.forth};
                     }

                     for(int childId : childIds) {
                        this.applyToView((DateWidgetLayout)container.findViewById(childId), value);
                     }
                  } else if(itemView instanceof DateWidgetLayout) {
                     this.applyToView(itemView, value);
                  }
               }
            }

         }
      }
   }
}
