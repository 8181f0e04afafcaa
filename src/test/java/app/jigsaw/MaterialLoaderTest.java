/*
 * Tests MaterialLoader's two static helpers on real temporary files, so no fixtures are needed.
 * createItem turns a material path into a ProductInfo whose subtype and fields depend on the
 * CollageType, and readFileText reads a file into text or gives null.
 */
package app.jigsaw;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import app.collage2.CollageType;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** How the collage materials found on disk become items. */
@RunWith(RobolectricTestRunner.class)
public class MaterialLoaderTest {

    @Test
    public void aTemplateFolderBecomesATemplateAndAFontFolderIsNamedAfterItsFont() throws Exception {
        ProductInfo template = MaterialLoader.createItem(CollageType.JIGSAW_SIMPLE, "/materials/12");
        assertTrue(template instanceof Template);
        assertEquals("/materials/12", ((Template) template).basePath);

        File fontDir = Files.createTempDirectory("font").toFile();
        new File(fontDir, "Serif.ttf").createNewFile();
        // A font folder's item takes its name from the font file inside it, here the only file,
        // Serif.ttf, and is visible.
        ProductInfo font = MaterialLoader.createItem(CollageType.FONT, fontDir.getPath());
        assertEquals("Serif.ttf", font.productName);
        assertTrue(font.isVisible);

        // an empty or missing font folder is hidden
        assertFalse(MaterialLoader.createItem(CollageType.FONT, new File(fontDir, "none").getPath()).isVisible);
    }

    @Test
    public void readsATextFileLineByLineAndNothingForAMissingOne() throws Exception {
        File file = File.createTempFile("config", ".json");
        Files.write(file.toPath(), "{\"1\":\r\n{}}".getBytes("UTF-8"));
        // The CRLF is dropped and every line, the last one included, ends in a single \n, so two
        // lines give a trailing newline.
        assertEquals("{\"1\":\n{}}\n", MaterialLoader.readFileText(file.getPath()));
        assertEquals(null, MaterialLoader.readFileText(new File(file.getParent(), "missing.json").getPath()));
    }
}
