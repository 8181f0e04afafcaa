/*
 * Adapter that fills an album list: each row shows the cover, the name and the photo count, with
 * an arrow. Row views are inflated once and reused through a holder kept in the view's tag. The
 * width left for names is computed on the first getView from the parent's width and the fixed
 * views' sizes, then cached. Each row then narrows its name by the measured width of its "(count)"
 * text.
 */
package ui.albums;

import android.content.Context;
import android.text.TextPaint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;

import com.telnerex.magicwidgets.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 专辑列表适配器
 */
public final class AlbumListAdapter extends BaseAdapter {
    public final Context context;
    /**
     * Stored as passed, not copied, so changes to the caller's list show after the adapter is
     * notified.
     */
    public final List<AlbumItem> albums;
    //专辑名称所在列表项宽度减去头尾的空间剩下的有效的宽度
    public int textWidth = 0;

    public AlbumListAdapter(Context context, ArrayList<AlbumItem> albums) {
        this.context = context;
        this.albums = albums;
    }

    /**
     * Caches the row's child views so a recycled row skips findViewById.
     */
    public final class AlbumViewHolder {
        public ImageView thumbnail;
        public TextView  nameView;
        public TextView  countView;
        public ImageView arrowView;
    }

    @Override
    public int getCount() {
        return albums != null ? albums.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        // Returns null for a null list or an index out of range, rather than throwing.
        return albums != null && position >= 0 && position < albums.size() ?
                albums.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids are not stable if the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View itemView = convertView;
        AlbumViewHolder holder;
        // A null convertView means a fresh row; otherwise the holder is taken back from the tag
        // set here.
        if (itemView == null) {
            itemView = ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE))
                    .inflate(R.layout.albums_activity_item, parent, false);
            // Pack the controls on the cell for future use to avoid repeated lookups
            holder = new AlbumViewHolder();
            holder.thumbnail = (ImageView) itemView.findViewById(R.id.iv_albums_item_photo);
            LinearLayout  wrapper = (LinearLayout) itemView.findViewById(R.id.albums_textwrapper);
            holder.nameView = (TextView) itemView.findViewById(R.id.tv_albums_name);
            holder.countView = (TextView) itemView.findViewById(R.id.tv_album_count);
            holder.arrowView = (ImageView) itemView.findViewById(R.id.iv_albums_arrow);
            itemView.setTag(holder);
        } else holder = (AlbumViewHolder) itemView.getTag();

        AlbumItem album = albums.get(position);
        String name = album.name;
        String count = String.valueOf(album.photoCount);
        holder.countView.setText("(" + count + ")");
        // Worked example: a parent of width 1080 with no padding, a 200-wide thumbnail with 20+20
        // margins, a 40-wide arrow with 10+10 margins and count margins of 10+10 gives 1080 - 240
        // - 60 - 20 = 760.
        if (textWidth == 0) {
            // 获取Item中各个View对象的相关属性值
            LinearLayout.LayoutParams thumbnailLP = (LinearLayout.LayoutParams) holder.thumbnail.getLayoutParams();
            LinearLayout.LayoutParams arrowLP     = (LinearLayout.LayoutParams) holder.arrowView.getLayoutParams();
            LinearLayout.LayoutParams countLP     = (LinearLayout.LayoutParams) holder.countView.getLayoutParams();
            // 根据View的相关属性值计算出显示专辑名称的TextView的有效宽度
            textWidth = parent.getWidth() - parent.getPaddingLeft() - parent.getPaddingRight()
                    - thumbnailLP.leftMargin - thumbnailLP.rightMargin - thumbnailLP.width
                    - arrowLP.leftMargin - arrowLP.rightMargin - arrowLP.width
                    - countLP.leftMargin - countLP.rightMargin;
        }
        // 计算数量文本的宽度
        TextView  countView = holder.countView;
        String    str       = countView.getText().toString();
        TextPaint paint     = countView.getPaint();
        // The count text is set before it is measured, so the width belongs to this row's "(n)".
        float countWidth = paint.measureText(str, 0, str.length());
        // Remaining width for the album name
        int nameMaxWidth = (int) (textWidth - countWidth);
        holder.nameView.setMaxWidth(nameMaxWidth);
        holder.nameView.setText(name);
        String position_str = String.valueOf(position);
        // Glide ties the load to the thumbnail view, so a recycled row's image request is replaced
        // by the new one.
        Glide.with(holder.thumbnail).load(album.coverUrl).into(holder.thumbnail);
        // Lets other code find the album bound to this thumbnail.
        holder.thumbnail.setTag(album);
        return itemView;
    }
}
