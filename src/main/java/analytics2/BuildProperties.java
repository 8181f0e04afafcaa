/*
 * Loads the system build.prop from the root directory into a Properties object at construction; an
 * unreadable file makes the constructor throw IOException.
 */
package analytics2;

import android.os.Environment;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.Properties;

public final class BuildProperties {

    public static BuildProperties instance;

    public final Properties properties;

    public BuildProperties() throws IOException {
        properties = new Properties();
        properties.load(new FileInputStream(new File(Environment.getRootDirectory(), "build.prop")));
    }

}
