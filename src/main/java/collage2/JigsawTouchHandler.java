/*
 * Turns touches on a collage editor into piece edits. With one finger, a touch on a piece selects
 * it, dragging off that piece swaps it with the piece under the release point, and dragging within
 * a piece pans it. A touch that findViewAt reports as -2 scales the selected piece by the finger's
 * change in q.l against the piece centre. With two fingers, the piece under the touch is
 * pinch-scaled. Scales go into the shared CollageLayout, and the CollageRenderer's hover, index
 * and zoom fields are updated, with translateView applying each change.
 */
package collage2;

import android.graphics.Point;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.activity.q;

import app.core.CompositeAdapter;
import app.geometry.Vec2;

import com.telnerex.magicwidgets.jigsaw.CollageEditorActivity;

public final class JigsawTouchHandler implements View.OnTouchListener, View.OnLongClickListener {
	/**
	 * Holds the current MotionEvent, assigned on each onTouch, and gives the action and
	 * coordinates read below.
	 */
	public final CompositeAdapter tracker = new CompositeAdapter(5);
	/**
	 * True from a one-finger down until up; single-finger moves and the tap check both need it.
	 */
	public boolean pressed = false;
	/**
	 * True while a two-finger pinch on a piece is active; two-finger moves need it.
	 */
	public boolean dragging = false;
	/**
	 * Set once a one-finger drag leaves the piece it started on, which turns the gesture into a
	 * swap at up.
	 */
	public boolean moved = false;
	/**
	 * Set during a move once q.l of the current point and the original down point exceeds 20, and
	 * kept until up.
	 */
	public boolean movedFar = false;
	/**
	 * The piece's scale when the pinch began.
	 */
	public double baseScale = 0.0;
	/**
	 * q.l of the piece's width and height from the origin; the pinch divides its change in finger
	 * spread by this.
	 */
	public double baseDistance = 0.0;
	/**
	 * q.l of the two pointer positions when the pinch began.
	 */
	public double startScale;
	public final CollageLayout model;
	public final CollageRenderer host;
	/**
	 * Reset to the current position at the end of each move, so move deltas count from the
	 * previous event.
	 */
	public final Point downPoint = new Point();
	/**
	 * The original down position, left unchanged by moves and used only for the movedFar test.
	 */
	public final Point lastPoint = new Point();
	/**
	 * The findViewAt result at down: -1 means no piece, -2 the frame case, and any other value a
	 * piece index.
	 */
	public int selectedIndex = -1;
	/**
	 * Down time in ms; a release within 150 ms counts as a tap even after moving far.
	 */
	public long downTime = 0L;
	/**
	 * Single-finger moves are ignored while this is false.
	 */
	public boolean enabled = true;

	public JigsawTouchHandler(CollageRenderer host) {
		this.model = host.layoutModel;
		this.host = host;
	}

