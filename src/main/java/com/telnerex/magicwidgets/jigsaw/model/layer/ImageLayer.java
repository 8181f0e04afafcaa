/*
 * Models one photo slot in a collage template, read from entry pos of the ImageArray in a
 * product's print description, and loads the pictures that belong to the slot. The type field
 * picks the shape data: a rotation angle for type 1, a vertex list for type 2, or mask and edit
 * picture paths for type 3. Size and centre are read for every type. loadBitmap decodes either an
 * SVG fragment or a raster file, scales it, and records the unscaled size. writeToParcel and the
 * Parcel constructor must keep the same field order.
 */
package com.telnerex.magicwidgets.jigsaw.model.layer;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Picture;
import android.graphics.drawable.PictureDrawable;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.telnerex.magicwidgets.jigsaw.CollageEditorActivity;
import com.telnerex.magicwidgets.jigsaw.model.ProductInformation;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import svg.SvgResult;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

import utils.DrawableUtils;

import parser.SvgParser;

public class ImageLayer implements Parcelable {

    /**
     * These are the values of the JSON type field. Any other value matches no case of the switch,
     * so only size and centre are read.
     */
    private static final int TYPE_PIC = 1;
    private static final int TYPE_VERTEX = 2;
    private static final int TYPE_MASK_EDIT = 3;

    public int type;
    public int width;
    public int height;
    public int centerX;
    public int centerY;

    //1
    public float rotate;
    // 2
    public ArrayList<Integer> vertices;
    //3
    public String maskPicPath;
    public String svgTagName;
    public String editPicPath;

    /**
     * loadBitmap returns its bitmap and never assigns these fields itself.
     */
    public Bitmap maskBitmap;
    public Bitmap editBitmap;

    /**
     * Unscaled size of the last bitmap that loadBitmap decoded; both stay 0 until a load succeeds.
     */
    public int sourceWidth;
    public int sourceHeight;

    public ProductInformation productInfo;

