/*
 * Tile widget for one ProductInfo: the constructor inflates a layout into itself and finds the
 * icon, the badge views and a DownloadProgressButton, bindItem fills them from the item, and
 * handleClick acts on a tap. bindItem writes downloadState back into the item, then chooses badges
 * in a fixed priority: select mode first, then font or hidden items, then ready items, then
 * everything else, which also drives the download button. handleClick reads the item that bindItem
 * stored, so a bind with a non-null item must come first. selectMode is only read during binding,
 * so changing it takes another bindItem call.
 */
package com.telnerex.magicwidgets.jigsaw.ui.widget;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

import image.SettingsPrefs;
import app.collage2.AssetBitmapLoader;
import app.tasks.ActivityLauncher;
import app.jigsaw.MaterialLoader;
import app.jigsaw.ProductInfo;
import app.jigsaw.Template;
import styles.Styleable;
import view.ViewTypes;

import com.telnerex.magicwidgets.R;
import com.telnerex.magicwidgets.jigsaw.imagepicker.ImagePickerActivity;

public class MaterialItemWidget extends FrameLayout {
    /**
     * Context given to the constructor; handleClick casts it to Activity.
     */
    public final Context mContext;
    public ProductInfo itemInfo;
    /**
     * Read only in bindItem; when set, the checkbox badge is the only badge shown.
     */
    public boolean selectMode;
    public ImageView iconImage;
    public ImageView usedIdentifier;
    /**
     * A plain View that may be absent from the layout, which is why every use checks it for null.
     */
    public View downloadIdentifier;
    public ImageView checkboxIdentifier;
    public ImageView newIdentifier;

    public DownloadProgressButton downloadButton;


    public MaterialItemWidget(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * The layout comes from attribute index 0, defaults to material_item_layout, and is attached
     * to this frame.
     */
    public MaterialItemWidget(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, 0);
        new MaterialItemWidgetHelper();
        mContext = context;
        TypedArray a = context.obtainStyledAttributes(attrs, Styleable.MaterialItemWidget);
        int layoutId = a.getResourceId(0, R.layout.material_item_layout);

        LayoutInflater.from(getContext()).inflate(layoutId, this, true);

        // Apart from downloadIdentifier, these views are used later without null checks, so a
        // custom layout must contain every one of these ids, with btn_download being a
        // DownloadProgressButton.
        iconImage = (ImageView) findViewById(R.id.image_material_icon);
        usedIdentifier = (ImageView) findViewById(R.id.image_used_identifier);
        downloadIdentifier = findViewById(R.id.image_download_identifier);
        checkboxIdentifier = (ImageView) findViewById(R.id.image_deleted_identifier);
        newIdentifier = (ImageView) findViewById(R.id.image_new_identifier);

        downloadButton = (DownloadProgressButton) findViewById(R.id.btn_download);
    }

    /**
     * A null item is stored and the method returns at once, leaving the views as the previous bind
     * set them.
     */
    public void bindItem(ProductInfo itemInfo) {
        this.itemInfo = itemInfo;

        if (this.itemInfo == null) {
            return;
        }

        // downloadState 2 marks items that are ready and available, font products, or hidden items;
        // these take the "used" branch below.
        if (MaterialLoader.isItemReady(this.itemInfo.productType, this.itemInfo.productId, this.itemInfo.isFree)) {
            // A ready item that is not available keeps the downloadState it already had.
            if (this.itemInfo.isAvailable()) {
                this.itemInfo.downloadState = 2;
            }
        } else if (this.itemInfo.isFontProduct || this.itemInfo.isHidden) {
            this.itemInfo.downloadState = 2;
        }
        // Font products take their icon locally: from the item's resource key in assets, or, for a
        // Template with id -4, from the drawable id held in pageIndex. Every other item is loaded
        // through Glide.
        if (this.itemInfo.isFontProduct) {
            if(this.itemInfo instanceof Template) {
                // id -4 takes its icon from a drawable resource
                if(this.itemInfo.productId == -4) {
                    this.iconImage.setImageResource(((Template) this.itemInfo).pageIndex);
                } else {
                    Bitmap bitmap = AssetBitmapLoader.loadAssetBitmap(this.iconImage.getContext(), this.itemInfo.getResourceKey());
                    iconImage.setImageBitmap(bitmap);
                }
            } else {
                Bitmap bitmap = AssetBitmapLoader.loadAssetBitmap(this.iconImage.getContext(), this.itemInfo.getResourceKey());
                iconImage.setImageBitmap(bitmap);
            }
        } else {
            // Hidden items load from the Template's basePath, so a hidden item must be a Template
            // or the cast throws; other items use iconUrl, and item_cache shows while loading and
            // on failure.
            String url = (this.itemInfo.isHidden)
                    ? ((Template) this.itemInfo).basePath
                    : this.itemInfo.iconUrl;
            Glide.with(iconImage).load(url).placeholder(R.drawable.item_cache).error(R.drawable.item_cache).into(iconImage);
        }

        if (this.itemInfo != null) {
            // Every badge and the download button start invisible, so nothing from an earlier bind
            // of this view stays visible.
            usedIdentifier.setVisibility(View.INVISIBLE);
            if (downloadIdentifier != null) {
                downloadIdentifier.setVisibility(View.INVISIBLE);
            }
            checkboxIdentifier.setVisibility(View.INVISIBLE);
            newIdentifier.setVisibility(View.INVISIBLE);
            downloadButton.setVisibility(View.INVISIBLE);

            if (selectMode) {
                checkboxIdentifier.setVisibility(View.VISIBLE);
                if (this.itemInfo.isChecked) {
                    checkboxIdentifier.setImageResource(R.drawable.material_checkbox_checked);
                } else {
                    checkboxIdentifier.setImageResource(R.drawable.material_checkbox_unchecked);

                }
            } else if (this.itemInfo.isFontProduct || this.itemInfo.isHidden) {
                usedIdentifier.setVisibility(View.INVISIBLE);
            } else {
                // Ready items show only the used badge, and only when they are marked default.
                if (this.itemInfo.downloadState == 2) {
                    if (this.itemInfo.isDefault) {
                        usedIdentifier.setVisibility(View.VISIBLE);
                    }
                } else {
                    // Non-default items show the download badge unless their downloadState is 4.
                    if (!this.itemInfo.isDefault) {
                        if (downloadIdentifier != null
                                && this.itemInfo.downloadState != 4) {
                            downloadIdentifier.setVisibility(View.VISIBLE);
                        }
                    }

                    // map the item's status onto the button state
                    downloadButton.item = this.itemInfo;
                    // ViewTypes.ordinal values map to button states: 0 and 2 become 0 (download),
                    // 1 becomes 2 (downloaded) and 3 becomes 1 (downloading); any other value
                    // keeps the button's previous state.
                    switch (ViewTypes.ordinal(this.itemInfo.downloadState)) {
                        case 0:
                        case 2:
                            downloadButton.state = 0;
                            break;
                        case 1:
                            downloadButton.state = 2;
                            break;
                        case 3:
                            downloadButton.state = 1;
                            Log.d("dpb", " 111111 bindItemInfo id | " + downloadButton.item.productId
                                    + " name " + downloadButton.item.productName + "btn id " + downloadButton.toString());
                            break;
                    }
                    // The switch only writes the state field, so updateView is needed to refresh
                    // the button's children.
                    downloadButton.updateView();
                    // The new badge can appear only on this not-ready branch.
                    if (this.itemInfo.isNew) {
                        newIdentifier.setVisibility(View.VISIBLE);
                    }
                }
            }
        }
    }

