/*
 * Runs a full-screen photo-collage editor around a CollageRenderer, which is built from the
 * ProductInfo passed in the intent and given messageHandler for callbacks. onCreate checks the
 * media-image permission and wires the top bar, the bottom buttons and the per-piece buttons;
 * without the permission it finishes straight away. Bottom buttons open the background, text or
 * gap panels, or the template selector, whose result rebuilds the layout. Per-piece buttons
 * transform or replace the bitmap at jigsawEditor.activeIndex, which resetEditState clears. Gap,
 * corner and border edits rebuild the pieces' clip paths through the CollageLayout.
 * SaveBitmapThread renders the collage off the main thread, saves it, and posts message 3 with the
 * Uri back to MessageHandler.
 */
package com.telnerex.magicwidgets.jigsaw;

import analytics.SerialHelper;

import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Path;
import android.graphics.PixelFormat;
import android.graphics.Point;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.q;

import actions.BackClickListener;
import actions.BitmapSaver;
import actions.SaveClickListener;
import ui.albums.SelectedImages;
import base.activity.BaseActivity;
import app.calnemex.FocusThrottle;
import app.collage2.CollageType;
import display.DensityUtils;
import collage2.CollageLayout;
import collage2.CollageRenderer;
import collage2.PieceImageView;
import errors.BitmapLoadException;
import errors.BitmapSaveIoException;
import app.geometry.SmoothPaint;
import app.geometry.Vec2;
import image.ImageLoader;
import image.SettingsPrefs;
import app.tasks.ActivityLauncher;
import material.ColorPalette;
import app.jigsaw.ProductInfo;
import app.jigsaw.Template;
import permissions.PermissionHelper;
import app.progress2.ProgressDialog2;
import app.util3.StoragePermissions;

import com.telnerex.magicwidgets.R;
import com.telnerex.magicwidgets.jigsaw.imagepicker.ImagePickerActivity;
import com.telnerex.magicwidgets.jigsaw.layout.TopBarLayout;
import com.telnerex.magicwidgets.jigsaw.ui.widget.BackgroundEditorWidget;
import com.telnerex.magicwidgets.jigsaw.ui.widget.ClassicGapEditorWidget;
import com.telnerex.magicwidgets.jigsaw.ui.widget.TextEditorWidget;

public class CollageEditorActivity extends BaseActivity implements View.OnClickListener, BackgroundEditorWidget.BackgroundEditorCallback, TextEditorWidget.EditorCallback, ClassicGapEditorWidget.Callback {
    /**
     * Zero, used as the crop origin in applyTransform and as the starting value of editPanelWidth.
     */
    public static final int DEFAULT_VALUE = 0;

    public View rootView;

    public RelativeLayout modelLayout;
    public TextView clockwiseView;
    public TextView leftRightView;
    public TextView exchangeView;

    public CollageRenderer jigsawEditor;
    public TopBarLayout topBar;

    public RelativeLayout.LayoutParams editLayoutParams;

    public BackgroundEditorWidget backgroundEditor;
    public TextEditorWidget textEditor;
    public ClassicGapEditorWidget gapEditor;

    public Uri outputUri;
    public ImageView bgImageView = null;

    /**
     * -1 means no piece is selected; a template change resets it, and the save thread tints the
     * background bitmap only when it is 0 or more.
     */
    public int selectedPiece = -1;
    public int selectedBackground = -1;
    public int canvasWidth;
    public int canvasHeight;
    public int editPanelWidth = DEFAULT_VALUE;
    /**
     * Set to true through jigsawEditor.activity by the template change and by the gap, corner and
     * border edits.
     */
    public boolean modified = true;
    public ProductInfo materialModel;
    public int supportNum;

