/*
 * Shows the text of a TextLayer, starting from the layer's colour, font, text, gravity and a pixel
 * size scaled by textScale. It records which entries of the shared colour and size tables match
 * the current style. Fonts load from bundled assets by id, or from a downloaded font folder for
 * fonts that are not built in. Each size change is computed from the layer's base size, so scale
 * factors do not build on each other.
 */
package com.telnerex.magicwidgets.jigsaw.render;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Color;
import android.graphics.Typeface;
import android.util.TypedValue;

import com.telnerex.magicwidgets.jigsaw.model.ProductInformation;
import com.telnerex.magicwidgets.jigsaw.model.layer.TextLayer;
import com.telnerex.magicwidgets.jigsaw.ui.widget.CalneMexText;

import app.shared.common.jigsaw.storage.ResourceType;
import app.shared.common.jigsaw.storage.StoragePaths;
import app.shared.common.jigsaw.text.TextStyles;

public class JigsawTextView extends CalneMexText {
  public Context context;
  public TextLayer textLayer;
  public float textScale;
  public String currentFontId = null;
  /**
   * Index into TextStyles.sizeScales; it keeps its last value when a scale matches no entry.
   */
  public int currentSizeIndex = 3;
  /**
   * -1 means the current colour matches no palette entry.
   */
  public int currentColorIndex = -1;
  public AssetManager assetManager;
  public boolean colorFilterEnabled;

  public Boolean getColorFilterEnabled() {
    return colorFilterEnabled;
  }

  public int getCurrentColorIndex() {
    return currentColorIndex;
  }


  public String getCurrentFontId() {
    return currentFontId;
  }

  public int getCurrentSizeIndex() {
    return currentSizeIndex;
  }


  public JigsawTextView(Context context, TextLayer layer, float scale) {
    super(context);
    this.context = context;
    textLayer = layer;
    textScale = scale;
    // Passes through the override below, which may keep the current alpha and also sets
    // currentColorIndex.
    setTextColor(textLayer.getTextColor());
    setCurrentFontId(textLayer.getFontId());
    setText(textLayer.getText());
    // Pixel size is the layer size times textScale, e.g. 40 x 0.5 = 20 px.
    setTextSize(TypedValue.COMPLEX_UNIT_PX, textLayer.getTextSize() * textScale);
    setGravity(textLayer.getGravity());
  }

  public void setColorFilterEnabled(boolean enabled){
    colorFilterEnabled = enabled;
  }

  public void setCurrentColorIndex(int index){
    currentColorIndex = index;
    // Skips the alpha handling of the override and applies the palette colour as is; index must
    // lie within TextStyles.colors.
    super.setTextColor(TextStyles.colors[index]);
  }

  public void setCurrentFont(ProductInformation information) {
    // Returns early when the resource is the same String instance as the current id.
    if (currentFontId == information.resource) {
      return;
    } else if (information.isBuiltIn()) {
      setCurrentFontId(information.resource);
    } else {
      try {
        currentFontId = information.resource;
        // The id is recorded before loading, so after a failed load it still changes while the
        // typeface stays as it was.
        setTypeface(Typeface.createFromFile(StoragePaths.getDirectory(ResourceType.FONT, true) + information.getFolderName() + "/" +information.resource));
      }catch (RuntimeException exception) {
        exception.printStackTrace();
      }
    }
  }

  public void setCurrentFontId(String fontId) {
    if (currentFontId == fontId) {
      return ;
    }

    if (assetManager == null) {
      // Fetched on first use and reused by later font changes.
      assetManager = context.getAssets();
    }
    try {
      currentFontId = fontId;
      // A missing asset throws a RuntimeException, which is caught; currentFontId is already
      // updated but the typeface is unchanged.
      setTypeface(Typeface.createFromAsset(assetManager, "collage/font_img/" + currentFontId + ".ttf")) ;
    }catch (RuntimeException exception) {
      exception.printStackTrace();
    }
  }

  public void setCurrentSizeIndex(int index) {
    currentSizeIndex = index;
    // For example, a base size of 40, textScale 0.5 and a factor of 1.5 give 30 px.
    setTextSize(TypedValue.COMPLEX_UNIT_PX, this.textLayer.getTextSize() * this.textScale * TextStyles.sizeScales[currentSizeIndex]);
  }

  @Override
  public void setTextColor(int color) {
    int alpha = Color.alpha(color);
    int textColor;

    // Fully transparent or opaque colors keep the current text alpha
    if (alpha > 0 && alpha < 255) {
      textColor = color;
    } else{
      textColor = Color.argb(Color.alpha(getCurrentTextColor()), Color.red(color), Color.green(color), Color.blue(color));
    }
    super.setTextColor(textColor);
    // Matching uses the colour as passed in, not the alpha-adjusted one.
    for (int index = 0; index < TextStyles.colors.length; index++) {
      if (color == TextStyles.colors[index]) {
        this.currentColorIndex = index;
        return;
      }
    }
    this.currentColorIndex = -1;
  }

  public void setTextSizeScale(float scale){
    setTextSize(TypedValue.COMPLEX_UNIT_PX, this.textLayer.getTextSize() * this.textScale * scale);
    // Exact float equality; with no match currentSizeIndex keeps its previous value.
    for (int index = 0; index < TextStyles.sizeScales.length; index++) {
      if (scale == TextStyles.sizeScales[index]) {
        this.currentSizeIndex = index;
        return;
      }
    }
  }
}
