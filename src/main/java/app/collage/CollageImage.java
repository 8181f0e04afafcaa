/*
 * Models one photo slot of a collage template: the JSON constructor reads slot i of a template's
 * ImageArray, loadBitmap renders or decodes the slot's image and scales it, and writeToParcel and
 * the Parcel constructor carry its state between components. The shape data depends on type: 3
 * carries mask and edit picture paths, 2 a vertex list and 1 a rotation, while every type carries
 * size and centre. loadBitmap also records the unscaled dimensions in sourceWidth and
 * sourceHeight, which are parceled with the rest. The parent ProductInfo is not written to the
 * parcel, so CollageImageCreator reattaches it after reading.
 */
package app.collage;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Picture;
import android.graphics.drawable.PictureDrawable;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import app.error.SvgParser;
import app.graphics.PathBuilder;
import app.jigsaw.ProductInfo;
import app.picture.PictureResult;

import android.content.Context;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

public final class CollageImage implements Parcelable {
    public static final Creator<CollageImage> CREATOR = new Creator<CollageImage>() {
        @Override
        public final CollageImage createFromParcel(Parcel parcel) {
            return new CollageImage(parcel);
        }

        @Override
        public final CollageImage[] newArray(int i) {
            return new CollageImage[i];
        }
    };
    public Bitmap bitmap;
    public int centerX;
    public int centerY;
    public Bitmap editBitmap;
    public String editPath;
    public int height;
    public String maskPath;
    public ProductInfo parent;
    public float rotation;
    /**
     * sourceHeight and sourceWidth hold the unscaled size of the last bitmap loadBitmap produced;
     * they are set only by a successful loadBitmap and by the Parcel constructor.
     */
    public int sourceHeight;
    public int sourceWidth;
    /**
     * Tag name of this slot's element inside the SVG mask, set only for type 3 slots whose mask
     * path ends in svg.
     */
    public String svgElementName;
    public int type;
    public ArrayList<Integer> vertices;
    public int width;

    @Override
    public final int describeContents() {
        return 0;
    }

