/*
 * Lets the user choose a region of an image, named by path in the launching intent, and returns
 * that region, optionally with a cropped bitmap. onCreate reads the intent extras into fields and
 * configures the crop view. When OK is tapped, onClick reads the region as fractions of the image
 * and maps it to pixels, undoing any EXIF rotation. It then decodes just that region downsampled
 * toward the screen's pixel count, rotates it back, fits it to the screen and applies the shape or
 * circle mask. The result then goes either straight to finishWithResult or to a task run by
 * TaskExecutor.
 */
package com.telnerex.magicwidgets.base.picker.activity;

import app.bundle.Strings;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapRegionDecoder;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.RectF;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import analytics2.BitmapUtils;
import analytics2.ImageSize;

import base.activity.BaseActivity;

import com.applovin.impl.wu;
import com.telnerex.magicwidgets.R;
import com.telnerex.magicwidgets.base.ui.CropPartView;
import com.telnerex.magicwidgets.base.ui.LoadingView;

import app.widget.edit.WidgetEditTracker;

import executor.TaskExecutor;
import display.DensityUtils;

import java.io.IOException;
import java.io.InputStream;

public class CropPartActivity extends BaseActivity implements View.OnClickListener {

    public CropPartView cropView;
    /**
     * Set by the caller; onClick also builds a bitmap whenever an output path is set, even when
     * this is false.
     */
    public boolean needBitmap;
    public String outputPath;
    /**
     * Shape resource handed to the crop view; -1 is kept when the intent carries no shape_holder
     * extra.
     */
    public int shapeHolder = -1;
    public String imagePath;
    public String imageMimeType;

