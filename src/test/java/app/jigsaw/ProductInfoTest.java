/*
 * Tests that ProductInfo's JSON constructor reads a server material entry: id, name, an icon URL
 * joined from baseurl and icon, and a type code mapped to a CollageType, or null when no kind has
 * that code.
 */
package app.jigsaw;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import app.collage2.CollageType;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The collage material entries as the server lists them. */
@RunWith(RobolectricTestRunner.class)
public class ProductInfoTest {

    @Test
    public void readsTheTemplateKindFromItsTypeCode() throws Exception {
        ProductInfo info = new ProductInfo(new JSONObject(
                "{\"id\":57,\"type\":54,\"name\":\"grid\",\"baseurl\":\"https://h/\",\"icon\":\"57.png\"}"));
        assertEquals(57, info.productId);
        assertEquals(CollageType.JIGSAW_CLASSIC, info.productType);
        // The icon URL is baseurl followed directly by icon with nothing inserted, so the slash
        // must come from baseurl.
        assertEquals("https://h/57.png", info.iconUrl);
        assertEquals("grid", info.productName);
        assertEquals(54, CollageType.JIGSAW_CLASSIC.id);
    }

    @Test
    public void leavesTheKindUnsetForATypeThatIsNoCollage() throws Exception {
        // 5 is "sticker": a material type, but none of the collage kinds
        ProductInfo info = new ProductInfo(new JSONObject("{\"id\":3,\"type\":5}"));
        assertNull(info.productType);
    }
}
