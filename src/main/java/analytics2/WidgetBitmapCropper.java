/*
 * Glide transformation that crops a bitmap to the screen's aspect ratio and then scales it down so
 * its width does not exceed the screen width. The crop removes equal margins from the side that is
 * too long, and when centerCrop is set the vertical offset is moved to the bottom. A null or
 * recycled source returns null, and a failure while creating the bitmap returns the source
 * unchanged.
 */
package analytics2;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.Point;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;

import display.DensityUtils;

import java.security.MessageDigest;

public final class WidgetBitmapCropper extends BitmapTransformation {

    public final Context context;
    public final boolean centerCrop;

    public WidgetBitmapCropper(Context context, boolean centerCrop) {
        this.context = context;
        this.centerCrop = centerCrop;
    }

    @Override
    public final Bitmap transform(BitmapPool pool, Bitmap source, int outWidth, int outHeight) {
        if (source == null || source.isRecycled()) {
            return null;
        }

        Point screenSize = DensityUtils.getScreenSize(context);

        int w = source.getWidth();
        int h = source.getHeight();

        // Bitmap size relative to screen size on each axis; the larger ratio shows which side is
        // too long for the screen's shape.
        float scaleW = 1f * w / screenSize.x;
        float scaleH = 1f * h / screenSize.y;

        float lessenRate = 1f * screenSize.x / screenSize.y;

        int newW, newH, offsetX, offsetY;
        if (scaleW > scaleH) {
            // 过宽则裁剪左右边界
            newW = (int) (h * lessenRate);
            newH = h;
            offsetX = (w - newW) / 2;
            offsetY = 0;
        } else if (scaleW < scaleH) {
            // 过高则裁剪上下边界
            newW = w;
            // With the same screen and a 1000x3000 source: newH = (int)(1000 / 0.4615) = 2166 and
            // offsetY = 417, or 834 when centerCrop is set.
            newH = (int) (w / lessenRate);
            offsetX = 0;
            offsetY = (h - newH) / 2;
        } else {
            // 宽高比例与屏幕一致则保持原尺寸
            newW = w;
            newH = h;
            offsetX = (w - newW) / 2;
            offsetY = (h - newH) / 2;
        }
        try {
            // centerCrop 为 true 时保留图片底部区域
            if (this.centerCrop) {
                offsetY = h - newH;
                //计算放大图片的比例
                float scale = (float) screenSize.x / newW;
                // kk is at most 1, so the bitmap is never enlarged: a 2160-wide crop is halved for
                // a 1080-wide screen, while a 923-wide crop keeps its size.
                float kk = Math.min(scale, 1);

                //设置矩阵
                Matrix dstMatrix = new Matrix();
                dstMatrix.setScale(kk, kk);

                source = Bitmap.createBitmap(source, offsetX, offsetY, newW, newH, dstMatrix, false);
            } else {
                //计算放大图片的比例
                float scale = (float) screenSize.x / newW;
                float kk = Math.min(scale, 1);

                //设置矩阵
                Matrix dstMatrix = new Matrix();
                dstMatrix.setScale(kk, kk);

                source = Bitmap.createBitmap(source, offsetX, offsetY, newW, newH, dstMatrix, false);
            }
        } catch (Exception ignore) {
        }
        return source;
    }

    @Override
    public final void updateDiskCacheKey(MessageDigest messageDigest) {
    }
}