    /**
     * Volatile so that a write from one thread is seen by the others; finishWithImage clears it.
     */
    public volatile boolean saving = false;
    /**
     * Created with the activity, so its messages are handled on the main thread; the renderer and
     * SaveBitmapThread both post to it.
     */
    public final MessageHandler messageHandler = new MessageHandler();
    /**
     * When set, it is told through showSavedAndDismiss once message 3 delivers the saved Uri.
     */
    public ProgressDialog2 resultCallback;
    public Uri resultUri;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Window window = getWindow();
        window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        window.setFormat(PixelFormat.RGBA_8888);
        rootView = ((LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE)).inflate(R.layout.activity_collage_editor, null, true);
        setContentView(rootView);
        Intent intent = getIntent();
        materialModel = intent.getParcelableExtra("material_model");
        // Without the permission nothing is wired up and the activity finishes, so the view and
        // renderer fields stay null.
        if (PermissionHelper.hasPermissions(this, StoragePermissions.getMediaImagePermission())) {
            supportNum = SelectedImages.getInstance().getSupportNum();
            topBar = (TopBarLayout) this.findViewById(R.id.collage_editor_top_bar);
            topBar.setOnBackClickListener(new BackClickListener(this));
            // The save button is inflated on its own and placed as the top bar's right view, with
            // a SaveClickListener bound to this activity.
            View v = ((LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE)).inflate(R.layout.top_bar_next_button, null);
            if (v != null) {
                TextView tv = v.findViewById(R.id.top_btn_text);
                tv.setText(R.string.mw_save);
                topBar.setRightView(v);
                v.setOnClickListener(new SaveClickListener(this));
            }

            modelLayout = findViewById(R.id.jigsaw_edit_model_layout);
            clockwiseView = findViewById(R.id.jigsaw_edit_model_clockwise);
            leftRightView = findViewById(R.id.jigsaw_edit_model_left_right);
            exchangeView = findViewById(R.id.jigsaw_edit_model_exchange);
            clockwiseView.setOnClickListener(this);
            leftRightView.setOnClickListener(this);
            exchangeView.setOnClickListener(this);

            int width = DensityUtils.getScreenWidth(this);
            // Screen width minus the collage_editwidth dimension.
            editPanelWidth = width - getResources().getDimensionPixelSize(R.dimen.collage_editwidth);
            editLayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);

            backgroundEditor = this.findViewById(R.id.background_editor_widget);
            backgroundEditor.setBgEditorCallback(this);

            textEditor = findViewById(R.id.text_editor_widget);
            textEditor.setOnClickListener(this);
            textEditor.setCallback(this);
            textEditor.setFlags(273);

            View bottomHeader = findViewById(R.id.collage_edit_template);
            bottomHeader.setOnClickListener(this);
            bottomHeader = findViewById(R.id.collage_edit_background);
            bottomHeader.setOnClickListener(this);
            bottomHeader = findViewById(R.id.collage_edit_gap);
            bottomHeader.setOnClickListener(this);
            bottomHeader = findViewById(R.id.collage_edit_buju);
            bottomHeader.setOnClickListener(this);

            // The gap button shows only for JIGSAW_CLASSIC and the buju button is always hidden;
            // onActivityResult applies the same rule again after a template change.
            if (materialModel.productType == CollageType.JIGSAW_CLASSIC) {
                findViewById(R.id.collage_edit_gap).setVisibility(View.VISIBLE);
            } else {
                findViewById(R.id.collage_edit_gap).setVisibility(View.GONE);
            }
            findViewById(R.id.collage_edit_buju).setVisibility(View.GONE);

            bgImageView = (ImageView) findViewById(R.id.collage_modify_bg_img);
            updateBackgroundImage();

            Resources res = getResources();
            int renderTargetVerticalMargin = res.getDimensionPixelSize(R.dimen.renderTargetVerticalMargin);
            int renderTargetTopMargin = res.getDimensionPixelSize(R.dimen.renderTargetTopMargin);
            int renderTargetBottomMargin = res.getDimensionPixelSize(R.dimen.renderTargetBottomMargin);
            // The width drops both side margins and a further 72 px, so a 1080 px screen with a 24
            // px margin gives 1080 - 48 - 72 = 960; the height drops both margins, the two bars'
            // layout heights and 72 px.
            canvasWidth = DensityUtils.getScreenWidth(this) - renderTargetVerticalMargin * 2 - 72;
            canvasHeight = DensityUtils.getScreenHeight(this) - renderTargetTopMargin - renderTargetBottomMargin - this.findViewById(R.id.collage_editor_top_bar).getLayoutParams().height - this.findViewById(R.id.collage_editor_bottom_bar).getLayoutParams().height - 72;

