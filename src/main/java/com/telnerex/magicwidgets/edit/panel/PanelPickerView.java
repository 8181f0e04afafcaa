/*
 * A picker with four slot views inflated from a layout; the widget style decides which slots show
 * and which panel id each click opens. Clicking a slot opens a PanelPickerDialog, and the picked
 * PanelInfo goes to applyPanelInfo. applyPanelInfo retitles the slot, reports the panel type, and
 * when propagated tells the select listener the matching layout id. updatePanelInfo follows the
 * same path without propagating, so showing a given value does not notify the listener. Panel ids
 * map to slot views and to layout ids through parallel switches, and unknown ids fall back to the
 * first.
 */
package com.telnerex.magicwidgets.edit.panel;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.IdRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.telnerex.magicwidgets.R;
import com.telnerex.magicwidgets.db.entity.WidgetPreset;
import com.telnerex.magicwidgets.module.panel.PanelInfo;

import app.main.Analytics;
import shared.app.core.edit.dialog.PanelPickerDialog;
import shared.app.core.edit.preset.PresetBinder;
import shared.app.core.style.PanelStyle;

public final class PanelPickerView extends ConstraintLayout implements PresetBinder {
	public OnPanelSelectListener selectListener;
	public PanelItemView firstItem;
	public PanelItemView secondItem;
	public PanelItemView thirdItem;
	public PanelItemView fourthItem;

	public PanelPickerView(Context context) {
		this(context, null, -1);
	}

