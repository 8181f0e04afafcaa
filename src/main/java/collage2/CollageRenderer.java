/*
 * Lays out and edits a photo collage from a template and the user's selected images. The
 * constructor builds the layout model with initLayout and shows a progress dialog. It then starts
 * RenderThread, which calls loadBitmaps off the UI thread and posts the result code to the
 * handler. onRenderFinished then fits each image and calls buildView, which creates the piece,
 * sticker, text and background views inside the scrolling container and installs the touch
 * handler. Later edits (panning, swapping, replacing images, focusing text, recolouring) change
 * the shared layoutModel arrays and bitmaps, then rebuild each affected view's matrix with
 * buildImageMatrix.
 */
package collage2;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.drawable.AnimationDrawable;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.telnerex.magicwidgets.R;
import com.telnerex.magicwidgets.jigsaw.CollageEditorActivity;
import com.telnerex.magicwidgets.jigsaw.CollageEditorActivity.MessageHandler;
import com.telnerex.magicwidgets.jigsaw.CollageGapGuideActivity;
import com.telnerex.magicwidgets.jigsaw.ImageStyleAlertActivity;
import com.telnerex.magicwidgets.jigsaw.ui.widget.BackgroundEditorWidget;
import com.telnerex.magicwidgets.jigsaw.ui.widget.ClassicGapEditorWidget;
import com.telnerex.magicwidgets.jigsaw.ui.widget.JointScrollView;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

import app.calnemex.CalneMexText;
import app.collage.CollageImage;
import app.collage.ColorItem;
import app.collage.ImageItem;
import app.collage.TextItem;
import app.collage2.CollageType;
import app.geometry.Vec2;
import app.imaging.BitmapUtils;
import app.imaging.BlurUtils;
import app.jigsaw.LazyFactory;
import app.jigsaw.ProductInfo;
import app.jigsaw.Template;
import errors.BitmapLoadException;
import display.DensityUtils;
import image.ImageLoader;
import image.SettingsPrefs;
import ui.albums.SelectedImages;

/**
 * Also receives text view focus events, because buildView registers this object as the click
 * listener of each StickerTextView.
 */
public final class CollageRenderer implements CalneMexText.CalneMexTextClickListener {
	public final Handler handler;
	public final CollageEditorActivity activity;
	/**
	 * Per-piece geometry shared with the touch handler; initLayout replaces it and sizes its
	 * arrays to the selected image count.
	 */
	public CollageLayout layoutModel;
	public ProductInfo template;
	public JigsawLayoutRenderer viewHelper;

	/**
	 * Multiplier applied to the collage size when decoding images; loadBitmaps lowers it from 1.3
	 * until every image and a test canvas fit in memory.
	 */
	public float renderScale;
	/**
	 * Decoded and shape-transformed image for each piece, indexed the same as imageViews and the
	 * layout arrays.
	 */
	public Bitmap[] bitmaps;
	public PieceImageView[] imageViews;
	public PieceImageView[] overlayViews;
	public StickerTextView[] textViews;
	public Bitmap backgroundBitmap;
	/**
	 * Lazily built blurred copy of bitmaps[selectedIndex], used as the background when
	 * backgroundColor is Color.GREEN.
	 */
	public Bitmap cachedBitmap;

	public CalneMexText currentView = null;
	public JigsawTouchHandler touchHandler;
	public JointScrollView scrollView;
	public RelativeLayout contentLayout;
	public double zoomRatio;
	public double offsetX = 0;
	public double offsetY = 0;
	/**
	 * Screen distance from the top to the collage container, computed on the first text focus and
	 * reset to -1 by buildView so it is measured again.
	 */
	public int topBarOffset = -1;
	public ImageView backgroundView;

	public int colorIndex = -1;// 背景颜色选中效果Index
	/**
	 * Color.GREEN here switches the background to the blurred photo instead of a flat colour.
	 */
	public int backgroundColor = Color.WHITE;
	/**
	 * The scroll view's layout params as set by buildView; onViewFocused copies them to shift the
	 * collage without losing the base margins.
	 */
	public RelativeLayout.LayoutParams containerParams = null;

	public ProgressDialog progressDialog = null;

	/**
	 * Index of the image whose blur forms the background; swapImages keeps it on the same bitmap
	 * after a swap.
	 */
	public int selectedIndex = 0;
	public PieceImageView hoverView = null;
	/**
	 * Piece currently shown as hovered during a drag; swapImages clears its hover state and resets
	 * this to -1.
	 */
	public int previousIndex = -1;
	/**
	 * Piece targeted by refreshBitmap and replaceImage; -1 means none.
	 */
	public int activeIndex = -1;

