/*
 * Fragment listing albums for an ImagePickerActivity host. The adapter is built on attach from the
 * host's extraList. Tapping an album hides the pager and its bar and titles the top bar with the
 * album name. It then collects the host's allItems with that album id and shows them in a grid
 * that is inflated on first use. The host's viewState is set to 3. Detach drops both references.
 */
package ui.albums;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ListView;

import androidx.fragment.app.Fragment;

import com.telnerex.magicwidgets.R;
import com.telnerex.magicwidgets.jigsaw.imagepicker.ImagePickerActivity;

import java.util.ArrayList;

public class AlbumListFragment extends Fragment {
    public ImagePickerActivity activity = null;
    public AlbumListAdapter adapter;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Throws if the host is not an ImagePickerActivity
        this.activity = (ImagePickerActivity) activity;
        // The adapter keeps the host's list object itself.
        this.adapter = new AlbumListAdapter(activity, this.activity.extraList);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle arguments = getArguments();
        // The pick-mode flag is read but not used
        if (arguments != null) {
            arguments.getBoolean("is_pick_mode");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle paramBundle) {
        View     rootView = inflater.inflate(R.layout.albums_album_list, container, false);
        ListView  lv      = (ListView) rootView;
        lv.setAdapter(adapter);
        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long rowid) {
                AlbumItem albumItem = (AlbumItem) adapter.getItem(position);
                activity.pagerBar.setVisibility(View.INVISIBLE);
                activity.pager.setVisibility(View.GONE);
                activity.topBar.setTitle(albumItem.name);
                int albumId = albumItem.id;
                ArrayList<ImageItem> matchedItemList = new ArrayList<ImageItem>();
                // An id at or past the size of extraList yields an empty grid. For example, with
                // three albums an id of 5 matches nothing.
                if (albumId < activity.extraList.size()) {
                    for (int i = 0; i < activity.allItems.size(); i++) {
                        ImageItem item = (ImageItem) activity.allItems.get(i);
                        if (item != null && item.albumId == albumId) matchedItemList.add(item);
                    }
                }
                // 3: showing the images of one album
                ImagePickerActivity.viewState = 3;
                // The stub is inflated on the first album tap, and the host handles taps on the
                // grid. Later taps reuse the grid and only make it visible again.
                if (activity.gridView == null) {
                    activity.findViewById(R.id.albums_album_imgs_stub).setVisibility(View.VISIBLE);
                    activity.gridView = (GridView) activity.findViewById(R.id.albums_album_imgs);
                    activity.gridView.setOnItemClickListener(activity);
                } else activity.gridView.setVisibility(View.VISIBLE);
                @SuppressWarnings("unchecked")
                ImageGridAdapter holder = new ImageGridAdapter(activity, matchedItemList);
                // A fresh adapter is set for each album tap, so the grid always shows only the
                // tapped album's images.
                activity.gridView.setAdapter(holder);
                holder.notifyDataSetChanged();
                // The selection hint is refreshed only when the host has a selection scroll view.
                if (activity.selectedScroll != null) {
                    activity.selectedText.setText(activity.selectionLimit.buildHint());
                }
            }
        });
        return lv;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Clearing these lets the detached host be released. The click listener reads them, so it
        // must not fire after detach.
        activity = null;
        adapter = null;
    }
}
