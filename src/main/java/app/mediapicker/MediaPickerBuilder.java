/*
 * Collects picker options in public fields, then launch turns them into intent extras and starts
 * MediaPickerActivity. Callers set fields between construction and launch; launch reads them once
 * and does not reset them. The filter and result callbacks do not travel in the intent: launch
 * stores them in static fields of MediaPickerActivity after starting it, and only when they are
 * non-null.
 */
package app.mediapicker;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.telnerex.magicwidgets.base.picker.activity.MediaPickerActivity;
import com.telnerex.magicwidgets.module.photoframe.data.PhotoFramePackage;

public final class MediaPickerBuilder {
    public final Context context;

    public int dataType;

    public int minCount;

    public int function;

    public boolean singleSelect;

    public boolean multiSelect;

    public float cropRatio;

    public boolean cropAreaCircle;

    public boolean withPhotoFrame;

    public PhotoFramePackage photoFrame;

    public boolean forWidgetBg;

    public boolean forWidgetAvatar;

    /**
     * -1 is the default value
     */
    public int shapeHolder;


    /**
     * Custom filtration rules callback
     */
    public FilterCallback filterCallback;

    /**
     * Media selector callback
     */
    public ResultCallback resultCallback;

    /**
     * Fields the constructor does not set (cropAreaCircle, forWidgetAvatar, photoFrame and both
     * callbacks) keep the Java defaults of false or null.
     */
    public MediaPickerBuilder(Context context) {
        this.context = context;

        dataType =-1;
        minCount = -1;
        function = -1;
        singleSelect = true;
        multiSelect = false;
        cropRatio = -1.f;
        withPhotoFrame = false;
        forWidgetBg = false;

        shapeHolder = -1;
    }

    public void launch() {
        Intent intent = new Intent(context, MediaPickerActivity.class);
        // Android needs FLAG_ACTIVITY_NEW_TASK to start an activity from a Context that is not an
        // Activity.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }

        intent.putExtra("data_type", dataType);
        // minCount is left out when it is -1; every other extra, -1 defaults included, is always
        // written.
        if (minCount != -1) {
            intent.putExtra("min_count", minCount);
        }
        intent.putExtra("function", function);
        intent.putExtra("single_select", singleSelect);
        intent.putExtra("multi_select", multiSelect);
        intent.putExtra("crop_ratio", cropRatio);
        intent.putExtra("crop_area_circle", cropAreaCircle);

        intent.putExtra("with_photo_frame", withPhotoFrame);
        intent.putExtra("selected_photo_frame", photoFrame);

        intent.putExtra("for_widget_bg", forWidgetBg);
        intent.putExtra("for_widget_avatar", forWidgetAvatar);

        intent.putExtra("shape_holder", shapeHolder);
        context.startActivity(intent);

        // A null callback leaves whatever the static field already held in place.
        if (null != filterCallback) {
            MediaPickerActivity.sInterceptor = filterCallback;
        }

        if (null != resultCallback) {
            MediaPickerActivity.sResultCallback = resultCallback;
        }
    }
}
