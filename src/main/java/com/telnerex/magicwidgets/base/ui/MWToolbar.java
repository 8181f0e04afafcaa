/*
 * A card-style toolbar that inflates its own layout and wires up its back, overflow and VIP
 * buttons in the constructor. setMenu splits the items it is given: visible ones become views in
 * the always-shown container, and the rest are kept in menuItems for the overflow menu. The
 * overflow button is shown only when that list is non-empty. The back button calls
 * backButtonListener when one is set, and otherwise falls back to the hosting Activity's back
 * handling. MenuItem is a plain holder whose fields choose between an image, an inflated layout or
 * a styled text button.
 */
package com.telnerex.magicwidgets.base.ui;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.StringRes;
import androidx.cardview.widget.CardView;

import com.applovin.mediation.nativeAds.ClickDispatcher;
import com.telnerex.magicwidgets.R;

import app.ui.click.SourceClickListener;
import display.DensityUtils;

import java.util.ArrayList;
import java.util.List;

public class MWToolbar extends CardView {
    public static final int DEFAULT_VALUE = 0;

    @NonNull public final TextView titleView;
    @NonNull public final View moreButton;
    @NonNull public final View backButton;
    @NonNull public final LinearLayout alwaysMenuContainer;
    @NonNull public final ImageView vipIcon;
    /**
     * Items not shown inline, kept in the order given to setMenu; the list is cleared at the start
     * of each setMenu call.
     */
    @NonNull public final ArrayList<MenuItem> menuItems = new ArrayList<>();
    // Used by the overflow menu click handler.
    public PopupWindow menuPopup;
    public LinearLayout menuContainer;
    /**
     * True from the start of setMenu until the runnable that setMenu posts runs on a later pass of
     * the UI message queue.
     */
    public boolean menuDirty;
    @Nullable public View.OnClickListener backButtonListener;
    @Nullable public View.OnClickListener moreClickListener;

    /**
     * The layout is inflated into this card before any findViewById call, so every view field
     * resolves from it; the fields are NonNull, so those views are expected to exist in the
     * layout.
     */
    public MWToolbar(Context context, AttributeSet attrs) {
        super(context, attrs, 0);

        inflate(context, R.layout.mw_toolbar_layout, this);

        vipIcon = findViewById(R.id.vip_enter);
        vipIcon.setOnClickListener(new SourceClickListener());

        titleView = findViewById(R.id.mw_toolbar_title);
        moreButton = findViewById(R.id.mw_toolbar_pop_menu_btn);
        moreButton.setOnClickListener(new ClickDispatcher(this, 3));
        backButton = findViewById(R.id.mw_toolbar_back);
        alwaysMenuContainer = findViewById(R.id.mw_toolbar_always_menu_container);
        // The listener is read at click time, so setBackButtonListener may be called after
        // construction; with no listener and a context that is not an Activity, a click does
        // nothing.
        backButton.setOnClickListener(v -> {
            if (backButtonListener != null) {
                backButtonListener.onClick(v);
            } else if (context instanceof Activity) {
                ((Activity) (context)).onBackPressed();
            }
        });
    }

