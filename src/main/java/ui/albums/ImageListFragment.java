/*
 * Fragment showing the host's filteredItems in a grid, with taps handled by the host.
 * onAttach(Context) builds the adapter only for an ImagePickerActivity host. An empty adapter
 * makes the view an empty-state layout instead.
 */
package ui.albums;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;

import androidx.fragment.app.Fragment;

import com.telnerex.magicwidgets.R;
import com.telnerex.magicwidgets.jigsaw.imagepicker.ImagePickerActivity;

public class ImageListFragment extends Fragment {
    public ImageGridAdapter adapter;
    public ImagePickerActivity activity = null;

    /**
     * Only defers to super; the fields are set in the Context overload.
     */
    @Override
    public void onAttach(Activity context) {
        super.onAttach(context);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // This needs the adapter set on attach; a host of another type leaves it null. With no
        // items, no grid or click listener is set up.
        if (adapter.isEmpty()) {
            return inflater.inflate(R.layout.albums_empty, container, false);
        }
        View     rootView = inflater.inflate(R.layout.albums_image_list, container, false);
        GridView gv       = (GridView) rootView;
        gv.setAdapter(adapter);
        gv.setOnItemClickListener(this.activity);
        return gv;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        activity = null;
        adapter = null;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Only an ImagePickerActivity host provides the images to show
        if (context instanceof ImagePickerActivity) {
            activity = (ImagePickerActivity) context;
            // The adapter is given the host's list, so it shows whatever filteredItems holds at
            // attach time.
            adapter = new ImageGridAdapter(context, activity.filteredItems);
        }
    }
}