	@Override
	public final boolean onTouch(final View view, final MotionEvent motionEvent) {
		final CollageRenderer collageRenderer = this.host;
		final CollageEditorActivity activity = collageRenderer.activity;
		// Every touch marks the editor as modified, even a plain tap.
		activity.modified = true;

		final CompositeAdapter compositeAdapter = this.tracker;
		// The tracker must get the event first, since every getter below reads from it.
		compositeAdapter.delegate = motionEvent;

		// single-finger touch
		if (motionEvent.getPointerCount() == 1) {
			int masked = compositeAdapter.getMaskedAction();
			final Point lastPoint = this.lastPoint;
			final Point downPoint = this.downPoint;
			switch (masked) {
			case 0:// MotionEvent.ACTION_DOWN
				this.pressed = true;
				this.dragging = false;
				this.movedFar = false;
				downPoint.x = (int) compositeAdapter.getTouchX();
				downPoint.y = (int) compositeAdapter.getTouchY();
				lastPoint.x = (int) compositeAdapter.getTouchX();
				lastPoint.y = (int) compositeAdapter.getTouchY();
				// The findViewAt result decides the gesture for the whole press.
				this.selectedIndex = collageRenderer.findViewAt(compositeAdapter.getTouchX(), compositeAdapter.getTouchY());
				if (this.selectedIndex != -2) {
					if (this.selectedIndex != -2) {
						// not on the frame of selected image
						if (this.selectedIndex != -1) {
							collageRenderer.layoutModel.getClass();
						}
						// selectImage is also called with -1 when the touch is on no piece.
						collageRenderer.selectImage(selectedIndex);
					}
				}
				else if (this.selectedIndex == -2) {
					// The frame scale records its start values: zoomRatio gets q.l of the touch
					// and the piece centre, offsetY gets q.l of the bitmap size, and offsetX is
					// offsetY times the view's scale rate. The move case reads all three.
					final int n9 = (int) compositeAdapter.getTouchX();
					final int n10 = (int) compositeAdapter.getTouchY();
					// index of the currently selected piece, or -1
					int n11 = -1;
					for (int i = 0; i < collageRenderer.imageViews.length; i++) {
						if (collageRenderer.imageViews[i].getSelected()) {
							n11 = i;
							break;
						}
					}
					if (n11 != -1) {
						Math.atan2(collageRenderer.layoutModel.centerYs[n11] - n10, collageRenderer.layoutModel.centerXs[n11] - n9);
						collageRenderer.zoomRatio = q.l(n9, n10, collageRenderer.layoutModel.centerXs[n11], collageRenderer.layoutModel.centerYs[n11]);
						collageRenderer.offsetY = q.l(0, 0, collageRenderer.bitmaps[n11].getWidth(), collageRenderer.bitmaps[n11].getHeight());
						collageRenderer.offsetX = collageRenderer.offsetY * collageRenderer.imageViews[n11].getScaleRate();
					}
				}
				// Any down closes the background and gap editors.
				if (activity != null) {
					activity.hideBackgroundEditor();
					activity.hideGapEditor();
				}
				this.downTime = System.currentTimeMillis();
				// Returning false leaves the event unconsumed.
				return false;

			case 2:// MotionEvent.ACTION_MOVE
				// Moves act only after a one-finger down and while enabled.
				if (!this.pressed || !this.enabled) {
					break;
				}
				int index2 = collageRenderer.findViewAt(compositeAdapter.getTouchX(), compositeAdapter.getTouchY());
				// Leaving the starting piece makes the rest of the press a drag-to-swap; a frame
				// gesture (-2) never becomes one.
				if (index2 != this.selectedIndex && this.selectedIndex != -2) {
					this.moved = true;
				}
				if (this.moved) {
					// Dragging ends any piece's edit mode and clears text backgrounds.
					if (collageRenderer.activeIndex != -1) {
						collageRenderer.imageViews[collageRenderer.activeIndex].setEditModel(false);
						collageRenderer.activeIndex = -1;
					}
					collageRenderer.clearTextViewBackgrounds();
					final int selectedIndex = this.selectedIndex;
					// These deltas count from the previous move, not from the first down.
					final int n13 = (int) (compositeAdapter.getTouchX() - downPoint.x);
					final int n14 = (int) (compositeAdapter.getTouchY() - downPoint.y);
					if (selectedIndex != -1) {
						// movement
						activity.resetEditState();
						collageRenderer.touchHandler.enabled = true;
						// interceptEnabled on the scroll view is cleared while a piece is dragged.
						collageRenderer.scrollView.interceptEnabled = false;

						// The hover copy is built once per drag. It is a view from the piece's
						// layer, showing the piece's bitmap and matrix at the piece's top-left and
						// size, while the original image is hidden.
						if (collageRenderer.hoverView == null) {
							final PieceImageView imageView;
							if (collageRenderer.layoutModel.layers != null && selectedIndex >= 0 && selectedIndex < collageRenderer.layoutModel.layers.length) {
								imageView = collageRenderer.layoutModel.layers[selectedIndex].createView(activity);
							}
							else {
								imageView = null;
							}
							collageRenderer.hoverView = imageView;
							imageView.setImageBitmap(collageRenderer.bitmaps[selectedIndex]);
							collageRenderer.hoverView.setImageMatrix(collageRenderer.imageViews[selectedIndex].getImageMatrix());
							// add hover view to content layout
							final ViewGroup contentLayout = collageRenderer.contentLayout;
							final PieceImageView hoverView = collageRenderer.hoverView;
							final Vec2 vec2 = collageRenderer.layoutModel.topLeftPoints[selectedIndex];
							final int n15 = collageRenderer.layoutModel.pieceWidths[selectedIndex];
							final int n16 = collageRenderer.layoutModel.pieceHeights[selectedIndex];
							collageRenderer.viewHelper.getClass();
							RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(n15, n16);
							layoutParams.leftMargin = (int) vec2.x;
							layoutParams.topMargin = (int) vec2.y;
							contentLayout.addView(hoverView, layoutParams);
							collageRenderer.imageViews[selectedIndex].setImageVisible(false);
						}
						// The highlight follows the finger: the previously highlighted piece is
						// cleared, and the piece under the finger is marked, including the dragged
						// piece itself. previousIndex keeps the current target, or -1 over empty
						// space.
						if (index2 == -1) {
							if (collageRenderer.previousIndex != -1) {
								collageRenderer.imageViews[collageRenderer.previousIndex].setMouseOver(false);
							}
						}
						else if (index2 == selectedIndex) {
							if (collageRenderer.previousIndex != -1) {
								collageRenderer.imageViews[collageRenderer.previousIndex].setMouseOver(false);
							}
							collageRenderer.imageViews[index2].setMouseOver(true);
						}
						else if (index2 != collageRenderer.previousIndex) {
							if (collageRenderer.previousIndex != -1) {
								collageRenderer.imageViews[collageRenderer.previousIndex].setMouseOver(false);
							}
							collageRenderer.imageViews[index2].setMouseOver(true);
							collageRenderer.layoutModel.getClass();
						}
						collageRenderer.previousIndex = index2;
						collageRenderer.layoutModel.getClass();
						// An alpha of 180 out of 255 leaves the hover copy partly see-through.
						collageRenderer.hoverView.setAlpha(180);
						// offset
						final RelativeLayout.LayoutParams layoutParams2 = (RelativeLayout.LayoutParams) collageRenderer.hoverView.getLayoutParams();
						// The hover copy moves by this event's delta, which adds up in its margins
						// over the drag.
						layoutParams2.leftMargin += n13;
						layoutParams2.topMargin += n14;
						collageRenderer.hoverView.setLayoutParams(layoutParams2);
						collageRenderer.contentLayout.invalidate();
					}
				}
				else if (selectedIndex != -2) {
					// translate
					collageRenderer.translateView(selectedIndex, (int) (compositeAdapter.getTouchX() - downPoint.x), (int) (compositeAdapter.getTouchY() - downPoint.y));
				}
				else if (selectedIndex == -2) {
					// scale
					final int n17 = (int) compositeAdapter.getTouchX();
					final int n18 = (int) compositeAdapter.getTouchY();
					int n19 = -1;
					// The piece to scale is the first view whose getSelected is true; nothing
					// changes if none is selected.
					for (int j = 0; j < collageRenderer.imageViews.length; j++) {
						if (collageRenderer.imageViews[j].getSelected()) {
							n19 = j;
							break;
						}
					}
					if (n19 != -1) {
						final double n20 = q
							.l(n17, n18, collageRenderer.layoutModel.centerXs[n19], collageRenderer.layoutModel.centerYs[n19]);
						Math.atan2(collageRenderer.layoutModel.centerYs[n19]
							- n18, collageRenderer.layoutModel.centerXs[n19] - n17);
						collageRenderer.layoutModel.getClass();
						final CollageLayout collageLayout = collageRenderer.layoutModel;
						// The new scale is twice the change in q.l to the centre since down, plus
						// offsetX, divided by offsetY, then divided by fitScales. For example,
						// start 100, now 150, offsetX 200, offsetY 400 and fit 1 give (50 * 2 +
						// 200) / 400 = 0.75.
						final float n23 = (float) (((n20 - collageRenderer.zoomRatio) * 2.0 + collageRenderer.offsetX) / collageRenderer.offsetY) / collageLayout.fitScales[n19];
						final float[] scales = collageLayout.scales;
						scales[n19] = n23;
						// The stored scale is clamped into the piece's min to max range, and
						// translateView with zero offset follows.
						if (n23 > collageLayout.maxScales[n19]) {
							scales[n19] = collageLayout.maxScales[n19];
						}
						if (n23 < collageLayout.minScales[n19]) {
							scales[n19] = collageLayout.minScales[n19];
						}
						collageRenderer.translateView(n19, 0, 0);
					}
				}
				// downPoint becomes this event's position, so the next delta starts here.
				downPoint.x = (int) compositeAdapter.getTouchX();
				downPoint.y = (int) compositeAdapter.getTouchY();
				// Because lastPoint still holds the down position, movedFar measures from where
				// the finger first landed.
				if (!this.movedFar && q.l(downPoint.x, downPoint.y, lastPoint.x, lastPoint.y) > 20.0) {
					this.movedFar = true;
				}
				break;

			case 1:// MotionEvent.ACTION_UP
				// A tap means the finger stayed on its piece and was still pressed, and either it
				// never went past 20 or it was released within 150 ms.
				if ((!this.movedFar || System.currentTimeMillis() - this.downTime < 150L) && !this.moved && this.pressed) {
					final int selectedIndex2 = this.selectedIndex;
					final int n27 = (int) ((MotionEvent) compositeAdapter.delegate).getRawX();
					final int n28 = (int) ((MotionEvent) compositeAdapter.delegate).getRawY();
					// if clicked view is a piece
					if (selectedIndex2 != -1) {
						collageRenderer.activity.jigsawEditor.getClass();
						// have selected, show grid edit ui
						if (selectedIndex2 != collageRenderer.activeIndex) {
							if (collageRenderer.activeIndex != -1 && collageRenderer.activeIndex < collageRenderer.imageViews.length) {
								collageRenderer.imageViews[collageRenderer.activeIndex].setEditModel(false);
							}
							// The edit panel is centred on the raw tap x and clamped to 0 through
							// editPanelWidth. For example, a 200-wide panel and a limit of 600
							// give 400 for a tap at 500, and 0 for a tap at 50 after -50 is
							// clamped.
							int editPanelLeft = n27 - activity.modelLayout.getWidth() / 2;
							if (editPanelLeft > activity.editPanelWidth) {
								editPanelLeft = activity.editPanelWidth;
							}
							else if (editPanelLeft < 0) {
								editPanelLeft = 0;
							}
							activity.editLayoutParams.leftMargin = editPanelLeft;
							activity.editLayoutParams.topMargin = n28;
							activity.modelLayout.setLayoutParams(activity.editLayoutParams);
							activity.modelLayout.setVisibility(View.VISIBLE);
							activity.modelLayout.invalidate();

							if (collageRenderer.activeIndex < collageRenderer.imageViews.length && selectedIndex2 < collageRenderer.imageViews.length) {
								collageRenderer.activeIndex = selectedIndex2;
								collageRenderer.imageViews[selectedIndex2].setEditModel(true);
							}
							collageRenderer.contentLayout.invalidate();

						}
						else {
							// Tapping the piece that is already active resets the edit state
							// instead of reopening the panel.
							activity.resetEditState();
						}
					}
					else {
						// A tap with index -1 also resets the edit state.
						activity.resetEditState();
					}
					// finished dragging.
					collageRenderer.touchHandler.enabled = true;
					collageRenderer.scrollView.interceptEnabled = false;
				}
				// Up always ends the press, whether or not it was a tap.
				this.pressed = false;
				this.dragging = false;
				if (this.moved) {
					// A drag swaps the start piece with the piece under the release point, which
					// may be -1.
					final int findViewAt2 = collageRenderer.findViewAt(compositeAdapter.getTouchX(), compositeAdapter.getTouchY());
					collageRenderer.swapImages(this.selectedIndex, findViewAt2);
				}
				this.moved = false;
				this.movedFar = false;
				break;
			}
		}
		// multiple touches
		else if (((MotionEvent) compositeAdapter.delegate).getPointerCount() == 2) {
			// q.l of the two pointers is computed for every two-finger event.
			int masked = compositeAdapter.getMaskedAction();
			final double n31 = q.l((int) (double) ((MotionEvent) compositeAdapter.delegate).getX(0), (int) (double) ((MotionEvent) compositeAdapter.delegate).getY(0), (int) (double) ((MotionEvent) compositeAdapter.delegate)
				.getX(1), (int) (double) ((MotionEvent) compositeAdapter.delegate).getY(1));
			// A second finger cancels a pending drag-swap: swapImages is called with -1 as the
			// target and moved is cleared.
			if (this.moved) {
				this.moved = false;
				collageRenderer.swapImages(this.selectedIndex, -1);
			}
			switch (masked) {
			default:
				break;
			case 0:// MotionEvent.ACTION_DOWN
				// A pinch starts on a masked action of 0 while two pointers are down, on the piece
				// found at the tracker position.
				this.selectedIndex = collageRenderer.findViewAt(compositeAdapter.getTouchX(), compositeAdapter.getTouchY());
				if (this.selectedIndex != -1) {
					// Starting a pinch drops the single-finger press and records the piece scale,
					// the pointer q.l value and the piece's q.l size.
					this.pressed = false;
					this.dragging = true;
					this.startScale = n31;
					this.baseScale = this.model.scales[this.selectedIndex];
					this.baseDistance = q
						.l(0, 0, this.model.pieceWidths[this.selectedIndex], this.model.pieceHeights[this.selectedIndex]);
					final double n32 = ((MotionEvent) compositeAdapter.delegate).getX(0);
					final double n33 = ((MotionEvent) compositeAdapter.delegate).getY(0);
					final double n34 = ((MotionEvent) compositeAdapter.delegate).getX(1);
					Math.atan2((int) (double) ((MotionEvent) compositeAdapter.delegate).getY(1) - (int) n33, (int) n34 - (int) n32);
				}
				break;
			// Up clears the gesture flags and returns straight away.
			case 1:// MotionEvent.ACTION_UP
				this.pressed = false;
				this.dragging = false;
				this.movedFar = false;
				return false;
			case 2:// MotionEvent.ACTION_MOVE
				// Moves act only after a pinch started on a piece.
				if (!this.dragging) {
					break;
				}
				if (this.selectedIndex == -1) {
					break;
				}
				// The scale follows the change in spread relative to piece size. For example, base
				// 1.0, spread grown by 150 and a piece measuring 300 give 1 + 150 / 300 = 1.5.
				final float n35 = (float) (this.baseScale + (n31 - this.startScale) / this.baseDistance);
				this.model.scales[this.selectedIndex] = n35;
				// The scale is clamped into the piece's min to max range, the same way as the
				// frame-scale path.
				if (n35 > this.model.maxScales[this.selectedIndex]) {
					this.model.scales[this.selectedIndex] = this.model.maxScales[this.selectedIndex];
				}
				if (n35 < this.model.minScales[this.selectedIndex]) {
					this.model.scales[this.selectedIndex] = this.model.minScales[this.selectedIndex];
				}
				final double n36 = ((MotionEvent) compositeAdapter.delegate).getX(0);
				final double n37 = ((MotionEvent) compositeAdapter.delegate).getY(0);
				final double n38 = ((MotionEvent) compositeAdapter.delegate).getX(1);
				Math.atan2((int) (double) ((MotionEvent) compositeAdapter.delegate).getY(1) - (int) n37, (int) n38 - (int) n36);
				// translateView with zero offset is called after the new scale is stored.
				collageRenderer.translateView(this.selectedIndex, 0, 0);
				break;
			}
		}
		// onTouch returns false on every path, so no event is consumed here.
		return false;
	}

	@Override
	public final boolean onLongClick(final View view) {
		// Long clicks are never consumed.
		return false;
	}

}