    /**
     * Rebuilds both menus from scratch, replacing whatever the previous call built; a null or
     * empty list clears the inline container and the overflow list and hides the overflow button.
     */
    public void setMenu(@Nullable List<MenuItem> items) {
        menuDirty = true;
        menuItems.clear();
        alwaysMenuContainer.removeAllViews();
        if (items != null && !items.isEmpty()) {
            for (MenuItem item : items) {
                if (item.visible) {
                    Context context = getContext();
                    // Weight 16 only matters if the container hands out extra space by weight; the
                    // height starts as wrap-content and is fixed only for plain text buttons.
                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                            LinearLayout.LayoutParams.WRAP_CONTENT,
                            LinearLayout.LayoutParams.WRAP_CONTENT,
                            16f);
                    final View view;
                    // The branch is chosen by type plus a positive resource: an image item without
                    // an icon, or a text item without a layout, falls through to the text button
                    // below.
                    if (item.type == MenuItem.TYPE_IMAGE && item.iconRes > 0) {
                        ImageView imageView = new ImageView(context);
                        imageView.setId(item.id);
                        imageView.setImageResource(item.iconRes);
                        view = imageView;
                    } else if (item.type == MenuItem.TYPE_TEXT && item.layoutRes > 0) {
                        // A text-type item with a layout shows that layout instead of text.
                        view = LayoutInflater.from(context).inflate(item.layoutRes, null);
                    } else {
                        // Plain text button: 13dp horizontal padding, 12dip white text, a selector
                        // background and a fixed 25.7dp height.
                        TextView textView = new TextView(context);
                        textView.setId(item.id);
                        textView.setGravity(Gravity.CENTER);
                        textView.setPadding(DensityUtils.dpToPx(context, 13),
                                0,
                                DensityUtils.dpToPx(context, 13),
                                0);
                        textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
                        textView.setTextColor(Color.WHITE);
                        view = textView;
                        view.setBackgroundResource(R.drawable.mw_toolbar_text_btn_selector);
                        if (item.iconRes > 0) {
                            // The optional icon sits to the left of the text; its bounds must be
                            // set by hand because setCompoundDrawables, unlike the
                            // intrinsic-bounds variant, uses the drawable's bounds as given.
                            Drawable drawable = context.getDrawable(item.iconRes);
                            if (drawable != null) {
                                drawable.setBounds(0,
                                        0,
                                        drawable.getIntrinsicWidth(),
                                        drawable.getIntrinsicHeight());
                            }
                            textView.setCompoundDrawables(drawable, null, null, null);
                            textView.setCompoundDrawablePadding(5);
                        }
                        // Resource ids are tested against zero, so the -1 default leaves the text
                        // empty.
                        if (item.textRes > 0) {
                            textView.setText(item.textRes);
                        }
                        params.height = DensityUtils.dpToPx(context, 25.7f);
                    }

                    // A negative marginEnd means the default of 5dp, e.g. -1 gives dpToPx(5),
                    // while 0 gives no margin at all.
                    int marginEnd = item.marginEnd >= 0 ? item.marginEnd : DensityUtils.dpToPx(context, 5);
                    params.setMarginEnd(marginEnd);

                    // Each inline view runs its item's action on click; the inflated layout root
                    // also gets this listener, but only image and text views receive the item's
                    // id.
                    view.setOnClickListener(v -> item.action.run());
                    view.setLayoutParams(params);
                    alwaysMenuContainer.addView(view, params);
                } else {
                    menuItems.add(item);
                }
            }
        }
        // Visibility follows only the overflow list: when every item was visible, the button is
        // hidden.
        moreButton.setVisibility(menuItems.isEmpty() ? View.GONE : View.VISIBLE);
        post(() -> menuDirty = false);
    }

    public void setTitle(@StringRes int strId) {
        titleView.setText(strId);
    }

    public void setTitle(CharSequence title) {
        titleView.setText(title);
    }

    public void setBackButtonListener(View.OnClickListener l) {
        backButtonListener = l;
    }

    public void setBackButtonVisible(boolean visible) {
        backButton.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    public void setMoreClickListener(View.OnClickListener moreClickListener) {
        this.moreClickListener = moreClickListener;
    }

    public void setVipVisible(boolean visible) {
        vipIcon.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    /**
     * Item description passed to setMenu; visible chooses inline placement versus the overflow
     * list, not whether the item exists at all.
     */
    public static final class MenuItem {

        public static final int TYPE_TEXT = 3;
        public static final int TYPE_IMAGE = 1;
        public final boolean visible;
        public final Runnable action;
        public int type = TYPE_TEXT;
        /**
         * -1 marks an unset id or resource; the resource checks in setMenu treat any value not
         * above zero as absent.
         */
        public int id = -1;
        public int iconRes = -1;
        public int textRes = -1;
        public int layoutRes = -1;
        public int marginEnd = -1;

        public MenuItem(int type, int id, int iconRes, int textRes, int layoutRes, Runnable action, boolean visible, int marginEnd) {
            this.type = type;
            this.id = id;
            this.iconRes = iconRes;
            this.textRes = textRes;
            this.layoutRes = layoutRes;
            this.action = action;
            this.visible = visible;
            this.marginEnd = marginEnd;
        }

        /**
         * Builds an overflow-only text item: visible is false, so setMenu puts it in menuItems and
         * never builds a view for it.
         */
        public static MenuItem createTextItem(int iconRes, int textRes, Runnable action)
        {
            return new MenuItem(TYPE_TEXT, -1, iconRes, textRes, -1, action, false, -1);
        }
    }
}