	public PanelPickerView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);

		LayoutInflater.from(getContext()).inflate(R.layout.mw_panel_picker_view, this);
		firstItem = (PanelItemView)findViewById(R.id.item_first);
		secondItem = (PanelItemView)findViewById(R.id.item_second);
		thirdItem = (PanelItemView)findViewById(R.id.item_third);
		fourthItem = (PanelItemView)findViewById(R.id.item_forth);
	}

	/**
	 * May return null if the inflated layout lacks that slot's id, which is why applyPanelInfo
	 * checks the result.
	 */
	public final View getPanelView(@IdRes int panelId) {
		PanelItemView view;
		switch (panelId) {
			case R.id.mw_panel_second:
				view = secondItem;
				break;
			case R.id.mw_panel_third:
				view = thirdItem;
				break;
			case R.id.mw_panel_four:
				view = fourthItem;
				break;
			case R.id.mw_panel_first:
			default:
				view = firstItem;
				break;
		}

		return view;
	}

	@IdRes
	public final int getLayoutIdFor(@IdRes int panelId) {
		int layoutId = R.id.mw_panel_first_layout;
		switch (panelId) {
			case R.id.mw_panel_second:
				layoutId = R.id.mw_panel_second_layout;
				break;
			case R.id.mw_panel_third:
				layoutId = R.id.mw_panel_third_layout;
				break;
			case R.id.mw_panel_four:
				layoutId = R.id.mw_panel_four_layout;
				break;
			case R.id.mw_panel_first:
			default:
				layoutId = R.id.mw_panel_first_layout;
		}

		return layoutId;
	}

	public final void showPanelPicker(@IdRes final int panelId, View view) {
		// The clicked view must be a PanelItemView or the cast throws; the slot to update is found
		// again later from panelId.
		final PanelItemView panelItem = (PanelItemView)view;
		Context context = this.getContext();

		PanelPickerDialog.Callback listener = new PanelPickerDialog.Callback() {
			@Override
			public void onPanelPicked(@NonNull PanelInfo info) {
				// A pick from the dialog is a user choice, so it propagates to the select
				// listener.
				applyPanelInfo(panelId, info, true);
			}
		};

		PanelPickerDialog panelPickerDialog = new PanelPickerDialog(context, listener);
		panelPickerDialog.show();
		// Reported each time the dialog opens, whether or not a panel is then picked.
		Analytics.reportPanelPickerShown();
	}

	public final void applyPanelInfo(@IdRes int panelId, PanelInfo info, boolean propagated) {
		View panelView = this.getPanelView(panelId);
		TextView panelTitle = panelView != null ? (TextView)panelView.findViewById(R.id.panel_title) : null;
		if (panelTitle != null) { // panelTitle not null
			panelTitle.setText(info.getTitleRes());
			// Clears any drawables on the title once a panel is chosen, leaving only the text.
			panelTitle.setCompoundDrawables(null, null, null, null);
		}

		if (propagated) {
			// The listener receives the layout id for the slot, not the panel id that was passed
			// in.
			int layoutId = this.getLayoutIdFor(panelId);
			if (selectListener != null) {
				selectListener.onPanelSelected(layoutId, info);
			}

		}

		// Reported on both propagated and silent updates.
		String panelName = String.valueOf(info.getType());
		Analytics.reportPanelType(panelName);
	}

	public final void updatePanelInfo(@IdRes int panelId, @Nullable PanelInfo info) {
		// A null info leaves the slot unchanged and reports nothing.
		if (info != null) {
			PanelInfo panelInfo = info;
			boolean isPropagated = false;
			applyPanelInfo(panelId, panelInfo, isPropagated);
		}
	}

	public final void setOnPanelSelectCallback(@Nullable PanelPickerView.OnPanelSelectListener listener) {
		selectListener = listener;
	}

	/**
	 * The first case group shows the first three slots with click handlers and hides the fourth;
	 * Panel_Three shows and wires all four. Any other style changes nothing. Each call replaces
	 * the previous click listeners with new ones.
	 */
	public final void setWidgetStyle(PanelStyle style) {
		switch (style) {
			case Panel_One:
			case Panel_Two:
			case Panel_Four:
				// This local keeps the name firstItem but holds each slot in turn.
				ViewGroup firstItem = this.firstItem;
				if (firstItem != null) {
					firstItem.setVisibility(View.VISIBLE);
					firstItem.setOnClickListener((OnClickListener)(new OnClickListener() {
						@Override
						public final void onClick(View it) {
							PanelPickerView.this.showPanelPicker(R.id.mw_panel_first, it);
						}
					}));
				}

				firstItem = this.secondItem;
				if (firstItem != null) {
					firstItem.setVisibility(VISIBLE);
					firstItem.setOnClickListener((OnClickListener)(new OnClickListener() {
						@Override
						public final void onClick(View it) {
							PanelPickerView.this.showPanelPicker(R.id.mw_panel_second, it);
						}
					}));
				}

				firstItem = this.thirdItem;
				if (firstItem != null) {
					firstItem.setVisibility(VISIBLE);
					firstItem.setOnClickListener((OnClickListener)(new OnClickListener() {
						@Override
						public final void onClick(View it) {
							PanelPickerView.this.showPanelPicker(R.id.mw_panel_third, it);
						}
					}));
				}

				firstItem = this.fourthItem;
				if (firstItem != null) {
					firstItem.setVisibility(GONE);
				}
				break;
			case Panel_Three:
				firstItem = this.firstItem;
				if (firstItem != null) {
					firstItem.setVisibility(VISIBLE);
					firstItem.setOnClickListener((OnClickListener)(new OnClickListener() {
						@Override
						public final void onClick(View it) {
							PanelPickerView.this.showPanelPicker(R.id.mw_panel_first, it);
						}
					}));
				}

				firstItem = this.secondItem;
				if (firstItem != null) {
					firstItem.setVisibility(VISIBLE);
					firstItem.setOnClickListener((OnClickListener)(new OnClickListener() {
						@Override
						public final void onClick(View it) {
							PanelPickerView.this.showPanelPicker(R.id.mw_panel_second, it);
						}
					}));
				}

				firstItem = this.thirdItem;
				if (firstItem != null) {
					firstItem.setVisibility(VISIBLE);
					firstItem.setOnClickListener((OnClickListener)(new OnClickListener() {
						@Override
						public final void onClick(View it) {
							PanelPickerView.this.showPanelPicker(R.id.mw_panel_third, it);
						}
					}));
				}

				firstItem = this.fourthItem;
				if (firstItem != null) {
					firstItem.setVisibility(VISIBLE);
					firstItem.setOnClickListener((OnClickListener)(new OnClickListener() {
						@Override
						public final void onClick(View it) {
							PanelPickerView.this.showPanelPicker(R.id.mw_panel_four, it);
						}
					}));
				}
				break;
			default:
		}

	}

	@Override
	public void bindSavedPreset(@NonNull WidgetPreset savedPreset) {
	}

	@NonNull
	@Override
	public View getView() {
		// Serves as the view for PresetBinder.
		return (View)this;
	}

	public interface OnPanelSelectListener {
		/**
		 * panelLayout is the layout id from getLayoutIdFor.
		 */
		void onPanelSelected(@IdRes int panelLayout, PanelInfo panelInfo);
	}
}
