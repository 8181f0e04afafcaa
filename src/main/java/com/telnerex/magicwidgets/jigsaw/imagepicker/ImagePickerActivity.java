/*
 * Lets the user pick device images in one of two modes: pick mode returns a single image Uri when
 * returnDirectly is set, and collage mode builds a strip of selected thumbnails under a count
 * limit. onCreate reads the intent extras and inflates the layout for the mode. It then starts
 * media loading or asks for permission, shows a progress dialog and posts MSG_LOAD_MATERIAL. The
 * handler builds SelectionLimit from the template's image counts, and on MSG_LOAD_IMAGE_COMPLETE
 * it rebuilds the pager. onItemClick decodes a thumbnail, checks the limit and the aspect ratio,
 * and queues a decode in the shared SelectedImages singleton, which onDestroy empties when
 * clearStatus is set.
 */
package com.telnerex.magicwidgets.jigsaw.imagepicker;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import ui.albums.AlbumListFragment;
import ui.albums.ConfirmClickListener;
import ui.albums.FirstTabClickListener;
import ui.albums.ImageItem;
import ui.albums.ImageListFragment;
import ui.albums.SecondTabClickListener;
import ui.albums.SelectedImages;
import ui.albums.TabPageChangeListener;
import base.activity.BaseActivity;
import callback.ActionCallback;
import com.applovin.impl.adview.t_2;
import com.telnerex.magicwidgets.R;
import com.telnerex.magicwidgets.jigsaw.layout.TopBarLayout;
import errors.BitmapLoadException;
import image.ImageLoader;
import app.jigsaw.ProductInfo;
import app.jigsaw.Template;
import app.media.MediaLoaders;
import app.util3.PermissionRequester;
import app.util3.StoragePermissions;
import view.ViewTypes;
import app.util2.StackTraceTrimmer;

import java.io.File;
import java.io.FileNotFoundException;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Image picker activity.
 */

