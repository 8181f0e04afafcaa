/*
 * Shortens a stack trace to maxDepth elements by keeping its head and tail. It also carries static
 * converters for dates, widget styles and shadow JSON, a permission check, and Glide encoder and
 * transcoder methods for GIF and byte-buffer data. maxDepth serves both as the trim limit and as
 * the encoder selector in e. The static helpers share no state with the instance.
 */
package app.util2;

import com.bumptech.glide.load.EncodeStrategy;
import com.bumptech.glide.load.Options;
import com.bumptech.glide.load.engine.Resource;
import com.bumptech.glide.load.resource.bytes.BytesResource;
import com.bumptech.glide.load.resource.gif.GifDrawable;
import com.bumptech.glide.util.ByteBufferUtil;

import app.date.DateEntity;
import app.model2.WidgetStyle;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.telnerex.magicwidgets.edit.shadow.ShadowLayer;

import device.DeviceModelPermission;

import logging.Logger;

import app.util3.PermissionUtils;

import java.io.File;
import java.io.IOException;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.util.Arrays;
import java.util.Date;

import com.google.gson.Gson;

public final class StackTraceTrimmer implements Trimmer {
    public static StackTraceTrimmer sharedInstance;
    /**
     * The trim limit; the no-argument constructor sets it to 1024.
     */
    public final int maxDepth;

    public StackTraceTrimmer(int depth) {
        this.maxDepth = depth;
    }

    public StackTraceTrimmer() {
        this.maxDepth = 1024;
    }

    /**
     * Null maps to 0, and a now-date maps to the sentinel -1, which fromMillis turns back into a
     * now-date; any other date resolves to its epoch milliseconds.
     */
    public static long toMillis(DateEntity dateEntity) {
        if (dateEntity == null) {
            return 0L;
        }
        if (dateEntity.isNow()) {
            return -1L;
        }
        dateEntity.resolveDate(null);
        return dateEntity.resolveDate(null).getTime();
    }

    public static boolean hasPermissions(Context context, String... permissions) {
        if (context == null) {
            return false;
        }
        if (context instanceof Activity) {
            Activity activity = (Activity) context;
            if (activity.isDestroyed() || activity.isFinishing()) {
                return false;
            }
        }
        // Every permission must pass, and the first failure returns false; an empty list returns
        // true.
        for (String permission : Arrays.asList(permissions)) {
            boolean granted;
            if (TextUtils.equals(permission, "android.permission.RECORD_AUDIO")) {
                if (permission == null) {
                    throw new IllegalArgumentException("permission is null");
                }
                // Some device models need an extra check for audio recording
                granted = false;
                // RECORD_AUDIO counts as granted only when both the general check and the
                // device-model check agree.
                if (PermissionUtils.isGranted(context, permission)) {
                    if (DeviceModelPermission.getInstance().isGranted(context, permission)) {
                        Logger.log("permchk", "Permission <" + permission + "> is granted by special device model");
                        granted = true;
                    } else {
                        Logger.log("permchk", "Permission <" + permission + "> is denied by special device model");
                    }
                }
            } else {
                granted = PermissionUtils.isGranted(context, permission);
            }
            if (!granted) {
                return false;
            }
        }
        return true;
    }

    /**
     * Scans the enum in order; an unmatched value returns null, while toValue maps null to -1.
     */
    public static WidgetStyle fromValue(int i) {
        for (WidgetStyle widgetStyle : WidgetStyle.values()) {
            if (i == widgetStyle.value) {
                return widgetStyle;
            }
        }
        return null;
    }

    public static int toValue(WidgetStyle widgetStyle) {
        return widgetStyle == null ? -1 : widgetStyle.value;
    }

    /**
     * Any exception while building the date gives null.
     */
    public static DateEntity fromMillis(long millis) {
        try {
            if (millis == -1) {
                return DateEntity.createNow();
            }
            return new DateEntity(new Date(millis), false);
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Empty input, or JSON that Gson cannot parse, gives ShadowLayer.NONE.
     */
    public static ShadowLayer parseShadow(String str) {
        try {
            if (TextUtils.isEmpty(str)) {
                return ShadowLayer.NONE;
            }
            return new Gson().fromJson(str, ShadowLayer.class);
        } catch (Exception e) {
            return ShadowLayer.NONE;
        }
    }

    /** As a Glide encoder: the source data is written. */
    public EncodeStrategy c(Options options) {
        return EncodeStrategy.SOURCE;
    }

    /** As a Glide transcoder: a gif drawable to the bytes of its gif. */
    public Resource<byte[]> a(Resource<GifDrawable> resource, Options options) {
        // The drawable's buffer is read through a view, so the original buffer's position and
        // limit are not moved.
        ByteBuffer buffer = resource.get().getBuffer().asReadOnlyBuffer();
        byte[] bArr;
        // Reuse the backing array only when it spans the whole buffer, otherwise copy
        if (buffer.isReadOnly() || !buffer.hasArray() || buffer.arrayOffset() != 0 || buffer.limit() != buffer.array().length) {
            // The copy is rewound to 0 and then read up to its limit, so the array holds the whole
            // buffer whatever its position was.
            ByteBuffer copy = buffer.asReadOnlyBuffer();
            byte[] array = new byte[copy.limit()];
            ((Buffer) copy).position(0);
            copy.get(array);
            bArr = array;
        } else {
            // Shares the backing array rather than copying it, so later writes to the buffer would
            // show in the result.
            bArr = buffer.array();
        }
        return new BytesResource(bArr);
    }

    // maxDepth also selects the encoder: 1 writes a ByteBuffer, anything else GIF drawable data
    /** As a Glide encoder: writes a byte buffer (maxDepth 1) or a gif drawable's gif to file. */
    public boolean e(Object object, File file, Options options) {
        switch (this.maxDepth) {
            case 1: {
                ByteBuffer byteBuffer = (ByteBuffer) object;
                try {
                    ByteBufferUtil.toFile(byteBuffer, file);
                    return true;
                } catch (IOException e) {
                    // Log level 3 is DEBUG; either way, the failure is reported through the false
                    // return.
                    if (Log.isLoggable("ByteBufferEncoder", 3)) {
                        Log.d("ByteBufferEncoder", "Failed to write data", e);
                    }
                    return false;
                }
            }
            default: {
                GifDrawable gifDrawable = (GifDrawable) ((Resource) object).get();
                try {
                    ByteBufferUtil.toFile(gifDrawable.getBuffer().asReadOnlyBuffer(), file);
                    return true;
                } catch (IOException e) {
                    // Level 5 is WARN.
                    if (Log.isLoggable("GifEncoder", 5)) {
                        Log.w("GifEncoder", "Failed to encode GIF drawable data", e);
                    }
                    return false;
                }
            }
        }
    }


    @Override
    public StackTraceElement[] trim(StackTraceElement[] elements) {
        // With maxDepth 1024 and 3000 elements, i is 512, so the first 512 and the last 512 frames
        // are kept and the middle 1976 are dropped. An odd limit such as 5 keeps 3 frames from the
        // head and 2 from the tail.
        if (elements.length <= maxDepth) {
            return elements;
        }
        int i = maxDepth / 2;
        int depth = maxDepth - i;
        StackTraceElement[] arrayOfElements = new StackTraceElement[maxDepth];
        System.arraycopy(elements, 0, arrayOfElements, 0, depth);
        System.arraycopy(elements, elements.length - i, arrayOfElements, depth, i);
        return arrayOfElements;
    }

}