    public ImageLayer(ProductInformation productInfo, JSONObject productPrintInfo, int pos, String baseUrl) {
        try {
            this.productInfo = productInfo;

            // pos indexes into ImageArray. An out-of-range pos throws a JSONException, which is
            // printed, and the layer keeps its default fields.
            JSONObject obj = productPrintInfo.getJSONArray("ImageArray").getJSONObject(pos);
            type = obj.getInt("type");
            switch (type) {
                case TYPE_PIC:
                    rotate = (float) obj.getDouble("rotate");
                    break;

                case TYPE_VERTEX:
                    vertices = new ArrayList<>();
                    JSONArray vertexJson = obj.getJSONArray("vertex");
                    for (int i = 0; i < vertexJson.length(); i++) {
                        vertices.add(vertexJson.getInt(i));
                    }
                    break;

                case TYPE_MASK_EDIT:
                    String maskPic = obj.getString("MaskPic");
                    String editPic = obj.getString("EditPic");

                    maskPicPath = baseUrl + "/" + maskPic;
                    editPicPath = baseUrl + "/" + editPic;

                    // For an SVG mask, the slot's graphic is the element named "n" plus the
                    // 1-based position, so pos 0 gives the tag "n1". loadBitmap looks up that tag.
                    if (maskPicPath.endsWith("svg")) {
                        svgTagName = "n" + (pos + 1);
                    }
                    break;
            }

            JSONArray sizeJson = obj.getJSONArray("size");
            width = sizeJson.getInt(0);
            height = sizeJson.getInt(1);

            JSONArray centerJson = obj.getJSONArray("centre");
            centerX = centerJson.getInt(0);
            centerY = centerJson.getInt(1);

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns the picture at path scaled by scale, or null when path is empty, decoding yields
     * nothing, or an error is caught. SVG paths always open from the app assets and need
     * svgTagName. Other paths open from assets for built-in products and from the file system
     * otherwise.
     */
    public Bitmap loadBitmap(CollageEditorActivity activity, String path, float scale) {

        if (TextUtils.isEmpty(path)) {
            return null;
        }

        Bitmap temp = null;
        if (path.endsWith("svg")) {
            String pictureName = svgTagName;
            if (!TextUtils.isEmpty(path) && !TextUtils.isEmpty(pictureName)) {
                try {
                    DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
                    DocumentBuilder builder = factory.newDocumentBuilder();
                    Document document = builder.parse(activity.getAssets().open(path));
                    Element rootElement = document.getDocumentElement();
                    NodeList nodeList = rootElement.getElementsByTagName(pictureName);
                    SvgResult svgResult = null;
                    // Only a single match for the tag is rendered. Zero or several matches leave
                    // temp null, so the method returns null.
                    if (nodeList != null && nodeList.getLength() == 1) {
                        svgResult = SvgParser.parse(DrawableUtils.toSvgElement(nodeList.item(0)));
                    }

                    if (svgResult != null) {
                        Picture picture = (Picture) svgResult.picture;
                        PictureDrawable pictureDrawable = new PictureDrawable(picture);
                        temp = DrawableUtils.toBitmap(pictureDrawable);
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                } catch (ParserConfigurationException e) {
                    e.printStackTrace();
                } catch (SAXException e) {
                    e.printStackTrace();
                }
            }
        } else if (!TextUtils.isEmpty(path)) {
            try {
                InputStream is;
                // productInfo must be non-null on this raster path. A layer rebuilt from a Parcel
                // has no productInfo.
                if (productInfo.isBuiltIn) {
                    is = activity.getAssets().open(path);
                } else {
                    is = new FileInputStream(path);
                }
                if (is != null) {
                    // decodeStream returns null for data it cannot decode. An OutOfMemoryError
                    // from a large image is caught below, so both cases end in a null return.
                    temp = BitmapFactory.decodeStream(is);
                }
                if (is != null) {
                    is.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            } catch (OutOfMemoryError e) {
                e.printStackTrace();
            }
        }

        if (temp == null) {
            return null;
        }


        int bitmapWidth = temp.getWidth();
        int bitmapHeight = temp.getHeight();

        // Scaled sizes truncate toward zero: a 1000x750 bitmap at scale 0.33 becomes 330x247.
        // scale must keep both sides at least 1 pixel, because createScaledBitmap rejects zero
        // sizes.
        int scaledWidth = (int) (bitmapWidth * scale);
        int scaledHeight = (int) (bitmapHeight * scale);

        Bitmap scaledBitmap = Bitmap.createScaledBitmap(temp, scaledWidth, scaledHeight, true);
        // createScaledBitmap can return the same object when the size is unchanged. The source is
        // therefore recycled only when a new bitmap was made; recycling it otherwise would return
        // a recycled bitmap.
        if (temp != scaledBitmap) {
            temp.recycle();
        }
        // These are set only after a successful decode and hold the dimensions before scaling.
        sourceWidth = bitmapWidth;
        sourceHeight = bitmapHeight;
        return scaledBitmap;
    }


    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Each bitmap is preceded by a 1/0 flag, so null or recycled bitmaps are left out.
     * productInfo is not written.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(type);
        dest.writeInt(width);
        dest.writeInt(height);
        dest.writeInt(centerX);
        dest.writeInt(centerY);

        dest.writeFloat(rotate);
        // vertices is null for types other than 2. writeList accepts null, and readArrayList gives
        // null back.
        dest.writeList(vertices);

        dest.writeInt(sourceWidth);
        dest.writeInt(sourceHeight);

        if (null != maskBitmap && !maskBitmap.isRecycled()) {
            dest.writeInt(1);
            dest.writeParcelable(maskBitmap, flags);
        } else {
            dest.writeInt(0);
        }

        if (null != editBitmap && !editBitmap.isRecycled()) {
            dest.writeInt(1);
            dest.writeParcelable(editBitmap, flags);
        } else {
            dest.writeInt(0);
        }


        dest.writeString(maskPicPath);
        dest.writeString(svgTagName);
        dest.writeString(editPicPath);
    }

    /**
     * Mirrors writeToParcel. Each bitmap is read only when a 1 flag precedes it; otherwise the
     * field stays null.
     */
    public ImageLayer(Parcel in) {
        type = in.readInt();
        width = in.readInt();
        height = in.readInt();
        centerX = in.readInt();
        centerY = in.readInt();
        rotate = in.readFloat();
        vertices = in.readArrayList(Integer.class.getClassLoader());
        sourceWidth = in.readInt();
        sourceHeight = in.readInt();


        if (in.readInt() == 1) {
            maskBitmap = in.readParcelable(Bitmap.class.getClassLoader());
        }

        if (in.readInt() == 1) {
            editBitmap = in.readParcelable(Bitmap.class.getClassLoader());
        }

        maskPicPath = in.readString();
        svgTagName = in.readString();
        editPicPath = in.readString();
    }

    public static final Creator<ImageLayer> CREATOR = new Creator<ImageLayer>() {
        @Override
        public ImageLayer createFromParcel(Parcel in) {
            return new ImageLayer(in);
        }

        @Override
        public ImageLayer[] newArray(int size) {
            return new ImageLayer[size];
        }
    };

}