public class ImagePickerActivity extends BaseActivity implements
        AdapterView.OnItemClickListener,
        TopBarLayout.OnBackClickListener {

    /**
     * Static and volatile, so every instance shares it; showPager writes it and onBackClick passes
     * it through ViewTypes.index to choose what back does.
     */
    public static volatile int viewState = 4;
    /**
     * 是否直接返回图片Uri
     */
    public boolean returnDirectly;
    /**
     * Set to this in onCreate; SelectionLimit.buildHint reads resources through it.
     */
    public ImagePickerActivity activity;
    /**
     * The SelectedImages singleton, holding the queued uris and their decode entries;
     * SelectedItemClickListener removes from it and onDestroy may clear it.
     */
    public SelectedImages selectionStore;

    public TopBarLayout topBar;
    public LinearLayout selectedLayout;
    public TextView selectedText;
    public HorizontalScrollView selectedScroll;

    public ViewPager pager;
    public ImageView imagesButton;
    public ImageView albumsButton;
    public ImagePickerPagerAdapter pagerAdapter;
    public View pagerBar;
    /**
     * Read from resources in onCreate and applied as a color filter to the images tab button.
     */
    public int tintColor;
    /**
     * Built when MSG_LOAD_MATERIAL is handled, or lazily in onItemClick if still null; showPager
     * and SelectedItemClickListener read its hint.
     */
    public SelectionLimit selectionLimit;


    /**
     * Derives the selection rule from the template's image counts. Sorted counts forming the run
     * 1..n give MODE_MOST with limit n: [3,1,2] sorts to [1,2,3] and allows up to 3. Any gap, such
     * as [2,4], gives MODE_SPECIFIC. A single count such as [4] gives MODE_ONLY with limit 4. With
     * no Template or an empty list, mode stays MODE_MOST with mostLimit 0.
     */
    public final class SelectionLimit {
        private static final int MODE_ONLY = 1;
        private static final int MODE_MOST = 2;
        private static final int MODE_SPECIFIC = 3;

        public int onlyLimit;
        public int mostLimit;
        public int mode = MODE_MOST;

        public SelectionLimit() {
            // 获取的模板图片数量
            if (materialModel != null && materialModel instanceof Template) {
                ArrayList<Integer> nums = ((Template) materialModel).getImageNums(ImagePickerActivity.this);
                if (nums.isEmpty()) {
                    return;
                }

                Collections.sort(nums);
                int sz = nums.size();
                if (sz > 1) {
                    boolean specificMode = false;
                    int next = 0;
                    for (; next < sz; ++next) {
                        // Index 0 must hold 1, index 1 must hold 2, and so on; the first mismatch
                        // switches to specific mode and ends the scan.
                        if (next + 1 != nums.get(next)) {
                            specificMode = true;
                            break;
                        }
                    }
                    if (specificMode) {
                        mode = MODE_SPECIFIC;
                    } else {
                        mode = MODE_MOST;
                        // The largest count, because the list was sorted ascending.
                        mostLimit = nums.get(sz - 1) ;
                    }
                } else if (sz == 1) {
                    mode = MODE_ONLY;
                    onlyLimit = nums.get(0);
                }

            }
        }

        /**
         * Formats the number already selected and the number still allowed into the mode's string.
         * For example, mostLimit 9 with 4 selected formats 4 and 5. The count comes from the
         * SelectedImages singleton. Returns null in MODE_SPECIFIC or any other mode.
         */
        public final String buildHint() {
            String str = null;
            int sz = SelectedImages.getInstance().getCount();
            switch (mode) {
                case MODE_ONLY: {
                    int remain = onlyLimit - sz;
                    str = String.format(activity.getResources().getString(R.string.collage_only_mode_text), sz, remain);
                    break;
                }
                case SelectionLimit.MODE_MOST: {
                    int remain = mostLimit - sz;
                    str = String.format(activity.getResources().getString(R.string.collage_most_mode_text), sz, remain);
                    break;
                }
                case SelectionLimit.MODE_SPECIFIC:
                    break;
                default:
                    break;
            }
            return str;
        }
    }

    /**
     * 是否为单选模式
     * true: 单选模式，回调选中图片Uri
     * false: 多选模式
     */
    public boolean pickMode = false;
    /**
     * onCreate reads it with a default of true when the extra is absent; when true, onDestroy
     * empties the shared selection.
     */
    public boolean clearStatus = false;


    /**
     * When loading completes, allItems is matched against selectedIds and the matches are copied
     * into filteredItems.
     */
    public final ArrayList<ImageItem> allItems = new ArrayList<>();    // all images
    public final ArrayList extraList = new ArrayList<>();
    public final ArrayList<ImageItem> filteredItems = new ArrayList<>(); //filtered
    public final ArrayList<Integer> selectedIds = new ArrayList<>(); // selected

    public GridView gridView = null;
    public LayoutInflater inflater = null;
    /**
     * At most one dialog is kept; dismissProgressDialog nulls the field, so a repeated dismiss
     * does nothing.
     */
    public ProgressDialog progressDialog = null;

    /**
     * Receives the load-material, load-complete and load-error messages that drive this screen's
     * main-thread updates.
     */
    public final ActivityHandler handler = new ActivityHandler(this);

    /**
     * Square size and left margin for each thumbnail in the selected strip; set in onCreate and
     * applied to every SelectedImageList.
     */
    public LinearLayout.LayoutParams itemLayoutParams;

    /**
     * Read from the intent, replaced by a model returned for request 4, and put back into the
     * result when the user backs out.
     */
    public ProductInfo materialModel;  // 素材

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // 直接跳转Sytem界面存在判断
        boolean iExists = false;
        // When launched with a data Uri, the Uri is resolved to a path through the media DATA
        // column. If that file exists, the activity finishes before any layout is set.
        Uri uri = this.getIntent().getData();
        if (uri != null) {
            String[] proj = { MediaStore.Images.Media.DATA};

            Cursor actualimagecursor = null;
            String img_path = null;
            try {
                actualimagecursor = this.getContentResolver().query(uri, proj, null, null, null);
                if (actualimagecursor != null) {
                    int actual_image_column_index = actualimagecursor.getColumnIndex(MediaStore.Images.Media.DATA);
                    actualimagecursor.moveToFirst();
                    if (actual_image_column_index != -1) {
                        img_path = actualimagecursor.getString(actual_image_column_index);
                    }
                }
            } catch (Exception e) {
            } finally {
                if (actualimagecursor != null) {
                    actualimagecursor.close();
                }
            }
            if (!TextUtils.isEmpty(img_path)) {
                File file = new File(img_path);
                if (file.exists()) {
                    iExists = true;
                }
            }
        }
        if(iExists) {
            finish();
            return;
        }
        // Only matters in pick mode, where onItemClick returns the tapped Uri as the result only
        // when this is true.
        returnDirectly = this.getIntent().getBooleanExtra("ImagePicker.ReturnDirectly", false);

        pickMode = this.getIntent().getBooleanExtra("is_pick_mode", false);
        this.getIntent().getIntExtra("call_type_pick", -1);
        clearStatus = this.getIntent().getBooleanExtra("clear_status", true);
        this.getIntent().getStringExtra("type");

        this.getIntent().getIntExtra("start_channel", -1);
        this.getIntent().getIntExtra("id", 0);
        materialModel = (ProductInfo)getIntent().getParcelableExtra("material_model");

        // Pick mode uses the plain album layout. Collage mode uses the collage layout and reveals
        // the selected-images strip from its stub.
        if (pickMode) {
            setContentView(R.layout.albums_activity);
        } else {
            setContentView(R.layout.albums_collage_activity);
            //include选中界面
            findViewById(R.id.jigsaw_selected_rl_stub).setVisibility(View.VISIBLE);
        }

        activity = this;

        selectionStore = SelectedImages.getInstance();
        inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);

        selectedText = findViewById(R.id.jigsaw_selected_text);
        selectedScroll = findViewById(R.id.hsv);
        topBar = findViewById(R.id.jigsaw_albums_topMenu);
        topBar.setOnBackClickListener(this);
        // Only collage mode has the start button, and it is wired to ConfirmClickListener.
        if (!pickMode) {
            View albumsSelected = findViewById(R.id.jigsaw_start);
            albumsSelected.setOnClickListener(new ConfirmClickListener(this));
        }

        pagerBar = findViewById(R.id.albums_pager_bar);
        // The adapter is created here but is set on the pager only when MSG_LOAD_IMAGE_COMPLETE is
        // handled.
        pagerAdapter = new ImagePickerPagerAdapter(getSupportFragmentManager());
        pager = findViewById(R.id.albums_pager);

        tintColor = getResources().getColor(R.color.tint_color);
        imagesButton = findViewById(R.id.images_btn);
        imagesButton.setColorFilter(tintColor);
        imagesButton.setOnClickListener(new FirstTabClickListener(this));
        albumsButton = findViewById(R.id.albums_btn);
        albumsButton.setOnClickListener(new SecondTabClickListener(this));
        pager.setOnPageChangeListener(new TabPageChangeListener(this));

        selectedLayout = findViewById(R.id.selected_ll);
        RelativeLayout bannerLayout = findViewById(R.id.ad_banner);
        bannerLayout.setVisibility(View.INVISIBLE);

        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        // The thumbnail is this dimension on both sides, with a left margin of a tenth of it; a
        // size of 56 gives a margin of 5 after integer division.
        int dp56 = (int) getResources().getDimension(R.dimen.jigsawSelectedWidth);
        itemLayoutParams = new LinearLayout.LayoutParams(dp56, dp56);
        itemLayoutParams.setMargins(dp56 / 10, 0, 0, 0);

        // Media loading starts at once when the image permission is held; otherwise the permission
        // request is made with a callback.
        if (StackTraceTrimmer.hasPermissions(this, StoragePermissions.getMediaImagePermission())) {
            MediaLoaders.load(this, new ActionCallback(this, 15));
        } else {

            PermissionRequester.request(this, new t_2(this, 20),
                    true, true, StoragePermissions.getMediaImagePermission());
        }

        // Any earlier dialog is dismissed first. The final arguments true and false make the new
        // dialog indeterminate and not cancelable.
        try {
            dismissProgressDialog();
            progressDialog = ProgressDialog.show(
                    ImagePickerActivity.this,
                    getString(R.string.pd1),
                    getString(R.string.resizing), true, false);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Posted rather than run inline, so SelectionLimit is built on a later main-loop pass
        // after onCreate returns.
        Message message = Message.obtain();
        message.what = ActivityHandler.MSG_LOAD_MATERIAL;
        handler.sendMessage(message);

    }

    /**
     * For indexes 0, 1 and 3, the activity finishes and returns RESULT_CANCELED with materialModel
     * when a model is set. Index 2 shows the pager again on page 1, the album list. Any other
     * index does nothing.
     */
    @Override
    public final void onBackClick() {
        switch (ViewTypes.index(viewState)) {
            case 0:
            case 1:
                if (materialModel != null) {
                    // The launching intent itself is reused as the result data.
                    Intent returnData = getIntent();
                    returnData.putExtra("material_model", materialModel);
                    setResult(RESULT_CANCELED, returnData);
                }
                finish();
                break;
            case 2:
                showPager();
                pager.setCurrentItem(1);
                break;
            case 3:
                if (materialModel != null) {
                    Intent returnData = getIntent();
                    returnData.putExtra("material_model", materialModel);
                    setResult(RESULT_CANCELED, returnData);
                }
                finish();
                break;
        }
    }

    /**
     * Gets its activity through a weak reference and drops any message that arrives after that
     * reference has been cleared.
     */
    public final class ActivityHandler extends Handler {
        public static final int MSG_LOAD_MATERIAL = 2;
        public static final int MSG_LOAD_IMAGE_COMPLETE = 1;
        public static final int MSG_LOAD_IMAGE_ERROR = 3;
        public final WeakReference<ImagePickerActivity> activityRef;

        public ActivityHandler(ImagePickerActivity activity) {
            activityRef = new WeakReference<>(activity);
        }

        @Override
        public final void handleMessage(Message msg) {
            ImagePickerActivity act = activityRef.get();
            if (act == null) {
                return;
            }
            ImagePickerActivity hostActivity = act;
            ImagePickerActivity outer = ImagePickerActivity.this;
            switch (msg.what) {
                case MSG_LOAD_IMAGE_COMPLETE: {
                    outer.dismissProgressDialog();
                    // Rebuilds filteredItems from the items of allItems whose id is in
                    // selectedIds, keeping allItems order. Null items and null ids are skipped,
                    // and the inner break adds each item at most once.
                    hostActivity.filteredItems.clear();
                    for (ImageItem item : hostActivity.allItems) {
                        if (item == null) {
                            continue;
                        }
                        for (Integer selectedId : hostActivity.selectedIds) {
                            if (selectedId == null) {
                                continue;
                            }
                            if (item.id == selectedId) {
                                hostActivity.filteredItems.add(item);
                                break;
                            }
                        }
                    }
                    // Detaches every attached ImageListFragment synchronously before the adapter
                    // is set again; any exception here is ignored.
                    try {
                        List<Fragment> fragments = hostActivity.getSupportFragmentManager().getFragments();
                        if (fragments != null) {
                            for (Fragment fragment : fragments) {
                                if (fragment != null && fragment instanceof ImageListFragment) {
                                    hostActivity.getSupportFragmentManager().beginTransaction().detach(fragment).commitNow();
                                }
                            }
                        }
                    } catch (Exception ignored) {}

                    hostActivity.pager.setAdapter(hostActivity.pagerAdapter);
                    // When no items match, the pager opens on page 1, the album list, instead of
                    // the empty image list.
                    if (hostActivity.filteredItems.size() == 0) {
                        hostActivity.pager.setCurrentItem(1);
                    }
                    hostActivity.dismissProgressDialog();
                    hostActivity.showPager();

                    break;
                }
                case MSG_LOAD_MATERIAL: {
                    // Rebuilds the limit from the current materialModel, so a model replaced in
                    // onActivityResult takes effect here.
                    outer.selectionLimit = outer.new SelectionLimit();
                    TextView text = outer.selectedText;
                    if (text != null) {
                        text.setText(outer.selectionLimit.buildHint());
                    }
                    break;
                }
                // Reached when a thumbnail in onItemClick fails to load; it closes the progress
                // dialog and shows a long error toast.
                case MSG_LOAD_IMAGE_ERROR: {
                    outer.dismissProgressDialog();
                    Toast toast = Toast.makeText(outer, R.string.open_error, Toast.LENGTH_LONG);
                    toast.show();
                    break;
                }
                default:
                    break;
            }

        }
    }

    /**
     * Only request 4 with RESULT_OK is handled. A returned model replaces materialModel. If that
     * model is a Template missing its config, the picker ends with result 1100; otherwise the
     * limit is rebuilt through the handler. With no model but a data Uri, the data is passed
     * straight back to the caller.
     */
    @Override public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode , data);
        if (requestCode == 4 && resultCode == RESULT_OK) {
            ProductInfo model = data.getParcelableExtra("material_model");
            Uri uri = data.getData();
            if (model != null) {
                materialModel = model;
                if (materialModel instanceof Template) {
                    boolean missConfig = ((Template) materialModel).isConfigMissing(this);
                    if (missConfig) {
                        setResult(1100);
                        super.onBackPressed();
                    } else {
                        Message message = Message.obtain();
                        message.what = ActivityHandler.MSG_LOAD_MATERIAL;
                        handler.sendMessage(message);
                    }
                }
            } else if (uri != null) {
                setResult(RESULT_OK, data);
                finish();
            }

        }
    }

    /**
     * Dismiss failures are swallowed, and the field is cleared only when dismiss does not throw.
     */
    public final void dismissProgressDialog() {
        try {
            if (null != progressDialog) {
                progressDialog.dismiss();
            }
            progressDialog = null;
        } catch (Exception ignored) {}
    }


    @Override
    public final void onPause() {
        super.onPause();
    }

    @Override
    public final void onStart() {
        super.onStart();
    }

    @Override
    public final void onResume() {
        super.onResume();
        if (!pickMode) {
            selectedLayout.getChildCount();
        }

    }



    /**
     * Shows the pager and hides the grid.
     */
    public final void showPager() {
        // Stored in the shared static field that onBackClick later passes through ViewTypes.index.
        viewState = 1;
        pagerBar.setVisibility(View.VISIBLE);
        pager.setVisibility(View.VISIBLE);
        if (gridView != null) {
            gridView.setVisibility(View.GONE);
        }
        topBar.setTitle("");
        // The hint is refreshed only once SelectionLimit exists, so a call before
        // MSG_LOAD_MATERIAL is handled leaves the text as it is.
        if (selectedScroll != null && selectionLimit != null) {
            selectedText.setText(selectionLimit.buildHint());
        }
    }


    @Override
    public final void onDestroy() {
        // Clears the singleton's uris and entries so the next picker starts with an empty
        // selection.
        if (clearStatus) {
            SelectedImages images = SelectedImages.getInstance();
            images.uris.clear();
            images.entries.clear();
        }
        super.onDestroy();
    }

    @Override
    public final boolean onKeyUp(int keyCode, KeyEvent event) {
        // The back key is routed to onBackClick and consumed, so back follows the same viewState
        // rules as the top bar.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            onBackClick();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Handles a grid tap. Pick mode may return the Uri at once; collage mode builds a thumbnail,
     * enforces the limit and the aspect ratio, queues a decode and appends the thumbnail to the
     * strip.
     */
    @Override
    public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        ImageItem imageItem = (ImageItem) parent.getItemAtPosition(position);

        //string to uri
        Uri uri;
        // Paths that Uri.parse rejects fall back to a file Uri built from the same path.
        try {
            uri = Uri.parse(imageItem.path);
        } catch (Exception e) {
            uri = Uri.fromFile(new File(imageItem.path));
        }

        // In pick mode a tap does something only when returnDirectly is set; it then returns the
        // Uri with RESULT_OK and finishes.
        if (pickMode) { // 单选  返回
            if (returnDirectly) {
                Intent intent = new Intent();
                intent.setData(uri);
                setResult(RESULT_OK, intent);
                finish();
            }
        } else { // select  show

            final SelectedImageList selected = new SelectedImageList(this, inflater, handler);
            selected.setLayoutParams(itemLayoutParams);
            selected.uri = uri;
            Context context = selected.context;
            int imageSize = (int) context.getResources().getDimension(R.dimen.jigsawSelectedImageWidth);
            boolean loadResult;
            if (uri != null) {
                try {
                    // Decoded to the selected-image dimension on both sides. Out-of-memory,
                    // missing-file and bitmap-load errors all mark the load as failed.
                    selected.previewBitmap = ImageLoader.loadScaledBitmap(context, uri, imageSize, imageSize);
                    loadResult = true;
                } catch (OutOfMemoryError e) {
                    e.printStackTrace();
                    loadResult = false;
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                    loadResult = false;
                } catch (BitmapLoadException e) {
                    e.printStackTrace();
                    loadResult = false;
                }
            } else {
                // A null Uri counts as loaded here, but the bitmap check below still marks it
                // failed when no preview bitmap is present.
                loadResult = true;
            }
            Bitmap bitmap = selected.previewBitmap;
            if (bitmap != null) {
                selected.imageView.setImageBitmap(bitmap);
            } else {
                loadResult = false;
            }
            // A failed load posts MSG_LOAD_IMAGE_ERROR through the item's handler, when the item
            // has one.
            if (!loadResult) {
                Message message = Message.obtain();
                message.what = ActivityHandler.MSG_LOAD_IMAGE_ERROR;
                Handler itemHandler = selected.handler;
                if (itemHandler != null) {
                    itemHandler.sendMessage(message);
                }
            }

            // avoid oom
            if (loadResult) {
                // Built here when the posted MSG_LOAD_MATERIAL has not run yet.
                if (selectionLimit == null) {
                    selectionLimit = new SelectionLimit();
                }
                // For example, in MODE_MOST with mostLimit 4 and four images already held, the tap
                // only shows the hint as a toast. MODE_SPECIFIC and other modes never add an
                // image.
                int currentCount = SelectedImages.getInstance().getCount();
                boolean canAdd;
                switch (selectionLimit.mode) {
                    case SelectionLimit.MODE_ONLY:
                        if (currentCount >= selectionLimit.onlyLimit) {
                            Toast.makeText(this, selectionLimit.buildHint(), Toast.LENGTH_SHORT).show();
                            canAdd = false;
                        } else {
                            canAdd = true;
                        }
                        break;
                    case SelectionLimit.MODE_MOST:
                        if (currentCount >= selectionLimit.mostLimit) {
                            Toast.makeText(this, selectionLimit.buildHint(), Toast.LENGTH_SHORT).show();
                            canAdd = false;
                        } else {
                            canAdd = true;
                        }
                        break;
                    default:
                        canAdd = false;
                        break;
                }
                if (canAdd) {
                    // An image whose aspect ratio ImageLoader rejects is refused with a toast, and
                    // the strip and queue stay unchanged.
                    if (!ImageLoader.isAspectRatioValid(ImagePickerActivity.this, uri)) {
                        Toast.makeText(this, R.string.photo_size_scale_range_error, Toast.LENGTH_SHORT).show();
                    } else {
                        // queue the image for decoding, at most nine at a time
                        SelectedImages store = selectionStore;
                        ArrayList<Uri> uris = store.uris;
                        // The queue stops at nine uris, but the thumbnail below is added to the
                        // strip either way.
                        if (uris.size() < 9) {
                            uris.add(uri);
                            // Set once to half the screen width, for example 1080 pixels gives
                            // 540, and reused by every later decode task.
                            if (store.decodeSize == 0) {
                                store.decodeSize = getResources().getDisplayMetrics().widthPixels / 2;
                            }
                            SelectedImages.Entry entry = new SelectedImages.Entry();
                            entry.uri = uri;
                            // The decode runs on SelectedImages.EXECUTOR. The entry keeps its task
                            // so SelectedItemClickListener can cancel it when the thumbnail is
                            // removed.
                            entry.task = new SelectedImages.DecodeTask(this, store.decodeSize);
                            entry.task.executeOnExecutor(SelectedImages.EXECUTOR, new SelectedImages.Entry[]{entry});
                            store.entries.add(entry);
                        }
                        selectedLayout.addView(selected);
                        // Tapping the thumbnail later removes it from the strip and from the
                        // shared queue.
                        selected.setOnClickListener(new SelectedItemClickListener(this, selected));
                        selectedText.setText(selectionLimit.buildHint());

                        if (selectedLayout != null) {
                            selectedLayout.invalidate();
                        }
                        if (selectedScroll != null) {
                            selectedScroll.invalidate();
                            // A positive fling scrolls the strip toward its end, where the new
                            // thumbnail was appended.
                            selectedScroll.fling(5000);
                        }
                    }
                }

            } else {
                Toast toast = Toast.makeText(this, R.string.open_error, Toast.LENGTH_LONG);
                toast.show();
            }
        }
    }

    /**
     * Two pages: page 0 is the image list and page 1 is the album list, which gets is_pick_mode in
     * its arguments. Behavior 0 is FragmentPagerAdapter's BEHAVIOR_SET_USER_VISIBLE_HINT.
     */
    public final class ImagePickerPagerAdapter extends FragmentPagerAdapter {
        public ImagePickerPagerAdapter(FragmentManager fm) {
            super(fm, 0);
        }
        @Override
        public final int getCount() { return 2; }
        @Override
        public final Fragment getItem(int i) {
            Fragment fragment = null;
            if (i == 0) {
                fragment = new ImageListFragment();
            } else if (i == 1) {
                fragment = new AlbumListFragment();
                final Bundle bundle = new Bundle();
                bundle.putBoolean("is_pick_mode", pickMode);
                fragment.setArguments(bundle);
            }
            return fragment;
        }
    }
}
