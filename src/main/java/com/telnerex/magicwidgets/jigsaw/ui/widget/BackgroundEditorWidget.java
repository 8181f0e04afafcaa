/*
 * A bottom panel for picking a collage background. It offers 17 colour swatches spread over three
 * rows, plus a horizontal list of pattern thumbnails read from assets named in a resource array.
 * setColorSelect records the current colour and the selected swatch. It also disables patterns
 * when the blur entry (0xff00ff00) is chosen, then posts to updateHandler, which deselects the
 * previously highlighted swatch. The pattern adapter draws the selected pattern with a tinted
 * rounded border and dims every thumbnail while patterns are disabled. Each ColorSwatchView reads
 * the widget's currentColor to decide whether to draw its selection ring.
 */
package com.telnerex.magicwidgets.jigsaw.ui.widget;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import clicks.EmptyClickListener;
import app.collage2.AssetBitmapLoader;
import app.geometry.SmoothPaint;
import app.jigsaw.LazyFactory;

import com.telnerex.magicwidgets.R;

import display.DensityUtils;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

public class BackgroundEditorWidget extends LinearLayout {

    public final Context context;
    public LinearLayout firstColorRow;
    public LinearLayout secondColorRow;
    public LinearLayout thirdColorRow;
    public RecyclerView patternGallery;
    /**
     * The swatch whose colour equals this white constant is remembered as lastSelectedView when
     * the panel is built.
     */
    public final int selectedColor = 0xffffffff;
    /**
     * Read by every ColorSwatchView in onDraw to decide which swatch gets the ring; it becomes 0
     * after an out-of-range id.
     */
    public int currentColor = 0xffffffff;
    public boolean patternEnabled = true;

    public BackgroundEditorCallback bgEditorCallback;
    /**
     * selectedView is the newest choice and lastSelectedView the one still highlighted;
     * updateHandler brings them back in line.
     */
    public View selectedView,lastSelectedView;
    public View[] colorViews;
    public PatternAdapter patternAdapter;
    