    /**
     * Reads entry i of the ImageArray array; str is the directory prefix joined to MaskPic and
     * EditPic with a slash. A JSONException is only printed, so every field after the failing key
     * keeps its default of 0 or null.
     */
    public CollageImage(ProductInfo productInfo, JSONObject jSONObject, int i, String str) {
        try {
            this.parent = productInfo;
            JSONObject jSONObject2 = jSONObject.getJSONArray("ImageArray").getJSONObject(i);
            this.type = jSONObject2.getInt("type");
            if (this.type == 3) {
                String string = jSONObject2.getString("MaskPic");
                String string2 = jSONObject2.getString("EditPic");
                this.maskPath = new StringBuilder(String.valueOf(str)).append("/").append(string).toString();
                this.editPath = new StringBuilder(String.valueOf(str)).append("/").append(string2).toString();
                if (this.maskPath.endsWith("svg")) {
                    // Element names are one-based, so slot index 2 looks for the tag n3.
                    this.svgElementName = new StringBuilder("n").append(i + 1).toString();
                }
            } else if (this.type == 2) {
                this.vertices = new ArrayList<>();
                JSONArray jSONArray2 = jSONObject2.getJSONArray("vertex");
                for (int i2 = 0; i2 < jSONArray2.length(); i2++) {
                    this.vertices.add(Integer.valueOf(jSONArray2.getInt(i2)));
                }
            } else if (this.type == 1) {
                this.rotation = (float) jSONObject2.getDouble("rotate");
            }
            // Size and centre are read for every type after the type-specific keys, so a missing
            // key in the branch above skips these as well.
            JSONArray jSONArray3 = jSONObject2.getJSONArray("size");
            this.width = jSONArray3.getInt(0);
            this.height = jSONArray3.getInt(1);
            JSONArray jSONArray4 = jSONObject2.getJSONArray("centre");
            this.centerX = jSONArray4.getInt(0);
            this.centerY = jSONArray4.getInt(1);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns the image at path str scaled by factor f, or null when str is empty, loading fails
     * or, for an SVG path, svgElementName is empty. SVG paths are opened from the app assets;
     * other paths come from assets when parent.isFontProduct is set and from the file system
     * otherwise, so parent must be non-null for non-SVG paths.
     */
    public final Bitmap loadBitmap(Context collageEditorActivity, String str, float f) {
        Bitmap bitmap = null;
        if (TextUtils.isEmpty(str)) {
            return null;
        }
        if (str.endsWith("svg")) {
            // Render the single element of the SVG asset named svgElementName
            if (!TextUtils.isEmpty(str)) {
                String elementName = this.svgElementName;
                if (!TextUtils.isEmpty(elementName)) {
                    try {
                        NodeList nodeList = DocumentBuilderFactory.newInstance().newDocumentBuilder()
                                .parse(collageEditorActivity.getAssets().open(str)).getDocumentElement().getElementsByTagName(elementName);
                        PictureResult pictureResult;
                        // Only a tag name that matches exactly one element is rendered; zero or
                        // several matches leave bitmap null.
                        if (nodeList != null && nodeList.getLength() == 1) {
                            pictureResult = SvgParser.parse(PathBuilder.nodeToString(nodeList.item(0)));
                        } else {
                            pictureResult = null;
                        }
                        if (pictureResult != null) {
                            bitmap = PathBuilder.drawableToBitmap(new PictureDrawable((Picture) pictureResult.picture));
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                    } catch (ParserConfigurationException e) {
                        e.printStackTrace();
                    } catch (SAXException e) {
                        e.printStackTrace();
                    }
                }
            }
        } else if (!TextUtils.isEmpty(str)) {
            try {
                InputStream open;
                if (this.parent.isFontProduct) {
                    open = collageEditorActivity.getAssets().open(str);
                } else {
                    open = new FileInputStream(str);
                }
                if (open != null) {
                    // An OutOfMemoryError while decoding is caught below, so a too-large image
                    // makes the method return null.
                    bitmap = BitmapFactory.decodeStream(open);
                    open.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            } catch (OutOfMemoryError e2) {
                e2.printStackTrace();
            }
        }
        if (bitmap == null) {
            return null;
        }
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        // The int cast truncates: an 801 by 600 source with f 0.5 becomes 400 by 300.
        Bitmap createScaledBitmap = Bitmap.createScaledBitmap(bitmap, (int) (((float) width) * f), (int) (((float) height) * f), true);
        // createScaledBitmap can return the source itself when the size is unchanged, so the
        // source is recycled only when a new bitmap was made.
        if (bitmap != createScaledBitmap) {
            bitmap.recycle();
        }
        this.sourceWidth = width;
        this.sourceHeight = height;
        return createScaledBitmap;
    }

    @Override
    public final void writeToParcel(Parcel parcel, int i) {
        // Field order here must match the Parcel constructor read for read; adding a field means
        // changing both in step.
        parcel.writeInt(this.type);
        parcel.writeInt(this.width);
        parcel.writeInt(this.height);
        parcel.writeInt(this.centerX);
        parcel.writeInt(this.centerY);
        parcel.writeFloat(this.rotation);
        parcel.writeInt(this.sourceWidth);
        parcel.writeInt(this.sourceHeight);
        // Each bitmap is preceded by a flag: 1 if it follows, 0 if absent or recycled
        if (this.bitmap == null || this.bitmap.isRecycled()) {
            parcel.writeInt(0);
        } else {
            parcel.writeInt(1);
            parcel.writeParcelable(this.bitmap, i);
        }
        if (this.editBitmap == null || this.editBitmap.isRecycled()) {
            parcel.writeInt(0);
        } else {
            parcel.writeInt(1);
            parcel.writeParcelable(this.editBitmap, i);
        }
        parcel.writeString(this.maskPath);
        parcel.writeString(this.svgElementName);
        parcel.writeString(this.editPath);
    }

    /**
     * Reads in writeToParcel's order; vertices and parent are not in the parcel, so they stay null
     * here.
     */
    public CollageImage(Parcel parcel) {
        this.type = parcel.readInt();
        this.width = parcel.readInt();
        this.height = parcel.readInt();
        this.centerX = parcel.readInt();
        this.centerY = parcel.readInt();
        this.rotation = parcel.readFloat();
        this.sourceWidth = parcel.readInt();
        this.sourceHeight = parcel.readInt();
        if (parcel.readInt() == 1) {
            this.bitmap = (Bitmap) parcel.readParcelable(Bitmap.class.getClassLoader());
        }
        if (parcel.readInt() == 1) {
            this.editBitmap = (Bitmap) parcel.readParcelable(Bitmap.class.getClassLoader());
        }
        this.maskPath = parcel.readString();
        this.svgElementName = parcel.readString();
        this.editPath = parcel.readString();
    }
}