            // The renderer is created only when none exists yet.
            if (jigsawEditor == null) {
                jigsawEditor = new CollageRenderer(this, materialModel, messageHandler);
            }
        } else {
            finish();
        }
    }

    /**
     * Picks the background button's drawable from the "blur_dialog_guide" tag; onClick sets the
     * tag when the blur guide is first shown and calls this again so the icon changes.
     */
    public final void updateBackgroundImage() {
        if (SettingsPrefs.isTagNew("blur_dialog_guide")) {
            bgImageView.setImageResource(R.drawable.collage_modify_bg_selector);
        } else {
            bgImageView.setImageResource(R.drawable.collage_bg_new);
        }
    }

    /**
     * Stores the Uri and clears saving; a null Uri shows the error toast and closes without a
     * result, otherwise RESULT_OK is returned with the Uri typed image/jpg.
     */
    public final void finishWithImage(Uri srcUri) {
        outputUri = srcUri;
        saving = false;
        if (srcUri == null) {
            showOpenErrorAndFinish();
            return;
        }
        Intent data = new Intent();
        data.setDataAndType(outputUri, "image/jpg");
        setResult(RESULT_OK, data);
        finish();
    }

    /**
     * Transforms the bitmap of the active piece and returns quietly when there is no renderer, no
     * bitmap array, or activeIndex lies outside it (for example -1 after resetEditState). q.G
     * rotates by 90, q.H by -90, q.I negates x (mirrors left-right), q.J negates y, and q.K scales
     * both axes by -1; any other value keeps the identity matrix.
     */
    public final void applyTransform(q type) {
        if (jigsawEditor == null) {
            return;
        }
        Bitmap[] bitmaps = jigsawEditor.bitmaps;
        if (bitmaps == null) {
            return;
        }
        int index = jigsawEditor.activeIndex;
        if (index < 0 || index >= bitmaps.length) {
            return;
        }
        Bitmap bmp = bitmaps[index];
        Matrix matrix = new Matrix();
        if (type == q.G) {
            matrix.setRotate(90);
        } else if (type == q.H) {
            matrix.setRotate(-90);
        } else if (type == q.I) {
            matrix.setValues(new float[]{-1, 0, 0, 0, 1, 0, 0, 0, 1});
        }
        else if (type == q.J) {
            matrix.setValues(new float[]{1, 0, 0, 0, -1, 0, 0, 0, 1});
        }
        else if (type == q.K) {
            matrix.setScale(-1,-1);
        }
        Bitmap rotateBmp = null;
        try {
            // The filtered copy is made first, and the source is recycled only once the copy
            // exists; on NullPointerException or OutOfMemoryError the old bitmap stays in the
            // array and nothing is refreshed.
            rotateBmp = Bitmap.createBitmap(bmp, DEFAULT_VALUE, DEFAULT_VALUE, bmp.getWidth(), bmp.getHeight(), matrix, true);
            bmp.recycle();
        } catch (NullPointerException e) {
            e.printStackTrace();
        } catch (OutOfMemoryError error) {
            error.printStackTrace();
        }
        if (rotateBmp == null) {
            return;
        }
        bitmaps[index] = rotateBmp;
        // Stores the new bitmap at the same index and has the renderer redraw that piece.
        jigsawEditor.refreshBitmap(jigsawEditor.activeIndex);
    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1 && resultCode == RESULT_OK) {
            ProductInfo newModel = data.getParcelableExtra("material_model");
            materialModel = newModel;
            if (newModel != null && newModel.productType == CollageType.JIGSAW_CLASSIC) {
                findViewById(R.id.collage_edit_gap).setVisibility(View.VISIBLE);
            } else {
                findViewById(R.id.collage_edit_gap).setVisibility(View.GONE);
            }
            findViewById(R.id.collage_edit_buju).setVisibility(View.GONE);

            // Order matters: buildView must create the new layoutModel before each bitmap is
            // fitted to its piece with fitScale, and only then does initLayout place the views.
            selectedPiece = -1;
            CollageRenderer jigsawEditor2 = jigsawEditor;
            jigsawEditor2.template = newModel;
            jigsawEditor2.activity.modified = true;
            jigsawEditor2.buildView();
            CollageLayout wrapper = jigsawEditor2.layoutModel;
            Bitmap[] bitmapArr = jigsawEditor2.bitmaps;
            for (int i = 0; i < wrapper.pieceCount; i++) {
                wrapper.fitScale(bitmapArr, i);
            }
            jigsawEditor2.initLayout();
        } else if (requestCode == 0 && resultCode == RESULT_OK) {
            if (resultCode == RESULT_OK) {
                Uri sourceUri;
                try {
                    sourceUri = data.getData();
                    if (sourceUri != null) {
                        // Images whose aspect ratio fails the check are rejected with a toast, and
                        // the piece keeps its old bitmap.
                        if (ImageLoader.isAspectRatioValid(this, sourceUri)) {
                            jigsawEditor.replaceImage(sourceUri);
                        } else {
                            Toast.makeText(this, R.string.photo_size_scale_range_error, Toast.LENGTH_SHORT).show();
                        }
                    }
                } catch (OutOfMemoryError error) {
                    error.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        boolean toastVisible = false;
        // After any result, a Template whose config is missing triggers the long "deleted" toast.
        if (materialModel instanceof Template) {
            toastVisible = ((Template) materialModel).isConfigMissing(this);
        }
        if (toastVisible) {
            Toast.makeText(this, R.string.collage_template_deleted, Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public final void onBackPressed() {
        if (backgroundEditor != null && backgroundEditor.getVisibility() == View.VISIBLE) {
            hideBackgroundEditor();
        } else if (textEditor != null && textEditor.getVisibility() == View.VISIBLE) {
            textEditor.dismiss();
        } else if (gapEditor != null && gapEditor.getVisibility() == View.VISIBLE) {
            hideGapEditor();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onClick(View v) {
        if (FocusThrottle.isThrottled()) {
            return;
        }
        int id = v.getId();
        Intent intent;
        Bundle params;
        switch (id) {
            case R.id.collage_edit_template:
                resetEditState();
                intent = new Intent(this, CollageTemplateSelectActivity.class);
                // support_num lets the selector keep only templates valid for that many images
                // (see filterTemplates), and type passes the current product's asset path.
                intent.putExtra("support_num", supportNum);
                intent.putExtra("type", materialModel.productType.assetPath);
                intent.putExtra("is_from_edit", true);
                startActivityForResult(intent, 1);
                params = new Bundle();
                params.putString("jigsaw_edit_page", "btn_template");
                // Logs which button was pressed under the key jigsaw_edit_page.
                SerialHelper.dumpBundle(params);
                return;
            case R.id.collage_edit_background:
                resetEditState();
                backgroundEditor.setVisibility(View.VISIBLE);
                // On the first opening only, the tag is set, the button icon is refreshed, and the
                // blur guide activity is shown.
                if (!SettingsPrefs.isTagNew("blur_dialog_guide")) {
                    SettingsPrefs.setTagNew("blur_dialog_guide");
                    updateBackgroundImage();
                    Intent intent2 = new Intent(this, ImageStyleAlertActivity.class);
                    intent2.putExtra("image_id", R.drawable.collage_blur_tip_image);
                    intent2.putExtra("title", getResources().getString(R.string.collage_blur_bg_guide_txt));
                    startActivity(intent2);
                }
                params = new Bundle();
                params.putString("jigsaw_edit_page", "btn_background");
                SerialHelper.dumpBundle(params);
                return;
            case R.id.collage_edit_gap:
                resetEditState();
                // The gap panel is looked up on first use, and its callback is set only then.
                if (gapEditor == null) {
                    gapEditor = findViewById(R.id.gap_editor_widget);
                    gapEditor.setCallback(this);
                }
                gapEditor.setVisibility(View.VISIBLE);
                params = new Bundle();
                params.putString("jigsaw_edit_page", "btn_edge");
                SerialHelper.dumpBundle(params);
                return;
            case R.id.jigsaw_edit_model_clockwise:
                applyTransform(q.G);
                return;
            case R.id.jigsaw_edit_model_exchange:
                // Opens the picker in pick mode, returning directly; the chosen image comes back
                // as request 0 and replaces the active piece.
                intent = new Intent();
                intent.putExtra("is_pick_mode", true);
                intent.putExtra("clear_status", false);
                intent.putExtra("ImagePicker.ReturnDirectly", true);
                intent.setClass(this, ImagePickerActivity.class);
                ActivityLauncher.launchForResult(this, intent, 0);
                return;
            case R.id.jigsaw_edit_model_left_right:
                applyTransform(q.I);
                return;
            default:
                return;
        }
    }

    @Override
    public final void onResume() {
        super.onResume();
        TextEditorWidget editor = textEditor;
        if (editor != null && editor.getVisibility() == View.VISIBLE) {
            ListView listView = editor.fontList;
            if (listView != null && listView.getAdapter() != null && editor.fontList.getAdapter() instanceof TextEditorWidget.FontAdapter) {
                ((TextEditorWidget.FontAdapter) editor.fontList.getAdapter()).notifyDataSetChanged();
            }
        }
    }

    public final void showOpenErrorAndFinish() {
        Toast.makeText(this, R.string.open_error, Toast.LENGTH_SHORT).show();
        finish();
    }

    /**
     * INVISIBLE rather than GONE, so the panel keeps its place in the layout.
     */
    public final void hideBackgroundEditor() {
        if (backgroundEditor != null && backgroundEditor.getVisibility() == View.VISIBLE) {
            backgroundEditor.setVisibility(View.INVISIBLE);
        }
    }

    public final void hideGapEditor() {
        if (gapEditor != null && gapEditor.getVisibility() == View.VISIBLE) {
            gapEditor.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Rebuilds the clip paths with the new gap, passing -1 for corner and border, then shrinks
     * each piece about the reference size and shifts it inward. With a gap of 30 the scale is
     * (1020 - 60) / 1020 ≈ 0.941; with a content width of 1020 the offset is 30, so a piece at
     * (510, 0) that is 510 wide moves to (510, 30) and becomes 480 wide.
     */
    public final void applyGap(int gapValue) {
        CollageRenderer collageEditor = jigsawEditor;
        collageEditor.activity.modified = true;
        CollageLayout layout = collageEditor.layoutModel;
        if (layout instanceof CollageLayout) {
            Path[] paths = layout.updatePath(gapValue, -1, -1);
            int index = 0;
            for (int i = 0; i < paths.length; i++) {
                collageEditor.imageViews[i].setClipPath(paths[i]);
            }
            // Piece positions are given for a reference size of 1020
            float referenceSize = 1020;
            float scale = (referenceSize - gapValue * 2 * 1.0F) / referenceSize;
            Matrix matrix = new Matrix();
            matrix.reset();
            int offset = (int) (collageEditor.contentLayout.getLayoutParams().width * 1.0F * gapValue / 1020.0F);
            matrix.postScale(scale, scale);
            float translate = offset;
            matrix.postTranslate(translate, translate);
            // Each position and size is worked out again from the layout's stored top-left points
            // and piece sizes, not from the current margins, so repeated gap changes never add up.
            while (true) {
                PieceImageView[] imageViews = collageEditor.imageViews;
                if (index >= imageViews.length) {
                    break;
                }
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) imageViews[index].getLayoutParams();
                Vec2 position = collageEditor.layoutModel.topLeftPoints[index];
                Point point = Vec2.mapPoint(new Point((int) position.x, (int) position.y), matrix);
                layoutParams.leftMargin = point.x;
                layoutParams.topMargin = point.y;
                CollageLayout current = collageEditor.layoutModel;
                layoutParams.width = (int) (current.pieceWidths[index] * scale);
                layoutParams.height = (int) (current.pieceHeights[index] * scale);
                collageEditor.imageViews[index].setLayoutParams(layoutParams);
                index++;
            }
            // Forces the content layout to redraw with the new margins and sizes.
            collageEditor.contentLayout.invalidate();
        }
    }

    /**
     * Only the clip paths change for the new corner radius; piece positions and sizes stay as they
     * are.
     */
    public final void applyCornerRadius(int cornerRadius) {
        CollageRenderer collageEditor = jigsawEditor;
        collageEditor.activity.modified = true;
        CollageLayout layout = collageEditor.layoutModel;
        if (layout instanceof CollageLayout) {
            Path[] paths = layout.updatePath(-1, cornerRadius, -1);
            for (int i = 0; i < paths.length; i++) {
                collageEditor.imageViews[i].setClipPath(paths[i]);
            }
        }
    }

    /**
     * As with corners, only the clip paths are rebuilt, with the new border width.
     */
    public final void applyBorderWidth(int borderWidth) {
        CollageRenderer collageEditor = jigsawEditor;
        collageEditor.activity.modified = true;
        CollageLayout layout = collageEditor.layoutModel;
        if (layout instanceof CollageLayout) {
            Path[] paths = layout.updatePath(-1, -1, borderWidth);
            for (int i = 0; i < paths.length; i++) {
                collageEditor.imageViews[i].setClipPath(paths[i]);
            }
        }
    }

    /**
     * Hides the piece toolbar, turns off edit mode on the active piece and sets activeIndex to -1,
     * so applyTransform does nothing until another piece is selected; text view backgrounds are
     * cleared either way.
     */
    public final void resetEditState() {
        modelLayout.setVisibility(View.GONE);
        if (jigsawEditor != null) {
            if (jigsawEditor.activeIndex != -1) {
                PieceImageView imageView = jigsawEditor.imageViews[jigsawEditor.activeIndex];
                imageView.setEditModel(false);
                jigsawEditor.activeIndex = -1;
            }
            jigsawEditor.clearTextViewBackgrounds();
        }
    }

    /**
     * Message 3 carries the saved Uri from SaveBitmapThread, message 5 clears text view highlights
     * unless the text editor is open, and any other code passes arg1 to onRenderFinished; any
     * exception or OutOfMemoryError shows the error toast and closes the activity.
     */
    public final class MessageHandler extends Handler {
        @Override
        public final void handleMessage(Message msg) {
            try {
                switch (msg.what) {
                    case 3:
                        // Stored even when null, which means the save failed.
                        resultUri = (Uri) msg.obj;
                        if (resultCallback != null) {
                            resultCallback.showSavedAndDismiss();
                            return;
                        }
                        return;
                    case 5:
                        if (textEditor.getVisibility() == View.VISIBLE) {
                            return;
                        }
                        jigsawEditor.clearTextViewBackgrounds();
                        return;
                    default:
                        jigsawEditor.onRenderFinished(msg.arg1);
                        return;
                }
            } catch (OutOfMemoryError e) {
                e.printStackTrace();
                showOpenErrorAndFinish();
            } catch (Exception e2) {
                e2.printStackTrace();
                showOpenErrorAndFinish();
            }
        }
    }

    /**
     * Renders the collage off the main thread into a new bitmap at the layout's collageWidth ×
     * collageHeight, saves it, and always reports back as message 3.
     */
    public final class SaveBitmapThread extends Thread {

        @Override
        public final void run() {
            CollageEditorActivity activity = CollageEditorActivity.this;
            CollageRenderer collageEditor = activity.jigsawEditor;
            Uri uri = null;
            if (collageEditor != null) {
                try {
                    // Shrink the output until the bitmap fits in memory, giving up at 20 %
                    float scale = 1.0F;
                    Bitmap bitmap = null;
                    boolean created = false;
                    // Each pass runs gc and waits 100 ms before trying; failures step the scale
                    // through 1.0, 0.75, 0.5 and 0.25, and the next value, 0.0, ends the loop with
                    // created false, so nothing is saved and uri stays null.
                    while (!created) {
                        System.gc();
                        try {
                            Thread.sleep(100L);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                        if (scale <= 0.2F) {
                            break;
                        }
                        try {
                            CollageLayout layout = collageEditor.layoutModel;
                            bitmap = Bitmap.createBitmap((int) (layout.collageWidth * scale), (int) (layout.collageHeight * scale),
                                    Bitmap.Config.ARGB_8888);
                            created = true;
                        } catch (OutOfMemoryError e) {
                            e.printStackTrace();
                            created = false;
                        }
                        if (!created) {
                            scale = (float) (scale - 0.25);
                        }
                    }
                    if (created) {
                        Canvas canvas = new Canvas(bitmap);
                        SmoothPaint paint = new SmoothPaint();
                        // In the solid-colour case the colour is painted first and then any
                        // background bitmap is stretched over the whole canvas; in the other case
                        // the cached bitmap is stretched instead.
                        int backgroundColor = collageEditor.backgroundColor;
                        CollageEditorActivity editorActivity = collageEditor.activity;
                        // The color 0xFF00FF00 stands for the blurred background
                        if (backgroundColor != -16711936) {
                            canvas.drawColor(backgroundColor);
                            if (collageEditor.backgroundBitmap != null) {
                                CollageLayout layout = collageEditor.layoutModel;
                                Rect dst = new Rect(0, 0, (int) (layout.collageWidth * scale), (int) (layout.collageHeight * scale));
                                Rect src = new Rect(0, 0, collageEditor.backgroundBitmap.getWidth(), collageEditor.backgroundBitmap.getHeight());
                                int colorIndex = collageEditor.colorIndex;
                                // The tint applies only for a colorIndex from 0 to 21 while a
                                // piece is selected; SRC_IN keeps the bitmap's alpha and swaps in
                                // the palette colour, and it changes the renderer's own
                                // backgroundBitmap.
                                if (colorIndex >= 0) {
                                    int[] colors = ColorPalette.colors;
                                    if (colorIndex < 22 && editorActivity.selectedPiece >= 0) {
                                        new Canvas(collageEditor.backgroundBitmap).drawColor(colors[collageEditor.colorIndex], PorterDuff.Mode.SRC_IN);
                                    }
                                }
                                canvas.drawBitmap(collageEditor.backgroundBitmap, src, dst, paint);
                            }
                        } else if (collageEditor.cachedBitmap != null) {
                            CollageLayout layout = collageEditor.layoutModel;
                            Rect dst = new Rect(0, 0, (int) (layout.collageWidth * scale), (int) (layout.collageHeight * scale));
                            Rect src = new Rect(0, 0, collageEditor.cachedBitmap.getWidth(), collageEditor.cachedBitmap.getHeight());
                            canvas.drawBitmap(collageEditor.cachedBitmap, src, dst, paint);
                        }
                        // Layers are drawn from the bottom up: background, pieces, text, overlays,
                        // each scaled by the same factor as the bitmap.
                        collageEditor.viewHelper.drawCollage(scale, collageEditor.imageViews, collageEditor.bitmaps, collageEditor.layoutModel, canvas);
                        collageEditor.drawTextViews(canvas, scale);
                        collageEditor.drawOverlays(canvas, scale);
                        try {
                            // Either saver exception leaves uri null, which the handler then
                            // stores as a failed save.
                            uri = BitmapSaver.save(editorActivity, bitmap);
                        } catch (BitmapLoadException e) {
                            e.printStackTrace();
                        } catch (BitmapSaveIoException e) {
                            e.printStackTrace();
                        }
                        // Recycled once BitmapSaver.save has returned or failed.
                        bitmap.recycle();
                    }
                } catch (OutOfMemoryError e) {
                    e.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            // Sent on every path, including a missing renderer or an error, so the handler always
            // receives message 3.
            Message msg = new Message();
            msg.what = 3;
            msg.obj = uri;
            activity.messageHandler.sendMessage(msg);
        }
    }
}