	public CollageRenderer(final CollageEditorActivity aActivity, final ProductInfo aTemplate,
			final MessageHandler messageHandler) {
		activity = aActivity;
		renderScale = 1.3f;
		handler = messageHandler;
		template = aTemplate;
		// Without a template nothing is built, so the view fields stay null and no loading starts.
		if (template == null) {
			return;
		}

		viewHelper = new JigsawLayoutRenderer(aActivity);

		scrollView = (JointScrollView) aActivity.findViewById(R.id.render_scroll_view);
		contentLayout = (RelativeLayout) aActivity.findViewById(R.id.mainLayoutInner);
		backgroundView = new ImageView(aActivity);
		backgroundView.setScaleType(ImageView.ScaleType.FIT_XY);

		View mainView = aActivity.findViewById(R.id.mainLayout);
		mainView.setVisibility(View.VISIBLE);

		// Must run before the render thread starts, because loadBitmaps reads layoutModel for the
		// canvas size and piece shapes.
		initLayout();// 初始化layoutModel

		try {
			if (progressDialog != null && progressDialog.isShowing()) {
				progressDialog.cancel();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		progressDialog = ProgressDialog.show(aActivity, aActivity.getString(R.string.pd1),
				aActivity.getString(R.string.photo_genetate_wait), true, false);
		progressDialog.show();
		// Decoding runs off the UI thread; its outcome reaches onRenderFinished only through the
		// handler message below.
		final RenderThread r = new RenderThread();
		r.start();
	}

	/**
	 * 加载图片线程
	 *
	 */
	public final class RenderThread extends Thread {
		@Override
		public final void run() {
			// Any exception or out-of-memory error while loading becomes result 7, the value
			// onRenderFinished treats as a failure to open.
			int result = 0;
			try {
				result = loadBitmaps(CollageRenderer.this);
			} catch (Exception e) {
				e.printStackTrace();
				result = 7;
			} catch (OutOfMemoryError e) {
				e.printStackTrace();
				result = 7;
			}
			final Message message = new Message();
			// The handler reads the load result from arg1.
			message.what = 9;
			message.arg1 = result;
			handler.sendMessage(message);
		}
	}

	/**
	 * Loads all selected images, lowering the render scale and starting over whenever
	 * an image cannot be loaded or the final canvas would not fit in memory.
	 */
	public static int loadBitmaps(final CollageRenderer aOwner) {
		// Each pass decodes images in order. If an image fails, the scale drops by 0.5; if only
		// the test canvas after the last image fails, it drops by 0.25. Then the images already
		// kept are recycled and the pass restarts. For example, from 1.3 repeated image failures
		// give 0.8, 0.3 and then -0.2, and the check at the top of the next attempt returns 7.
		final CollageRenderer renderer = aOwner;
		System.gc();

		final int imageAmount = SelectedImages.getInstance().getCount();
		// No photo picked (the picker starts a template of several photo counts with none): nothing
		// to lay out, the same end as a failed load; the passes below would never end.
		if (imageAmount == 0) return 7;
		// Bitmaps left from an earlier load are released before the array is replaced.
		if (renderer.bitmaps != null && renderer.bitmaps.length > 0) {
			for (final Bitmap bitmap : renderer.bitmaps) {
				if (bitmap != null && !bitmap.isRecycled()) {
					bitmap.recycle();
				}
			}
		}
		renderer.bitmaps = null;
		renderer.bitmaps = new Bitmap[imageAmount];
		retry:
		for (;;) {
			boolean flag = false;
			while (!flag) {
				int i = 0;
				boolean flag2 = false;
				while (i < imageAmount) {
					// Each image attempt first asks for a collection and pauses 100 ms to give
					// memory back before the next decode.
					System.gc();
					try {
						Thread.sleep(100L);
					} catch (final InterruptedException e1) {
						e1.printStackTrace();
					}

					// A scale at or below 0.2 is treated as too small to retry, so loading gives
					// up with the failure code.
					if (renderer.renderScale <= 0.2F) {
						return 7;
					}
					final SelectedImages images = SelectedImages.getInstance();
					Uri uri = null;
					if (i >= 0 && i < images.uris.size()) {
						uri = (Uri) images.uris.get(i);
					}
					if (uri == null) {
						break;
					}
					// The image is decoded at the canvas size times renderScale, then replaced by
					// the piece shape's transformed version; a missing shape leaves null, which
					// counts as a failed load.
					renderer.bitmaps[i] = renderer.loadBitmap(uri);
					final PieceShape[] layers = renderer.layoutModel.layers;
					final Bitmap loaded = renderer.bitmaps[i];
					renderer.bitmaps[i] = layers != null && i >= 0 && i < layers.length ? layers[i]
							.transformBitmap(loaded) : null;
					// After the last image loads, this allocates and frees an ARGB_8888 bitmap 1.5
					// times the canvas size (collageWidth by collageHeight) at this scale. If that
					// allocation runs out of memory, the scale is lowered even though every image
					// loaded.
					if (i == imageAmount - 1 && renderer.bitmaps[i] != null) {
						Bitmap bitmap;
						// Example: a 1000 by 1500 canvas at scale 1.3 requests a 1950 by 2925
						// bitmap; it is recycled at once and only tests that memory is available.
						try {
							bitmap = Bitmap.createBitmap((int) ((float) renderer.layoutModel.collageWidth
									* renderer.renderScale * 1.5D), (int) ((float) renderer.layoutModel.collageHeight
									* renderer.renderScale * 1.5D), android.graphics.Bitmap.Config.ARGB_8888);
						} catch (final OutOfMemoryError localOutOfMemoryError) {
							localOutOfMemoryError.printStackTrace();
							flag2 = true;
							bitmap = null;
						}

						if (bitmap != null) {
							bitmap.recycle();
						}
						flag = true;
					}

					// Only a loaded image with no canvas failure moves on to the next index;
					// anything else lowers the scale and restarts from index 0.
					if (renderer.bitmaps[i] != null && !flag2) {
						i++;
						continue;
					}
					if (renderer.bitmaps[i] == null) {
						renderer.renderScale = (float) ((double) renderer.renderScale - 0.5D);
					} else {
						renderer.renderScale = (float) ((double) renderer.renderScale - 0.25D);
					}

					// Only indices below i are recycled here; the entry at i is either null or is
					// overwritten by the next pass.
					for (int loop = 0; loop < i; loop++) {
						renderer.bitmaps[loop].recycle();
						renderer.bitmaps[loop] = null;
					}
					continue retry;
				}
			}
			// Reached once the last image loads and the test canvas succeeds; 6 is the success
			// code passed back through the handler.
			return 6;
		}
	}

	/**
	 * Runs on the handler's thread. The dialog is dismissed first, then the collage is either
	 * built or the activity reports the error and finishes.
	 */
	public final void onRenderFinished(final int aResult) {
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.cancel();
		}

		if (aResult == 7) {
			activity.showOpenErrorAndFinish();
		} else {
			try {
				final CollageLayout layout = layoutModel;
				final Bitmap[] bitmaveps = bitmaps;
				// Each piece's fit scale must exist before buildView, because buildImageMatrix
				// multiplies it into the image scale.
				for (int i = 0; i < layout.pieceCount; i++) {
					layout.fitScale(bitmaveps, i);
				}
				buildView();
			} catch (final OutOfMemoryError e) {
				e.printStackTrace();
				activity.showOpenErrorAndFinish();
			}
		}
	}

	/**
	 * Targets the canvas size times the current renderScale. Out-of-memory, missing-file and
	 * decode errors are logged and give null, which callers treat as a failed load.
	 */
	public final Bitmap loadBitmap(final Uri aUri) {
		Bitmap bitmap = null;
		final int cacelRadius = (int) ((float) layoutModel.collageWidth * renderScale);
		final int borderWidth = (int) ((float) layoutModel.collageHeight * renderScale);
		try {
			bitmap = ImageLoader.loadScaledBitmap(activity, aUri, cacelRadius, borderWidth);
		} catch (final OutOfMemoryError e) {
			e.printStackTrace();
		} catch (final FileNotFoundException e1) {
			e1.printStackTrace();
		} catch (BitmapLoadException e) {
			e.printStackTrace();
		}

		return bitmap;
	}

	/**
	 * 替换图片
	 * 
	 * @param anIndex
	 *            图片索引
	 */
	public final void refreshBitmap(final int anIndex) {
		// Fits and redraws the piece at activeIndex while resetting the piece at anIndex;
		// replaceImage calls it with activeIndex, so both refer to the same piece.
		layoutModel.fitScale(bitmaps, activeIndex);
		layoutModel.reset(anIndex);
		imageViews[activeIndex].setImageBitmap(bitmaps[activeIndex]);
		imageViews[activeIndex].setImageMatrix(buildImageMatrix(activeIndex));
		imageViews[activeIndex].invalidate();
	}

	public final void applyColorFilter() {
		// In blurred-background mode the background keeps its original colours; otherwise the
		// selected palette filter is applied.
		if (backgroundColor == Color.GREEN) {
			backgroundView.clearColorFilter();
		} else {
			setBackgroundColorFilter(colorIndex);
		}

		// Sticker and text tints come from the 17-entry foregroundColors palette and are applied
		// only to views that allow colour filtering.
		if (colorIndex >= 0 && colorIndex < 17) {
			if (overlayViews != null) {
				final int length = overlayViews.length;
				for (int i = 0; i < length; i++) {
					final PieceImageView view = overlayViews[i];
					if (view.getColorFilterEnabled()) {
						view.setColorFilter(LazyFactory.foregroundColors[colorIndex]);
					}
				}
			}

			if (textViews != null) {
				for (final StickerTextView editText : textViews) {
					if (editText.getColorFilterEnabled()) {
						editText.setTextColor(LazyFactory.foregroundColors[colorIndex]);
					}
				}
			}
		}
	}

	/**
	 * With a piece selected and a background image present, the image is tinted from
	 * backgroundFilters. Otherwise the background image is removed, leaving only the view's
	 * background colour.
	 */
	public final void setBackgroundColorFilter(final int aColorIndex) {
		if (aColorIndex >= 0 && aColorIndex < 17 && backgroundView != null) {
			if (activity.selectedPiece >= 0 && backgroundBitmap != null) {
				backgroundView.setColorFilter(LazyFactory.backgroundFilters[aColorIndex]);
			} else {
				backgroundView.setImageBitmap(null);
				backgroundBitmap = null;
			}
		}
	}

	/**
	 * Blurs the image at selectedIndex with two box-blur round trips and one Gaussian round trip.
	 * Each pass writes into the other buffer and swaps the width and height arguments, so the
	 * result ends back in inPixels. The blur is then cropped to the collage's aspect ratio.
	 */
	public final Bitmap renderBlurredBitmap() {
		final Bitmap source = bitmaps[selectedIndex];
		final int alpha = 255;
		final int radius = 13;
		final int iterations = 2;
		// BlurUtils.maxAlpha is a shared static, so this sets it for every later blur call as
		// well.
		BlurUtils.maxAlpha = alpha;

		final int[] inPixels;

		final int[] outPixels;
		final Bitmap bitmap;
		final int inputBitmapWidth;
		final int inputBitmapHeight;
		inputBitmapWidth = source.getWidth();
		inputBitmapHeight = source.getHeight();
		inPixels = new int[inputBitmapWidth * inputBitmapHeight];
		outPixels = new int[inputBitmapWidth * inputBitmapHeight];
		bitmap = Bitmap.createBitmap(inputBitmapWidth, inputBitmapHeight, Bitmap.Config.ARGB_8888);
		source.getPixels(inPixels, 0, inputBitmapWidth, 0, 0, inputBitmapWidth, inputBitmapHeight);
		for (int i = 0; i < iterations; i++) {
			BlurUtils.boxBlur(inPixels, outPixels, inputBitmapWidth, inputBitmapHeight, radius);
			BlurUtils.boxBlur(outPixels, inPixels, inputBitmapHeight, inputBitmapWidth, radius);
		}

		BlurUtils.gaussianBlur(inPixels, outPixels, inputBitmapWidth, inputBitmapHeight, radius);
		BlurUtils.gaussianBlur(outPixels, inPixels, inputBitmapHeight, inputBitmapWidth, radius);
		bitmap.setPixels(inPixels, 0, inputBitmapWidth, 0, 0, inputBitmapWidth, inputBitmapHeight);

		final int borderWidth = layoutModel.collageWidth;
		final int borderHeight = layoutModel.collageHeight;

		// Crop the blurred image to the aspect ratio of the collage, trimming a 3px edge
		final int w, h, x, y;
		// Despite the names, scaleY and boardScaleY hold the width-to-height ratios of the blurred
		// image and of the collage.
		final float scaleX = bitmap.getWidth() * 1.0F;
		final float scaleY = scaleX / bitmap.getHeight();
		final float boardScaleX = borderWidth * 1.0F;
		final float boardScaleY = boardScaleX / borderHeight;
		// Example: a 1000 by 500 blur (ratio 2) for a 600 by 600 collage (ratio 1) keeps the full
		// height of 500. The width becomes 500, centred at x = 250, and the result is the 494 by
		// 494 region starting at (253, 3).
		if (scaleY > boardScaleY) {
			h = bitmap.getHeight();
			w = (int) (h * boardScaleY);
			y = 0;
			x = (bitmap.getWidth() - w) / 2;
		} else if (scaleY < boardScaleY) {
			w = bitmap.getWidth();
			h = (int) (w / boardScaleY);
			x = 0;
			y = (bitmap.getHeight() - h) / 2;
		} else {
			x = 0;
			y = 0;
			w = bitmap.getWidth();
			h = bitmap.getHeight();
		}

		// The 3 pixel inset on each side trims the edge band of the blurred image.
		return Bitmap.createBitmap(bitmap, x + 3, y + 3, w - 6, h - 6);
	}

	/**
	 * Builds the blur only on first use; replaceImage and buildView rebuild it when its source or
	 * its proportions change.
	 */
	public final Bitmap getCachedBitmap() {
		if (cachedBitmap == null) {
			cachedBitmap = renderBlurredBitmap();
		}
		return cachedBitmap;
	}

	@Override
	public final void onViewFocused(CalneMexText view) {
		// Only one text view shows the highlight at a time, so every highlight is cleared before
		// focus moves.
		clearTextViewBackgrounds();
		currentView = view;
		if (view instanceof StickerTextView) {
			final StickerTextView textView = (StickerTextView) view;
			final CollageEditorActivity owner = (CollageEditorActivity) activity;
			if (owner.textEditor != null) {
				owner.textEditor.show(textView);
			}
		}

		// The background and gap editors are hidden so the text style panel is the only panel
		// shown.
		activity.hideBackgroundEditor();
		activity.hideGapEditor();

		final RelativeLayout.LayoutParams viewLp = (RelativeLayout.LayoutParams) ((StickerTextView) currentView)
				.getLayoutParams();
		if (topBarOffset <= 0) {
			topBarOffset = activity.findViewById(R.id.collage_editor_top_bar).getLayoutParams().height
					+ containerParams.topMargin;
		}

		// Bottom edge of the focused text view in screen coordinates: its height and top margin
		// plus the collage's top offset, less the current scroll.
		final int viewTotalHeight = viewLp.height + viewLp.topMargin + topBarOffset - scrollView.getScrollY();

		final int localHeight = DensityUtils.getScreenHeight(activity) - activity.getResources()
				.getDimensionPixelSize(R.dimen.collage_text_style_height);

		// The collage moves only when the text view's bottom reaches the top of the text style
		// panel.
		if (viewTotalHeight < localHeight) {
			return;
		}

		// Move the collage up so the text view stays above the text style panel
		final RelativeLayout.LayoutParams p = new RelativeLayout.LayoutParams(containerParams.width,
				containerParams.height);
		p.leftMargin = containerParams.leftMargin;
		// Example: a bottom edge at 1500 against a panel top at 1300 moves the collage up by 200
		// pixels from its base top margin.
		p.topMargin = containerParams.topMargin - (viewTotalHeight - localHeight);
		scrollView.setLayoutParams(p);
	}

	/**
	 * Tests pieces in the renderer's order array and returns the first piece whose shape contains
	 * the point, or -1. If any shape is missing or not interactive, the rectangle scan in
	 * CollageLayout answers instead.
	 */
	public final int findViewAt(final float aX, final float aY) {
		final CollageLayout layout = layoutModel;
		final JigsawLayoutRenderer helper = this.viewHelper;
		final int[] views = helper.order;
		final PieceShape[] worker = layout.layers;
		if (worker == null || worker.length == 0) {
			return layout.scanPiece(aX, aY);
		}

		for (int loop = 0; loop < worker.length; loop++) {
			final PieceShape w = worker[views[loop]];
			if (w == null || !w.isInteractive()) {
				return layout.scanPiece(aX, aY);
			}

			if (w.hitTest(layout, views[loop], (int) aX, (int) aY)) {
				return views[loop];
			}
		}

		return -1;
	}

	/**
	 * Rotates the bitmap by pieceMargins about its own centre and scales it by scales times
	 * fitScales. It then places the image centred in the piece, shifted by rotations on x and
	 * offsets on y, which act as pan amounts here. With no renderer helper or no bitmap, it
	 * returns an identity matrix.
	 */
	public final Matrix buildImageMatrix(final int anIndex) {
		Matrix ret = new Matrix();
		final JigsawLayoutRenderer helper = this.viewHelper;

		if (helper != null && bitmaps[anIndex] != null) {
			final int bitmapWidth = bitmaps[anIndex].getWidth();
			final int bitmapHeight = bitmaps[anIndex].getHeight();
			final CollageLayout layout = layoutModel;
			final PieceImageView[] views = imageViews;
			final Matrix matrix = new Matrix();
			final float scale = layout.scales[anIndex] * layout.fitScales[anIndex];
			views[anIndex].setScaleRate(scale);

			final Point relativeOffset = new Point();

			relativeOffset.x = (int) ((layout.pieceWidths[anIndex] - bitmapWidth * scale) / 2.0F)
					+ layout.rotations[anIndex];

			relativeOffset.y = (int) ((layout.pieceHeights[anIndex] - bitmapHeight * scale) / 2.0F)
					+ layout.offsets[anIndex];

			final Rect windowRect = new Rect();
			windowRect.set(0, 0, (int) (bitmapWidth * scale), (int) (bitmapHeight * scale));
			ret = matrix;

			// Keep the scaled image covering the whole piece
			if (relativeOffset.x > 0) {
				relativeOffset.x = 0;
				layout.rotations[anIndex] = -((layout.pieceWidths[anIndex] - windowRect.width()) / 2);
			}
			if (relativeOffset.x + windowRect.width() < layout.pieceWidths[anIndex]) {
				relativeOffset.x = layout.pieceWidths[anIndex] - windowRect.width();
				layout.rotations[anIndex] = (layout.pieceWidths[anIndex] - windowRect.width()) / 2;
			}
			if (relativeOffset.y > 0) {
				relativeOffset.y = 0;
				layout.offsets[anIndex] = -((layout.pieceHeights[anIndex] - windowRect.height()) / 2);
			}
			if (relativeOffset.y + windowRect.height() < layout.pieceHeights[anIndex]) {
				relativeOffset.y = layout.pieceHeights[anIndex] - windowRect.height();
				layout.offsets[anIndex] = (layout.pieceHeights[anIndex] - windowRect.height()) / 2;
			}
			// The translate, rotate, translate steps turn the image about its centre before
			// scaling, so rotation does not move the image off the piece.
			matrix.postTranslate(-bitmapWidth / 2, -bitmapHeight / 2);
			matrix.postRotate(layout.pieceMargins[anIndex]);
			matrix.postTranslate(bitmapWidth / 2, bitmapHeight / 2);
			matrix.postScale(scale, scale);
			matrix.postTranslate(relativeOffset.x, relativeOffset.y);

		}

		return ret;
	}

	/**
	 * A drag delta moves both the pan amounts and the stored centre. buildImageMatrix may then
	 * clamp the pan but not the centre values. An index of -1 means no piece is under the finger;
	 * errors are logged and ignored.
	 */
	public final void translateView(final int aIndex, final int aDeltaX, final int aDeltaY) {
		if (aIndex == -1) {
			return;
		}
		try {
			final CollageLayout layout = layoutModel;
			layout.rotations[aIndex] += aDeltaX;
			layout.offsets[aIndex] += aDeltaY;
			layout.centerXs[aIndex] += aDeltaX;
			layout.centerYs[aIndex] += aDeltaY;
			imageViews[aIndex].setImageMatrix(buildImageMatrix(aIndex));
			// Also marks the dragged piece as the only selected one.
			selectImage(aIndex);
			imageViews[aIndex].invalidate();
		} catch (final Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Ends a drag. The source piece becomes visible again and its hover copy is removed. If the
	 * drop landed on another piece, the two bitmaps trade places and each is fitted and laid out
	 * again from a reset state. Touch handling is re-enabled in every case.
	 */
	public final void swapImages(int aFirstActiveIndex, final int aNewActiveIndex) {
		((CollageEditorActivity) activity).resetEditState();
		if (previousIndex != -1) {
			imageViews[previousIndex].setMouseOver(false);
		}

		if (aFirstActiveIndex != -1) {
			imageViews[aFirstActiveIndex].setImageVisible(true);
			if (hoverView != null) {
				contentLayout.removeView(hoverView);
				hoverView = null;
			}

			if (aFirstActiveIndex != -1 && aNewActiveIndex != -1 && aNewActiveIndex != aFirstActiveIndex) {
				// Both pieces are reset before swapping so neither keeps the pan, zoom or rotation
				// chosen for the other image.
				layoutModel.reset(aFirstActiveIndex);
				layoutModel.reset(aNewActiveIndex);
				final Bitmap[] bmps = bitmaps;
				final Bitmap tmp = bmps[aFirstActiveIndex];
				bmps[aFirstActiveIndex] = bmps[aNewActiveIndex];
				bmps[aNewActiveIndex] = tmp;
				imageViews[aFirstActiveIndex].setImageBitmap(bmps[aFirstActiveIndex]);
				imageViews[aNewActiveIndex].setImageBitmap(bmps[aNewActiveIndex]);

				layoutModel.fitScale(bmps, aFirstActiveIndex);
				layoutModel.fitScale(bmps, aNewActiveIndex);

				imageViews[aFirstActiveIndex].setImageMatrix(buildImageMatrix(aFirstActiveIndex));
				imageViews[aNewActiveIndex].setImageMatrix(buildImageMatrix(aNewActiveIndex));
				// selectedIndex follows the bitmap it pointed at, so the blurred background keeps
				// the same source photo after the swap.
				if (aFirstActiveIndex == selectedIndex) {
					selectedIndex = aNewActiveIndex;
				} else if (aNewActiveIndex == selectedIndex) {
					selectedIndex = aFirstActiveIndex;
				}
			}
		}

		contentLayout.invalidate();
		previousIndex = -1;
		touchHandler.enabled = true;
		scrollView.interceptEnabled = false;
	}

	/**
	 * Removes the highlight and active flag from every text view; has no effect when there are
	 * none.
	 */
	public final void clearTextViewBackgrounds() {
		if (textViews == null || textViews.length <= 0) {
			return;
		}
		for (final StickerTextView editText : textViews) {
			editText.setBackgroundDrawable(null);
			editText.active = false;
		}
	}

	public final void initLayout() {
		// The old model's per-piece arrays are cleared and its piece shapes released before a new
		// model is created.
		if (layoutModel != null) {
			if (layoutModel.topLeftPoints != null) {
				for (int i = 0; i < layoutModel.topLeftPoints.length; i++) {
					layoutModel.topLeftPoints[i] = null;
				}
				layoutModel.topLeftPoints = null;
			}

			if (layoutModel.bottomRightPoints != null) {
				for (int i = 0; i < layoutModel.bottomRightPoints.length; i++) {
					layoutModel.bottomRightPoints[i] = null;
				}
				layoutModel.bottomRightPoints = null;
			}

			layoutModel.pieceWidths = null;
			layoutModel.pieceHeights = null;
			layoutModel.rotations = null;
			layoutModel.offsets = null;
			layoutModel.scales = null;
			layoutModel.pieceMargins = null;
			layoutModel.maxScales = null;
			layoutModel.minScales = null;
			layoutModel.fitScales = null;
			layoutModel.centerXs = null;
			layoutModel.centerYs = null;

			if (layoutModel.layers != null && layoutModel.layers.length > 0) {
				for (final PieceShape worker : layoutModel.layers) {
					if (worker != null) {
						worker.release();
					}
				}
			}
			layoutModel.layers = null;
		}

		layoutModel = template == null ? null : new CollageLayout(activity, template);
		final CollageLayout layout = layoutModel;

		final int screenWidth = activity.canvasWidth;
		final int screenHeight = activity.canvasHeight;

		final Template t = layout.template;
		final ArrayList<CollageImage> imageModels = t.elements;
		// The template's element count is used only to check that the template has elements; the
		// arrays are then sized to the number of selected images.
		layout.pieceCount = imageModels.size();

		if (layout.pieceCount != 0) {
			final int count = SelectedImages.getInstance().getCount();
			layout.pieceCount = count;
			layout.topLeftPoints = new Vec2[count];
			layout.bottomRightPoints = new Vec2[count];
			layout.rotations = new int[count];
			layout.pieceWidths = new int[count];
			layout.pieceHeights = new int[count];
			layout.offsets = new int[count];
			layout.scales = new float[count];
			layout.pieceMargins = new float[count];
			layout.maxScales = new float[count];
			layout.minScales = new float[count];
			layout.fitScales = new float[count];
			layout.centerXs = new int[count];
			layout.centerYs = new int[count];
			layout.layers = new PieceShape[count];

			if (t.productType == CollageType.JIGSAW_CLASSIC) {
				for (int i = 0; i < count; i++) {
					final CollageImage model = imageModels.get(i);
					// For classic layouts, the canvas is the furthest right and bottom edge of any
					// element.
					final int cornerWidth = model.width / 2 + model.centerX;
					if (layout.collageWidth < cornerWidth) {
						layout.collageWidth = cornerWidth;
					}
					final int offset = model.height / 2 + model.centerY;
					if (layout.collageHeight < offset) {
						layout.collageHeight = offset;
					}
				}
			} else {
				// Non-classic templates give their canvas size as a function of the number of
				// pieces.
				layout.collageWidth = t.getWidth(count);
				layout.collageHeight = t.getHeight(layout.pieceCount);
			}

			// Scale the layout to fit the screen, limiting the height used for the ratio to 1920
			final int offset = layout.collageHeight;
			final int limitedOffset = offset <= 1920 ? offset : 1920;
			final float cornerWidth = layout.collageWidth;
			// Example: a 1080 by 1600 screen and a 2000 by 3000 canvas give a width ratio of 0.54
			// and a height ratio of 1600 / 1920, about 0.83. The smaller ratio, 0.54, wins, so the
			// canvas becomes 1080 by 1620. Because the full height is scaled, the canvas can end
			// up taller than the screen.
			float fitRatio = (float) screenWidth / cornerWidth;
			final float heightRatio = (float) screenHeight / limitedOffset;
			if (heightRatio < fitRatio) {
				fitRatio = heightRatio;
			}
			layout.collageWidth = (int) (cornerWidth * fitRatio);
			layout.collageHeight = (int) ((float) offset * fitRatio);

			for (int i = 0; i < layout.pieceCount; i++) {
				final CollageImage region = imageModels.get(i);
				PieceShape pieceView;
				// Type 1 is a rectangle and type 3 is bitmap-based; type 2 (the polygon of its
				// vertices) and any unknown type take the path shape.
				switch (region.type) {
				case 1:
					pieceView = new DefaultPieceShape();
					break;
				case 3:
					pieceView = new BitmapPieceShape();
					break;
				case 2:
				default:
					pieceView = new PathPieceShape();
					break;
				}

				layout.layers[i] = pieceView;

				layout.topLeftPoints[i] = new Vec2();
				layout.bottomRightPoints[i] = new Vec2();
				// Sizes are rounded up and the top-left corner is taken from the scaled centre, so
				// neighbouring pieces never leave a one-pixel gap.
				layout.pieceWidths[i] = (int) Math.ceil(region.width * fitRatio);
				layout.pieceHeights[i] = (int) Math.ceil(region.height * fitRatio);
				layout.topLeftPoints[i].x = region.centerX * fitRatio - layout.pieceWidths[i] / 2;
				layout.topLeftPoints[i].y = region.centerY * fitRatio - layout.pieceHeights[i] / 2;

				// centerXs and centerYs start at each piece's centre and are moved along with
				// the pan in translateView.
				layout.centerXs[i] = (int) (layout.topLeftPoints[i].x + layout.pieceWidths[i] / 2);
				layout.centerYs[i] = (int) (layout.topLeftPoints[i].y + layout.pieceHeights[i] / 2);

				layout.bottomRightPoints[i].x = layout.topLeftPoints[i].x + layout.pieceWidths[i];
				layout.bottomRightPoints[i].y = layout.topLeftPoints[i].y + layout.pieceHeights[i];

				// Each piece starts with no pan and unit zoom, with zoom limits between 0.3 and 2.
				layout.rotations[i] = 0;
				layout.offsets[i] = 0;
				layout.scales[i] = 1.0F;
				layout.maxScales[i] = 2.0F;
				layout.minScales[i] = 0.3F;

				final Vec2 offset_ = layout.topLeftPoints[0];
				pieceView.loadContent(activity, region, fitRatio);
				// loaded is set as soon as any piece has a rectangular shape and is never cleared
				// within this method.
				if (!layout.loaded && pieceView.isRectangular()) {
					layout.loaded = true;
				}
			}
		}

		final CollageLayout checker = layoutModel;
		final ColorItem backgroundModel = checker.template.backgroundInfo;

		Bitmap tball = null;
		if (backgroundModel != null) {
			final int width = checker.collageWidth;
			final int height = checker.collageHeight;
			final ProductInfo product = backgroundModel.productInfo;
			tball = backgroundModel.bitmap;
			// A pattern tiled to the canvas size is cached on the template's background entry, so
			// later rebuilds reuse it instead of decoding again.
			if (tball == null) {
				final String path = backgroundModel.pattern;
				if (path != null && width != 0 && height != 0) {
					try {
						final InputStream stream;
						// Patterns of built-in products come from the app assets; others are read
						// from a file path.
						if (product.isFontProduct) {
							stream = activity.getAssets().open(path);
						} else {
							stream = new FileInputStream(path);
						}
						final Bitmap bitmap = BitmapUtils.createTiledBitmap(width, height, BitmapFactory.decodeStream(stream),
								product.productType == CollageType.JIGSAW_CLASSIC ? 1020 : 1080);
						if (bitmap != null) {
							backgroundModel.bitmap = bitmap;
						}
					} catch (IOException e) {
						e.printStackTrace();
					} catch (IllegalArgumentException e) {
						e.printStackTrace();
					}
					tball = backgroundModel.bitmap;
				}
			}

			if (tball == null) {
				tball = null;
			}
		}

		// Either the tiled pattern or null; buildView shows this on the background view.
		backgroundBitmap = tball;
	}

	/**
	 * Rebuilds every view inside the collage container from the current layout model and bitmaps.
	 * It needs onRenderFinished to have filled bitmaps and fit scales first, and it may replace
	 * the touch handler.
	 */
	public final void buildView() {
		final CollageEditorActivity act = activity;
		act.modified = true;
		contentLayout.removeAllViews();
		topBarOffset = -1;

		final int margin = act.getResources().getDimensionPixelSize(R.dimen.renderTargetVerticalMargin);
		final int border = 72;
		final int marginTop = act.getResources().getDimensionPixelSize(R.dimen.renderTargetTopMargin);

		// The container adds a 72 pixel border for the shadow drawable. Its height is capped at
		// the canvas height plus that border, so taller collages scroll.
		final int totalScrollWidth = layoutModel.collageWidth + border;
		final int totalScrollHeight = layoutModel.collageHeight <= act.canvasHeight ? layoutModel.collageHeight
				+ border : act.canvasHeight + border;

		// Example: a 1080 wide canvas and a 1000 wide collage give a 1072 wide container, a left
		// margin of 4, and a final left margin of 4 plus the vertical margin resource plus 36.
		final int marginLeft = (act.canvasWidth - totalScrollWidth) / 2;

		final int mgTop = (act.canvasHeight - totalScrollHeight) / 2;

		final RelativeLayout.LayoutParams scrollLp = (RelativeLayout.LayoutParams) scrollView.getLayoutParams();
		containerParams = scrollLp;

		scrollLp.width = totalScrollWidth;
		scrollLp.height = totalScrollHeight;

		scrollLp.leftMargin = marginLeft + margin + border / 2;
		scrollLp.topMargin = mgTop + marginTop + border / 2;

		scrollView.setLayoutParams(scrollLp);
		scrollView.setBackgroundResource(R.drawable.collage_shadow);

		final FrameLayout.LayoutParams layoutLp = (FrameLayout.LayoutParams) contentLayout.getLayoutParams();
		final CollageLayout layout = layoutModel;
		layoutLp.width = layout.collageWidth;
		layoutLp.height = layout.collageHeight;
		contentLayout.setLayoutParams(layoutLp);

		backgroundView.setImageBitmap(backgroundBitmap);

		final RelativeLayout.LayoutParams backLp = new RelativeLayout.LayoutParams(layoutModel.collageWidth,
				layoutModel.collageHeight);

		// The background view is added first so that pieces, stickers and text draw above it.
		contentLayout.addView(backgroundView, backLp);
		final int count = SelectedImages.getInstance().getCount();
		// Old piece views lose their bitmaps before removal, so they no longer hold image memory.
		if (imageViews != null) {

			for (final PieceImageView view : imageViews) {
				if (view != null) {
					view.setImageBitmap(null);
					contentLayout.removeViewInLayout(view);
				}
			}
		}

		imageViews = new PieceImageView[count];
		for (int index = 0; index < count; index++) {
			final PieceShape[] layers = layoutModel.layers;
			// Each piece's view comes from its shape, shows its bitmap through the matrix from
			// buildImageMatrix, and is sized and placed by the layout arrays.
			imageViews[index] = layers != null && index >= 0 && index < layers.length ? layers[index]
					.createView(act) : null;
			imageViews[index].setImageBitmap(bitmaps[index]);

			if (backgroundColor == Color.GREEN) {
				imageViews[index].setIsShowBorder(true);
			}

			imageViews[index].setImageMatrix(buildImageMatrix(index));
			imageViews[index].pieceWidth = bitmaps[index].getWidth();
			imageViews[index].pieceHeight = bitmaps[index].getHeight();
			imageViews[index].setIsFreeMode(false);

			final Vec2 topLeft = layoutModel.topLeftPoints[index];
			final RelativeLayout.LayoutParams pieceParams = new RelativeLayout.LayoutParams(
					layoutModel.pieceWidths[index], layoutModel.pieceHeights[index]);
			pieceParams.leftMargin = (int) topLeft.x;
			pieceParams.topMargin = (int) topLeft.y;
			contentLayout.addView(imageViews[index], pieceParams);
		}

		contentLayout.invalidate();
		if (overlayViews != null && overlayViews.length > 0) {
			for (int index = 0; index < overlayViews.length; index++) {
				overlayViews[index] = null;
			}
		}
		overlayViews = null;
		final ArrayList<ImageItem> overlayModels = layoutModel.template != null ? layoutModel.template.stickers : null;
		if (overlayModels != null) {
			final int length = overlayModels.size();
			if (length != 0) {
				overlayViews = new PieceImageView[length];
				// Sticker and text rectangles come from the template and are scaled by the
				// layout's fixed scale for this canvas.
				final float fitRatio = layoutModel.fixedScale(act.canvasWidth, act.canvasHeight);

				for (int i = 0; i < length; i++) {
					final ImageItem r = overlayModels.get(i);
					Bitmap bitmap = r.bitmap;
					// A decoded sticker is cached on its template item so it is loaded only once.
					// The scaled copy keeps the same size, and the decoded original is recycled
					// when the copy is a separate bitmap.
					if (bitmap == null) {
						bitmap = r.parent.isFontProduct ? BitmapUtils.loadAssetBitmap(act, r.picPath) : BitmapFactory
								.decodeFile(r.picPath);
						if (bitmap != null) {
							r.bitmap = Bitmap.createScaledBitmap(bitmap, (int) (bitmap.getWidth() * 1.0F),
									(int) (bitmap.getHeight() * 1.0F), true);
							if (bitmap != r.bitmap) {
								bitmap.recycle();
							}
							bitmap = r.bitmap;
						} else {
							bitmap = null;
						}
					}

					final Rect windowGeometry = new Rect();
					windowGeometry.set(
							(int) (r.rect.left * fitRatio),
							(int) (r.rect.top * fitRatio),
							(int) (r.rect.right * fitRatio),
							(int) (r.rect.bottom * fitRatio));

					final PieceImageView ret = new PieceImageView(act, null);

					ret.setImageBitmap(bitmap);
					ret.pieceWidth = windowGeometry.width();
					ret.pieceHeight = windowGeometry.height();
					ret.setScaleType(ImageView.ScaleType.FIT_XY);
					ret.setColorFilterEnabled(r.filterEnabled);

					final RelativeLayout.LayoutParams overlayViewParams = new RelativeLayout.LayoutParams(
							windowGeometry.width(), windowGeometry.height());
					overlayViewParams.leftMargin = windowGeometry.left;
					overlayViewParams.topMargin = windowGeometry.top;

					contentLayout.addView(ret, overlayViewParams);
					overlayViews[i] = ret;
				}
			}
		}

		// =========================text view==========================
		if (textViews != null && textViews.length > 0) {
			for (int index = 0; index < textViews.length; index++) {
				textViews[index] = null;
			}
		}
		textViews = null;
		final ArrayList<TextItem> textModels = layoutModel.template != null ? layoutModel.template.widgets : null;
		if (textModels != null) {
			final int length = textModels.size();
			if (length != 0) {
				textViews = new StickerTextView[length];
				final float fitRatio = layoutModel.fixedScale(act.canvasWidth, act.canvasHeight);

				for (int i = 0; i < length; i++) {
					final TextItem r = textModels.get(i);

					final Rect windowGeometry = new Rect();
					windowGeometry.set(
							(int) (r.rect.left * fitRatio),
							(int) (r.rect.top * fitRatio),
							(int) (r.rect.right * fitRatio),
							(int) (r.rect.bottom * fitRatio));

					// Each text view reports clicks back to onViewFocused and starts with its
					// highlight animation active.
					final StickerTextView ret = new StickerTextView(act, r, fitRatio);
					ret.setmBackgroundDrawable((AnimationDrawable) act.getResources().getDrawable(
							R.drawable.collage_textview_highlight_animlist));
					ret.setOnCalneMexTextClickListener(this);
					ret.activate();

					ret.setColorFilterEnabled(r.filterEnabled);

					final RelativeLayout.LayoutParams textViewParams = new RelativeLayout.LayoutParams(
							windowGeometry.width(), windowGeometry.height());
					textViewParams.leftMargin = windowGeometry.left;
					textViewParams.topMargin = windowGeometry.top;

					contentLayout.addView(ret, textViewParams);
					textViews[i] = ret;
				}

				final Handler localHandler = act.messageHandler;
				// After the text views are built, the activity handler receives message 5 with a
				// two-second delay.
				localHandler.sendMessageDelayed(localHandler.obtainMessage(5), 2000L);
			}

		}

		// Blurred-background mode: the cached blur is rebuilt when its width-to-height ratio
		// differs from the collage's by more than 0.1. The tint is then applied, and the editor's
		// pattern choice is reset to the first entry.
		if (backgroundColor == Color.GREEN) {
			final float ratio1 = (float) layoutModel.collageWidth / (float) layoutModel.collageHeight;
			final float ratio2 = (float) getCachedBitmap().getWidth() / getCachedBitmap().getHeight();
			if (Math.abs(ratio1 - ratio2) > 0.1D) {
				// render bitmap。
				cachedBitmap = renderBlurredBitmap();
			}
			backgroundView.setImageBitmap(getCachedBitmap());
			applyColorFilter();
			final CollageEditorActivity owner = (CollageEditorActivity) activity;
			final BackgroundEditorWidget editor = owner.backgroundEditor;
			if (editor != null) {
				editor.setPatternSelect(0);
			}
		} else {
			// Flat-colour mode uses the template's colour, or white. It looks for that colour in
			// the 17-entry palette so the editor can mark it, and uses -1 when the colour is not
			// in the palette.
			final ColorItem localColor = layoutModel.template.backgroundInfo;
			int color = Color.WHITE;
			if (localColor != null) {
				color = localColor.color;
			}

			if (backgroundView != null) {
				backgroundView.setBackgroundColor(color);
				backgroundView.setColorFilter(null);
				final CollageEditorActivity owner = (CollageEditorActivity) activity;
				final BackgroundEditorWidget editor = owner.backgroundEditor;
				if (editor != null) {
					editor.setPatternSelect(0);
				}
				backgroundColor = color;
				int index = 0;
				while (true) {
					if (index >= 17) {
						colorIndex = -1;
						final BackgroundEditorWidget colorEditor = owner.backgroundEditor;
						if (colorEditor != null) {
							colorEditor.setColorSelect(-1);
						}
						break;
					}
					if (color == LazyFactory.backgroundColors[index]) {
						colorIndex = index;
						final BackgroundEditorWidget colorEditor = owner.backgroundEditor;
						if (colorEditor != null) {
							colorEditor.setColorSelect(index);
						}
						break;
					}
					index++;
				}
			}
		}

		// A new touch handler is bound to this renderer on every rebuild.
		touchHandler = new JigsawTouchHandler(this);
		touchHandler.enabled = true;
		scrollView.interceptEnabled = false;
		contentLayout.setOnTouchListener(touchHandler);
		contentLayout.setOnLongClickListener(touchHandler);

		// The gap editor is looked up and wired to the activity once, only for classic layouts;
		// after that its margin, padding and corner bars are reset to 0 on each rebuild.
		if (act.gapEditor == null && act.materialModel.productType == CollageType.JIGSAW_CLASSIC) {
			act.gapEditor = (ClassicGapEditorWidget) act.findViewById(R.id.gap_editor_widget);
			act.gapEditor.setCallback(act);
		}

		final ClassicGapEditorWidget widget = act.gapEditor;
		if (widget != null) {
			widget.marginBar.setSeekValue(0);
			widget.paddingBar.setSeekValue(0);
			widget.cornerBar.setSeekValue(0);
		}

		// Each guide screen opens at most once. Its preference tag is set just before launch,
		// which makes isTagNew report it from then on; the text guide is for non-classic layouts
		// and the gap guide for classic ones.
		if (!SettingsPrefs.isTagNew("text_guide") && act.materialModel.productType != CollageType.JIGSAW_CLASSIC) {
			SettingsPrefs.setTagNew("text_guide");
			final Intent intent = new Intent(act, ImageStyleAlertActivity.class);
			intent.putExtra("image_id", R.drawable.collage_text_tip_image);
			intent.putExtra("title", act.getResources().getString(R.string.collage_text_tip_txt));
			act.startActivity(intent);
		}

		if (!SettingsPrefs.isTagNew("gap_guide") && act.materialModel.productType == CollageType.JIGSAW_CLASSIC) {
			SettingsPrefs.setTagNew("gap_guide");
			final Intent intent = new Intent(act, CollageGapGuideActivity.class);
			act.startActivity(intent);
		}
	}

	/**
	 * Replaces the photo at activeIndex both in the shared selection and on screen. The old bitmap
	 * is recycled first, then the new image is decoded at the current scale, transformed by the
	 * piece shape and fitted again.
	 */
	public final void replaceImage(Uri aUri) {
		SelectedImages.getInstance().uris.set(activeIndex, aUri);
		bitmaps[activeIndex].recycle();
		bitmaps[activeIndex] = null;
		bitmaps[activeIndex] = loadBitmap(aUri);
		final PieceShape[] layers = layoutModel.layers;
		final Bitmap loaded = bitmaps[activeIndex];
		bitmaps[activeIndex] = layers != null && activeIndex >= 0 && activeIndex < layers.length ? layers[activeIndex]
				.transformBitmap(loaded) : null;
		refreshBitmap(activeIndex);

		// The blur is rebuilt only if one already exists and its source is the replaced photo; it
		// is shown at once when the blurred background is active.
		if (activeIndex == selectedIndex) {
			if (cachedBitmap != null) {
				cachedBitmap = renderBlurredBitmap();
			}

			if (backgroundColor == Color.GREEN) {
				backgroundView.setImageBitmap(cachedBitmap);
			}

		}
	}

	/**
	 * Draws each sticker's drawing cache into the output canvas at its on-screen bounds times
	 * aBitmapScale; for example, a left edge of 100 at scale 2 lands at 200.
	 */
	public final void drawOverlays(final Canvas aContext, final float aBitmapScale) {
		if (overlayViews == null) {
			return;
		}
		final int count = overlayViews.length;
		for (int index = 0; index < count; index++) {
			final View view = overlayViews[index];
			view.setDrawingCacheEnabled(true);
			aContext.drawBitmap(
					view.getDrawingCache(),
					null,
					new Rect(
							(int) (view.getLeft() * aBitmapScale),
							(int) (view.getTop() * aBitmapScale),
							(int) (view.getRight() * aBitmapScale),
							(int) (view.getBottom() * aBitmapScale)), null);
			// Turning the cache off after each draw lets the view discard its cached bitmap.
			view.setDrawingCacheEnabled(false);
		}
	}

	/**
	 * Same scaled placement as drawOverlays for text views; a view with no drawing cache is
	 * skipped, and each cache bitmap is recycled after being drawn.
	 */
	public final void drawTextViews(final Canvas aContext, final float aBitmapScale) {
		if (textViews == null || textViews.length == 0) {
			return;
		}

		final int count = textViews.length;
		for (int index = 0; index < count; index++) {
			final View view = textViews[index];
			view.setDrawingCacheEnabled(true);
			final Bitmap bitmap = view.getDrawingCache();
			if (bitmap != null) {
				aContext.drawBitmap(
						bitmap,
						null,
						new Rect(
								(int) (view.getLeft() * aBitmapScale),
								(int) (view.getTop() * aBitmapScale),
								(int) (view.getRight() * aBitmapScale),
								(int) (view.getBottom() * aBitmapScale)), null);

				bitmap.recycle();
			}
			view.setDrawingCacheEnabled(false);
		}
	}

	/**
	 * Clears the selection on every piece, then selects the one at aIndex; an index out of range,
	 * such as -1, leaves none selected.
	 */
	public final void selectImage(final int aIndex) {
		for (final PieceImageView view : imageViews) {
			view.setSelected(false);
		}

		if (aIndex >= 0 && aIndex < imageViews.length) {
			imageViews[aIndex].setSelected(true);
		}
	}
}