    public BackgroundEditorWidget(Context context, AttributeSet attrs) {
        super(context, attrs, 0);
        this.context = context;
        LayoutInflater.from(getContext()).inflate(R.layout.collage_background_editor_layout, this, true);
        ImageView closeView = findViewById(R.id.collage_editor_close);
        closeView.setOnClickListener(new CloseClickListener(this));
        firstColorRow = findViewById(R.id.background_color_first_row);
        secondColorRow = findViewById(R.id.background_color_second_row);
        thirdColorRow = findViewById(R.id.background_color_third_row);
        final int[] colors = LazyFactory.colors;
        // The swatch count is fixed at 17, so LazyFactory.colors must hold at least 17 entries or
        // the loop throws ArrayIndexOutOfBoundsException.
        colorViews = new View[17];
        for (int i = 0; i < colorViews.length; i++)
        {
            int color = colors[i];
            colorViews[i] = new ColorSwatchView(context);
            ((ColorSwatchView) colorViews[i]).setSwatchColor(colors[i]);
            colorViews[i].setLayoutParams(new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1));
            // The tag holds the swatch's index into LazyFactory.colors.
            colorViews[i].setTag(i);
            colorViews[i].setOnClickListener(new SwatchClickListener(this));
            // Indices 0 to 5 fill the first row (six swatches), 6 to 10 the second (five), and 11
            // to 16 the third (six).
            if (i >= 0 && i < 6) {
                // Both branches add the view; the white swatch is also stored as lastSelectedView
                // so that the first selection change clears it.
                if (color == selectedColor) {
                    lastSelectedView = colorViews[i];
                    firstColorRow.addView(lastSelectedView);
                }
                else {
                    firstColorRow.addView(colorViews[i]);
                }
            }
            else if (i >= 6 && i < 11) {
                secondColorRow.addView(colorViews[i]);
            }
            else {
                thirdColorRow.addView(colorViews[i]);
            }
        }
        patternGallery = findViewById(R.id.collage_pattern_gallery);
        LinearLayoutManager llm = new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false);
        patternGallery.setLayoutManager(llm);
        patternAdapter = new PatternAdapter(new PatternSelectListener(this));
        patternGallery.setAdapter(patternAdapter);
        BackgroundEditorWidget.this.setOnClickListener(new EmptyClickListener());
        invalidate();
    }

    public void setColorSelect(int id)
    {
        // A valid id selects that swatch. Any other id sets the colour to 0 and drops both view
        // references, so the handler finds nothing to change.
        if (id >= 0 && id < colorViews.length) {
            currentColor = LazyFactory.colors[id];
            selectedView = colorViews[id];
            selectedView.setSelected(true);
        }
        else
        {
            currentColor = 0;
            selectedView = null;
            lastSelectedView = null;
        }
        // patterns are disabled while the blur entry is selected
        if (currentColor != 0xff00ff00) {
            patternEnabled = true;
            patternAdapter.notifyDataSetChanged();
        }
        else 
        {
            patternEnabled = false;
            patternAdapter.notifyDataSetChanged();
        }
        // Deselecting the old swatch is deferred to the handler; the message code 0 is not
        // inspected.
        updateHandler.sendEmptyMessage(0);
    }

    /**
     * A Handler built with no arguments binds to the looper of the thread that constructs the
     * widget, so handleMessage runs there.
     */
    public final Handler updateHandler = new Handler() {
        @Override
        public final void handleMessage(Message msg) {
            super.handleMessage(msg);

            // Only the old view needs clearing, because setColorSelect already marked the new one
            // as selected.
            if (lastSelectedView != selectedView) {
                if (lastSelectedView != null)
                {
                    lastSelectedView.setSelected(false);
                    lastSelectedView.invalidate();
                }
                if (selectedView != null)
                {
                    selectedView.invalidate();
                }
                lastSelectedView = selectedView;
            }
        }
    };

    public void setPatternSelect(int position)
    {
        // Out-of-range positions, including -1, are ignored and leave the current selection as it
        // was.
        if (patternAdapter != null && position >= 0
                && position < patternAdapter.assetPaths.size())
        {
            patternAdapter.selectedPattern = position;
            patternAdapter.notifyDataSetChanged();
        }
    }

    public void setBgEditorCallback(BackgroundEditorCallback callback) {
        bgEditorCallback = callback;
    }
    public static final class PatternViewHolder extends RecyclerView.ViewHolder {

        public final ImageView imageView;

        public PatternViewHolder(View view) {
            super(view);
            imageView = (ImageView) view;
        }
    }

    public final class PatternAdapter extends RecyclerView.Adapter<PatternViewHolder> {

        /**
         * The two lists are parallel: entry i of each comes from the i-th sub-array, with the
         * asset path at index 0 and the label at index 1.
         */
        public final ArrayList assetPaths = new ArrayList();
        public final ArrayList patternLabels = new ArrayList();
        public int selectedPattern = -1;
        public final PatternClickListener listener;
        public final BackgroundEditorWidget widget = BackgroundEditorWidget.this;

        public PatternAdapter(PatternSelectListener listener) {
            try {
                Resources resources = context.getResources();
                TypedArray arrays = resources.obtainTypedArray(R.array.collage_pattern_config);
                TypedArray tmp = null;
                for (int i=0; i<arrays.length(); i++)
                {
                    // Each entry of collage_pattern_config is itself the id of a typed array.
                    tmp = resources.obtainTypedArray(arrays.getResourceId(i, 0));
                    assetPaths.add(tmp.getString(0));
                    patternLabels.add(tmp.getString(1));
                }
                arrays.recycle();
                if (tmp != null)
                {
                    tmp.recycle();
                }
            } catch (OutOfMemoryError e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
            this.listener = listener;
        }

        @Override
        public final PatternViewHolder onCreateViewHolder(ViewGroup viewGroup, int pos) {
            View v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.collage_bottom_image_view, viewGroup, false);
            PatternViewHolder holder = new PatternViewHolder(v);
            v.setOnClickListener(new BackgroundImageClickListener(this, holder, v));
            return holder;
        }

        @Override
        public final int getItemCount() {
            return assetPaths.size();
        }

        @Override
        public final void onBindViewHolder(PatternViewHolder holder, int position) {
            String thumbnailPath = (String) assetPaths.get(position);
            Bitmap thumbnail = null;
            // Takes a snapshot of the widget state so that one bind uses consistent values.
            boolean enabled =  patternEnabled;
            int currPosition = selectedPattern;

            final ImageView iv = holder.imageView;
            final Context context = iv.getContext();
            // Thumbnails are scaled to a 29dp square.
            final int w = DensityUtils.dpToPx(context, 29f);
            final int h = DensityUtils.dpToPx(context, 29f);
            final int imageBoxAlignResId = AssetBitmapLoader.DEFAULT_VALUE;
            final String imageName = thumbnailPath;

            // a missing asset leaves the thumbnail empty
            decode:
            {
                InputStream in = null;
                try {
                    in = context.getAssets().open(imageName);
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                    break decode;
                } catch (IOException e) {
                    e.printStackTrace();
                }
                try {
                    Bitmap bitmap = BitmapFactory.decodeStream(in);
                    thumbnail = Bitmap.createScaledBitmap(bitmap,
                            w,
                            h,
                            true);
                    // createScaledBitmap can return the same instance when the size already
                    // matches, so the source is recycled only when a new bitmap was made.
                    if (thumbnail != bitmap) {
                        bitmap.recycle();
                    }
                } catch (OutOfMemoryError e) {
                    e.printStackTrace();
                }
            }

            // The border is drawn only on the selected position, and only while patterns are
            // enabled.
            if (currPosition == position && enabled) {
                final float strokeWidth = context.getResources().getDimension(R.dimen.bitmap_border_default_width);
                final int color = context.getResources().getColor(R.color.tint_color);
                if (thumbnail != null){
                    final Bitmap src = thumbnail;
                    Bitmap dest = null;
                    try {
                        // The destination is one pixel larger in each direction than the
                        // thumbnail.
                        dest = Bitmap.createBitmap(src.getWidth() + 1, src.getHeight() + 1, Bitmap.Config.ARGB_8888);
                        Canvas cs;
                        Paint p;
                        double destW = src.getWidth() + 1, destH = src.getHeight() + 1;
                        double srcW = src.getWidth(), srcH = src.getHeight();
                        double dX, dY;
                        cs = new Canvas(dest);
                        p = new SmoothPaint();
                        Matrix matrix = new Matrix();
                        // For an 87x87 thumbnail, the destination is 88x88 and both scales are
                        // 88/87. The scaled image is then exactly 88 wide, so dX and dY are 0.
                        double scaleX = 1f * destW / srcW;
                        double scaleY = 1f * destH / srcH;
                        // fit the thumbnail inside the bordered bitmap using the smaller scale
                        if (!(scaleY < scaleX)) {
                            scaleY = scaleX;
                        } else {
                            scaleX = scaleY;
                        }
                        dX = (destW - srcW * scaleX) / 2;
                        dY = (destH - srcH * scaleY) / 2;
                        matrix.postScale((float) scaleX, (float) scaleY);
                        matrix.postTranslate((float) dX, (float) dY);
                        cs.drawBitmap(src, matrix, p);
                        p.setStrokeWidth(strokeWidth);
                        p.setStyle(Paint.Style.STROKE);
                        p.setColor(color);
                        // The rectangle is inset by half the stroke width so the whole stroke
                        // falls inside the bitmap.
                        RectF rect = new RectF(strokeWidth/2.0f, strokeWidth/2.0f, (float) destW-strokeWidth/2.0f, (float) destH-strokeWidth/2.0f);
                        cs.drawRoundRect(rect, 3, 3, p);
                    } catch (OutOfMemoryError e) {
                        e.printStackTrace();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    iv.setImageBitmap(dest);

                } else {
                    iv.setImageBitmap(thumbnail);
                }
            } else {
                iv.setImageBitmap(thumbnail);
            }
            // Thumbnails are drawn half transparent while the blur colour is selected.
            if (enabled) {
                iv.setAlpha(1.0f);
            } else {
                iv.setAlpha(0.5f);
            }
        }
    }

    public interface PatternClickListener {
    }

    public interface BackgroundEditorCallback {
    }

    /**
     * An inner class, so it reads the widget's currentColor and context directly.
     */
    public final class ColorSwatchView extends android.widget.ImageView {

        public int color;
        public Paint fillPaint;
        public Paint borderPaint;

        public ColorSwatchView(Context context) {
            super(context, null, 0);
        }

        final void setSwatchColor(int col) {
            color = col;
            // the blur entry shows an icon instead of a color dot
            if (col == 0xff00ff00) {
                setImageResource(R.drawable.collage_blur_selector);
                setScaleType(ScaleType.FIT_CENTER);
            }
        }

        @Override
        public final void onDraw(Canvas canvas) {
            super.onDraw(canvas);
            // For blur, only the icon drawn by super.onDraw is shown.
            if (color == 0xff00ff00)
            {
                return;
            }
            // Paints are created on the first draw and then cached, so the fill colour is fixed at
            // that point.
            if (fillPaint == null) {
                fillPaint = new Paint();
                fillPaint.setAntiAlias(true);
                fillPaint.setColor(color);
                fillPaint.setStyle(Paint.Style.FILL);
            }
            // The radius is half the height, so the circle fills the height and is centred
            // horizontally.
            canvas.drawCircle(getWidth() / 2, getHeight() / 2, getHeight() / 2, fillPaint);

            if (borderPaint == null) {
                borderPaint = new Paint();
                borderPaint.setAntiAlias(true);
                borderPaint.setColor(context.getResources().getColor(R.color.collage_panel_color));
                borderPaint.setStyle(Paint.Style.STROKE);
                // Uses integer division: a 40px height with 3dp equal to 6px gives (20 - 6) / 5 =
                // 2px.
                borderPaint.setStrokeWidth((getHeight() / 2 - DensityUtils.dpToPx(getContext(), 3f)) / 5);
            }
            // The ring follows currentColor rather than the view's selected state.
            if (currentColor == color) {
                canvas.drawCircle(getWidth() / 2, getHeight() / 2, getHeight() / 2 - DensityUtils.dpToPx(getContext(), 3f), borderPaint);
            }
        }
    }
}
