/*
 * Shows a text sticker built from a TextItem and tracks which palette colour, size step and font
 * it uses. The constructor applies the item's colour, font, text, scaled size and a gravity code;
 * each setter then changes one attribute and updates the matching index that the getters return.
 * Colours and size factors come from LazyFactory tables, and fonts come from app assets or from a
 * file in the font material directory.
 */
package collage2;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Color;
import android.graphics.Typeface;
import android.util.TypedValue;
import android.view.Gravity;

import com.telnerex.magicwidgets.jigsaw.CollageEditorActivity;

import app.calnemex.CalneMexText;
import app.collage.TextItem;
import app.collage2.CollageType;
import app.jigsaw.LazyFactory;
import app.jigsaw.MaterialLoader;
import app.jigsaw.ProductInfo;

/*** 文字贴纸 */
public final class StickerTextView extends CalneMexText
{
	public final TextItem textItem;

	public boolean colorFilterEnabled;
	public String currentFontId = null;
	public AssetManager assets;
	public final float scale;
	public final Context context;

	public int currentColorIndex, currentSizeIndex;

	public StickerTextView(CollageEditorActivity context, TextItem textItem, float f)
	{
		super(context);
		// The size index starts at 3 and is not derived from textItem.textSize; setTextColor below
		// replaces the -1 colour index.
		currentSizeIndex = 3;
		currentColorIndex = -1;
		this.context = context;

		this.textItem = textItem;
		scale = f;

		setTextColor(textItem.color);
		setCurrentFontId(textItem.font);
		setText(textItem.text);
		// Pixel size is the item's size times scale, e.g. 40 with scale 0.5 gives 20px.
		setTextSize(TypedValue.COMPLEX_UNIT_PX, textItem.textSize * scale);
		int gravity = Gravity.CENTER_VERTICAL | Gravity.LEFT;

		// Codes follow a 3x3 grid read left to right, top to bottom: 1 is top-left, 6
		// centre-right, 9 bottom-right; 4 and unknown codes keep centre-left.
		switch (textItem.gravity)
		{
		case 1:
			gravity = Gravity.TOP | Gravity.LEFT;
			break;
		case 2:
			gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;
			break;
		case 3:
			gravity = Gravity.TOP | Gravity.RIGHT;
			break;
		case 5:
			gravity = Gravity.CENTER;
			break;
		case 6:
			gravity = Gravity.CENTER_VERTICAL | Gravity.RIGHT;
			break;
		case 7:
			gravity = Gravity.BOTTOM | Gravity.LEFT;
			break;
		case 8:
			gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
			break;
		case 9:
			gravity = Gravity.BOTTOM | Gravity.RIGHT;
			break;
		default:
			break;
		}

		setGravity(gravity);
	}

	public void setCurrentColorIndex(final int newColorIndex)
	{
		currentColorIndex = newColorIndex;
		// Calls super directly, so the palette colour is applied with its own alpha and no index
		// search; an index outside the table throws.
		super.setTextColor(LazyFactory.colorValues[newColorIndex]);
	}

	public void setCurrentFont(ProductInfo productInfo)
	{
		// Compares by reference, so an equal but separate string still reloads the font.
		if (currentFontId == productInfo.productName) return;

		if (productInfo.isFontProduct)
		{
			setCurrentFontId(productInfo.productName);
		}
		else
		{
			try
			{
				// The id is set before loading, so if loading fails the id changes while the old
				// typeface stays.
				currentFontId = productInfo.productName;
				// The file path is the font directory, then productId, a slash and productName.
				setTypeface(Typeface.createFromFile(MaterialLoader.getImageDir(CollageType.FONT, true) + productInfo.productId + "/" + productInfo.productName));
			}
			catch (RuntimeException localRuntimeException)
			{
				// Runtime errors are printed and swallowed.
				localRuntimeException.printStackTrace();
			}
		}
	}

	public void setCurrentFontId(String fontId)
	{
		if (currentFontId == fontId) return;

		// Assets are fetched lazily on first use.
		if (assets == null)
			assets = context.getAssets();

		try
		{
			currentFontId = fontId;
			setTypeface(Typeface.createFromAsset(assets, "collage/font_img/" + currentFontId + ".ttf"));
		}
		catch (RuntimeException localRuntimeException)
		{
			localRuntimeException.printStackTrace();
		}
	}

	public void setCurrentSizeIndex(final int newSizeIndex)
	{
		currentSizeIndex = newSizeIndex;
		float size = LazyFactory.sizeScales[newSizeIndex];
		// E.g. textSize 40, scale 0.5 and factor 1.5 give 30px.
		setTextSize(TypedValue.COMPLEX_UNIT_PX, textItem.textSize * scale * size);
	}

	@Override
	public void setTextColor(final int color)
	{
		int alpha = Color.alpha(color);

		// A partly transparent colour keeps its own alpha; fully opaque or fully transparent
		// colours take the current text colour's alpha, e.g. 0xFFFF0000 over a current alpha of
		// 128 shows red at 128.
		if (alpha > 0 && alpha < 255)
			super.setTextColor(Color.argb(alpha, Color.red(color), Color.green(color), Color.blue(color)));
		else
			super.setTextColor(Color.argb(Color.alpha(getCurrentTextColor()), Color.red(color), Color.green(color), Color.blue(color)));

		// Searches the first 22 palette entries for the colour as passed, before the alpha change;
		// no match gives -1.
		for (int i = 0; i < 22; i++)
		{
			if (color == LazyFactory.colorValues[i])
			{
				currentColorIndex = i;
				return;
			}
		}
		currentColorIndex = -1;
	}

	public void setTextSizeScale(float scale)
	{
		// The parameter shadows the field, so this.scale is the view scale and scale is the size
		// factor.
		setTextSize(TypedValue.COMPLEX_UNIT_PX, this.textItem.textSize * this.scale * scale);
		// Exact float match against the first 5 size factors; no match leaves the old index.
		for (int i = 0; i < 5; i++)
		{
			if (scale == LazyFactory.sizeScales[i])
			{
				currentSizeIndex = i;
				return;
			}
		}
	}

	public void setColorFilterEnabled(boolean enabled)
	{
		colorFilterEnabled = enabled;
	}

	public Boolean getColorFilterEnabled()
	{
		return colorFilterEnabled;
	}

	public int getCurrentColorIndex()
	{
		return currentColorIndex;
	}

	public String getCurrentFontId()
	{
		return currentFontId;
	}

	public int getCurrentSizeIndex()
	{
		return currentSizeIndex;
	}
}
