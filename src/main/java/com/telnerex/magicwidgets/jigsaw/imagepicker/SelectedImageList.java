/*
 * Shows one picked image as a small preview inside an inflated list item, and tells a handler when
 * loading fails. The constructor inflates the item layout and finds its image view, which
 * loadImage then fills. loadImage decodes the image behind a URI at a size bounded by a dimension
 * resource, shows it, and returns whether it succeeded. The URI passed in is kept, even on
 * failure, so getUri returns the last URI tried.
 */
package com.telnerex.magicwidgets.jigsaw.imagepicker;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.telnerex.magicwidgets.R;

import image.ImageLoader;
import errors.BitmapLoadException;

import java.io.FileNotFoundException;

public class SelectedImageList extends LinearLayout {
  public Context context;
  public LayoutInflater inflater;
  public ImageView imageView;
  public Handler handler;
  public Bitmap previewBitmap;
  public Uri uri;

  public SelectedImageList(Context context, LayoutInflater inflater, Handler handler) {
    super(context);
    this.context = context;
    this.inflater = inflater;
    this.handler = handler;
    initView();
  }

  public final void initView() {
    // Inflates into this layout itself, so the image view found next is a child of this instance;
    // loadImage relies on imageView having been set here.
    inflater.inflate(R.layout.albums_selected_item, this);
    imageView = (ImageView) this.findViewById(R.id.image);
  }

  public boolean loadImage(Uri uri) {
    this.uri = uri;
    Resources resources = context.getResources();
    // The dimension comes back in pixels and is truncated for both the width and height bounds,
    // e.g. 120.7 px gives a 120 by 120 bound.
    float width = resources.getDimension(R.dimen.jigsawSelectedImageWidth);
    int intValue = (int) width;
    boolean result = false;
    // isScan starts true, and only a caught load failure clears it.
    boolean isScan = true;

    try {
      if (uri != null) {
        previewBitmap = ImageLoader.loadScaledBitmap(context, uri, intValue, intValue);
      }
    }catch (OutOfMemoryError outOfMemoryError) {
      isScan = false;
      outOfMemoryError.printStackTrace();
    }catch (FileNotFoundException fileNotFoundException) {
      isScan = false;
      fileNotFoundException.printStackTrace();
    }catch (BitmapLoadException exception) {
      isScan = false;
      exception.printStackTrace();
    }
    // Success needs both a bitmap to show and a load without errors
    if (previewBitmap != null) {
      imageView.setImageBitmap(previewBitmap);
      result = isScan;
    }
    // On failure a message with what set to 3 is posted; with no handler, the failure shows only
    // through the return value.
    if (!result) {
      Message message = Message.obtain();
      message.what = 3;
      if (handler != null) {
        handler.sendMessage(message);
      }
    }
    return result;
  }

  public Uri getUri(){
    return uri;
  }
}