    public ImageView getIconImage() {
        return iconImage;
    }

    /**
     * Needs a bound, non-null item; free decides whether an eligible tap returns the item to the
     * caller instead of opening the picker.
     */
    public final void handleClick(boolean free) {
        ProductInfo itemInfo = this.itemInfo;
        if (itemInfo.isNew) {
            // commit writes the cleared flag synchronously, keyed by the product id as a string;
            // the in-memory flag and the badge are then cleared to match.
            SettingsPrefs.appContext.getSharedPreferences("new_material_status", Context.MODE_PRIVATE).edit()
                    .putBoolean(String.valueOf(itemInfo.productId), false).commit();
            this.itemInfo.isNew = false;
            newIdentifier.setVisibility(View.INVISIBLE);
        }

        // Tapping any item that is not in downloadState 2 hides its download badge if the item is
        // non-default.
        if (this.itemInfo.downloadState != 2) {
            // unused state.
            if (downloadIdentifier != null && !this.itemInfo.isDefault) {
                downloadIdentifier.setVisibility(View.INVISIBLE);
            }
        }

        // Only ViewTypes.ordinal 1, the value bindItem maps to the downloaded button state, leads
        // any further; other items stop after the badge updates.
        if (ViewTypes.ordinal(this.itemInfo.downloadState) == 1) {
            ProductInfo itemInfo1 = this.itemInfo;
            final Context context = mContext;
            // A free item other than id -4 goes back to whoever started this activity: type and
            // id, plus the item itself for model types, are put on the activity's own intent and
            // returned with RESULT_OK, and the activity finishes.
            if (free && itemInfo1.productId != -4) {
                Activity activity = (Activity) context;
                Intent intent = activity.getIntent();
                intent.putExtra("type", itemInfo1.productType.id);
                intent.putExtra("id", itemInfo1.productId);
                if (itemInfo1.productType.isModelType()) {
                    intent.putExtra("material_model", itemInfo1);
                }
                intent.putExtra("type", itemInfo1.productType.id);
                intent.putExtra("id", itemInfo1.productId);
                activity.setResult(Activity.RESULT_OK, intent);
                activity.finish();
                return;
            }

            // Otherwise the image picker opens for a result with request code 4; model types carry
            // the item, and other types are flagged as pick mode with clear_status false.
            Intent intent = new Intent(context, ImagePickerActivity.class);
            intent.putExtra("type", itemInfo1.productType.id);
            intent.putExtra("id", itemInfo1.productId);
            if (itemInfo1.productType.isModelType()) {
                intent.putExtra("material_model", itemInfo1);
            }
            if (!itemInfo1.productType.isModelType()) {
                intent.putExtra("is_pick_mode", true);
                intent.putExtra("clear_status", false);
            }
            ActivityLauncher.startForResult((Activity) context, intent, 4);
        }
    }

    /**
     * Listener type declared here and held by MaterialFontWidget.
     */
    public interface DownloadFinishListener {
        /** A material's download ended (success false with the error when it failed). */
        void onFinish(ProductInfo info, boolean success, Throwable e);
    }
}