    public LoadingView loadingView;
    public boolean circleArea;
    /**
     * Set on the first OK tap so a repeated tap cannot start a second decode or deliver a second
     * result.
     */
    public boolean confirmed = false;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mw_activity_crop_part);

        Intent intent = getIntent();
        // Without an intent or an image path there is nothing to crop, so the activity closes with
        // no result set.
        if (intent == null) {
            finish();
            return;
        }

        imagePath = intent.getStringExtra("image_path");
        if (TextUtils.isEmpty(imagePath)) {
            finish();
            return;
        }

        imageMimeType = intent.getStringExtra("image_mime_type");
        needBitmap = intent.getBooleanExtra("need_bitmap", false);
        outputPath = intent.getStringExtra("output");

        View okBtn = findViewById(R.id.ok_btn);
        okBtn.setOnClickListener(this);
        // Enabled only from the crop view's onDrawStart callback, so OK cannot read a region
        // before the image has been drawn.
        okBtn.setEnabled(false);
        findViewById(R.id.cancel_btn).setOnClickListener(this);

        loadingView = (LoadingView) findViewById(R.id.crop_loading_view);

        // crop_ratio falls back to 0 and max_scale to 4 when the caller passes neither.
        float intentRatio = intent.getFloatExtra("crop_ratio", 0);
        float maxScale = intent.getFloatExtra("max_scale", 4f);
        shapeHolder = intent.getIntExtra("shape_holder", -1);
        circleArea = intent.getBooleanExtra("circle_area", false);

        cropView = (CropPartView) findViewById(R.id.crop_view);
        cropView.setInterestArea(intentRatio);
        cropView.setMaxScale(maxScale);
        cropView.setImageShapeHolder(shapeHolder);
        cropView.setCircleArea(circleArea);

        // The loading view is shown before setSrcPath so it covers the load; onDrawStart hides it
        // with a delay and onDrawEnd makes it invisible.
        loadingView.show();
        cropView.setSrcPath(imagePath);
        cropView.setListener(new CropPartView.OnPartListener() {
            @Override
            public void onDrawStart() {
                loadingView.hideDelayed();
                okBtn.setEnabled(true);
            }

            @Override
            public void onDrawEnd() {
                loadingView.setVisibility(View.INVISIBLE);
            }

            @Override
            public void onTransformStart() {
            }
        });

        Bundle bundle = new Bundle();
        bundle.putString("page", "image_crop_page");
        WidgetEditTracker.logEvent(bundle);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.cancel_btn) {
            // Cancel finishes without calling setResult, so the caller gets the activity's default
            // canceled result.
            finish();

            Bundle bundle = new Bundle();
            bundle.putString("image_crop_page", "btn_cancel");
            WidgetEditTracker.logEvent(bundle);
            return;
        }

        if (id == R.id.ok_btn) {
            if (confirmed) {
                return;
            }
            confirmed = true;
            // Read once here and returned unchanged as the result, apart from the pixel rect built
            // below.
            final RectF region = cropView.getPartRegion();
            Bitmap bitmap = null;
            // Shadows the field: a bitmap is produced when the caller asked for one or when an
            // output path is set.
            boolean needBitmap = this.needBitmap || !TextUtils.isEmpty(outputPath);
            if (needBitmap) {
                int maxWidth = DensityUtils.getScreenWidth(this);
                int maxHeight = DensityUtils.getScreenHeight(this);
                RectF partRegion = cropView.getPartRegion();
                if (partRegion != null) {
                    ImageSize size = BitmapUtils.getImageSize(cropView.srcPath);
                    // The part region is multiplied by the image size, so it holds fractions of
                    // the image; e.g. left 0.25 on a 4000-pixel-wide image gives 1000. Right and
                    // bottom are clamped so rounding cannot step past the image edge.
                    Rect rect = new Rect((int) (partRegion.left * size.width),
                            (int) (partRegion.top * size.height),
                            Math.min((int) (partRegion.right * size.width), size.width),
                            Math.min((int) (partRegion.bottom * size.height), size.height));
                    int rotation = BitmapUtils.getExifRotation(cropView.srcPath);
                    if (rotation != 0) {
                        // map the region back onto the unrotated image
                        int degrees = -rotation;
                        if (degrees < 0) {
                            degrees += 360;
                        }
                        if (degrees != 0) {
                            rect = new Rect(rect);
                            int left = rect.left;
                            int top = rect.top;
                            int width = rect.width();
                            int height = rect.height();
                            // Each branch rebuilds the rect from its saved left, top, width and
                            // height, swapping width and height for 90 and 270. Traced for 270
                            // with size.width 3000 and a rect at left 100, top 200, 500 wide, 400
                            // high: left 200, top 3000 - 100 - 500 = 2400, right 600, bottom 2900.
                            if (degrees == 90) {
                                rect.left = size.height - top - height;
                                rect.top = left;
                                rect.right = rect.left + height;
                                rect.bottom = left + width;
                            } else if (degrees == 180) {
                                rect.left = size.width - left - width;
                                rect.top = size.height - top - height;
                                rect.right = rect.left + width;
                                rect.bottom = rect.top + height;
                            } else if (degrees == 270) {
                                rect.left = top;
                                rect.top = size.width - left - width;
                                rect.right = top + height;
                                rect.bottom = rect.top + width;
                            }
                        }
                    }

                    InputStream stream = null;
                    BitmapRegionDecoder decoder = null;
                    try {
                        // Content URIs need a stream from the content resolver. File URIs lose
                        // their seven-character scheme prefix to leave a plain path, and anything
                        // else is used as a path directly.
                        if (cropView.srcPath.startsWith("content://")) {
                            stream = cropView.getContext().getApplicationContext().getContentResolver()
                                    .openInputStream(Uri.parse(cropView.srcPath));
                            decoder = BitmapRegionDecoder.newInstance(stream, false);
                        } else if (cropView.srcPath.startsWith("file://")) {
                            decoder = BitmapRegionDecoder.newInstance(cropView.srcPath.substring(7), false);
                        } else {
                            decoder = BitmapRegionDecoder.newInstance(cropView.srcPath, false);
                        }

                        BitmapFactory.Options options = new BitmapFactory.Options();
                        if (maxWidth > 0 && maxHeight > 0) {
                            // sample size so the decoded region stays near the screen's pixel count
                            int width = rect.width();
                            int height = rect.height();
                            int maxPixels = maxWidth * maxHeight;
                            int sampleSize;
                            if (maxPixels <= 0) {
                                sampleSize = 1;
                            } else {
                                // E.g. a 4000x3000 region on a 1080x2400 screen: 12,000,000 /
                                // 2,592,000 is about 4.63, whose square root 2.15 rounds up to 3.
                                sampleSize = (int) Math.ceil(Math.sqrt((double) width * height / maxPixels));
                            }
                            if (128 >= sampleSize && maxPixels <= 0) {
                                sampleSize = 1;
                            }
                            int roundedSize;
                            // Sizes up to 8 round up to the next power of two, so 3 becomes 4;
                            // larger sizes round up to a multiple of 8, so 10 becomes 16.
                            if (sampleSize <= 8) {
                                roundedSize = 1;
                                while (roundedSize < sampleSize) {
                                    roundedSize <<= 1;
                                }
                            } else {
                                roundedSize = (sampleSize + 7) / 8 * 8;
                            }
                            options.inSampleSize = roundedSize;
                        }

                        // Only the rect is decoded, so the whole image never has to be held in
                        // memory.
                        Bitmap part = decoder.decodeRegion(rect, options);
                        if (part != null) {
                            Matrix matrix = null;
                            // The EXIF rotation taken out of the rect is applied back to the
                            // decoded pixels.
                            if (rotation != 0) {
                                matrix = new Matrix();
                                matrix.postRotate(rotation);
                            }
                            // When only one screen bound is known, the other falls back to the
                            // part's own size. The part is scaled down if either side exceeds its
                            // bound. E.g. a 2160x1200 part against 1080x2400 gives ratios 2.0 and
                            // 0.5, so it is scaled by min(0.5, 2.0) = 0.5, keeping its aspect
                            // ratio.
                            if (maxWidth > 0 || maxHeight > 0) {
                                if (maxWidth <= 0) {
                                    maxWidth = part.getWidth();
                                }
                                if (maxHeight <= 0) {
                                    maxHeight = part.getHeight();
                                }
                                if ((float) Math.ceil(Math.max((double) part.getWidth() / maxWidth,
                                        (double) part.getHeight() / maxHeight)) > 1.0f) {
                                    if (matrix == null) {
                                        matrix = new Matrix();
                                    }
                                    float scale = Math.min((float) maxWidth / part.getWidth(),
                                            (float) maxHeight / part.getHeight());
                                    matrix.postScale(scale, scale);
                                }
                            }
                            // Rotation and scaling share one matrix, so the bitmap is copied at
                            // most once here.
                            if (matrix != null) {
                                part = Bitmap.createBitmap(part, 0, 0, part.getWidth(), part.getHeight(),
                                        matrix, false);
                            }
                            // The part is drawn onto a transparent ARGB canvas and the shape is
                            // drawn over it with DST_IN, which keeps the part's pixels only where
                            // the shape has alpha. A shape bitmap takes precedence over circle
                            // mode.
                            if (cropView.shapeBitmap != null) {
                                Bitmap shaped = Bitmap.createBitmap(part.getWidth(), part.getHeight(),
                                        Bitmap.Config.ARGB_8888);
                                Canvas canvas = new Canvas(shaped);
                                canvas.drawBitmap(part, 0f, 0f, new Paint(Paint.ANTI_ALIAS_FLAG));
                                cropView.drawShapeHolder(canvas, PorterDuff.Mode.DST_IN);
                                part = shaped;
                            } else if (cropView.circleMode) {
                                part = BitmapUtils.circleCrop(part);
                            }
                        }
                        bitmap = BitmapUtils.normalize(cropView.getContext(), part);
                    } catch (IOException e) {
                        bitmap = null;
                    } finally {
                        // The decoder and stream are released whether or not decoding succeeded.
                        if (decoder != null) {
                            decoder.recycle();
                        }
                        if (stream != null) {
                            try {
                                stream.close();
                            } catch (IOException ignored) {
                            }
                        }
                    }
                }
            }
            // With an output path and a bitmap, the bitmap and region go to a task on TaskExecutor
            // with the loading view shown, and the activity is not finished here. Otherwise it
            // finishes at once with a null path.
            if (!TextUtils.isEmpty(outputPath) && bitmap != null) {
                loadingView.show();
                TaskExecutor.execute(new wu(this, bitmap, region, 8));
            } else {
                finishWithResult(region, null, needBitmap, bitmap);
            }

            Strings.sendBundleEvent("image_crop_page", "btn_confirm");
        }
    }

    /**
     * Sets RESULT_OK only when there is a region, a bitmap exists if one was needed, and path
     * equals outputPath; in any other case it finishes with no result set. A null path matches
     * only a null outputPath, so the direct call from onClick gives a result only when no output
     * path was given.
     */
    public final void finishWithResult(RectF region, String path, boolean needBitmap, Bitmap bitmap) {
        if (region != null) {
            if (!needBitmap || bitmap != null) {
                if (TextUtils.equals(outputPath, path)) {
                    Intent intent = new Intent();
                    intent.putExtra("region", region);
                    // With an output path the file carries the crop; a screen-sized bitmap would
                    // pass the binder's limit for the result.
                    if (bitmap != null && TextUtils.isEmpty(outputPath)) {
                        intent.putExtra("bitmap", bitmap);
                    }
                    intent.putExtra("source_path", imagePath);
                    intent.putExtra("output_path", outputPath);
                    setResult(RESULT_OK, intent);
                }
            }
        }
        // Reached on every path, whether or not a result was set.
        finish();
    }
}
