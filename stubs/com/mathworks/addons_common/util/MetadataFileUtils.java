/* Stand-in for the host's add-on manager: reads a collection's metadata.xml, in this stand-in's own
 * format: <addon identifier="..." name="..." version="..." downloadUrl="..."/> */
package com.mathworks.addons_common.util;

import java.io.IOException;
import java.nio.file.Path;

import javax.xml.parsers.DocumentBuilderFactory;

public class MetadataFileUtils {
    public static String getIdentifier(Path metadata) throws IOException {
        return read(metadata, "identifier");
    }

    public static String getName(Path metadata) throws IOException {
        return read(metadata, "name");
    }

    public static String getVersion(Path metadata) throws IOException {
        return read(metadata, "version");
    }

    public static String getDownloadUrl(Path metadata) throws IOException {
        return read(metadata, "downloadUrl");
    }

    private static String read(Path metadata, String attribute) throws IOException {
        try {
            return DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(metadata.toFile())
                    .getDocumentElement().getAttribute(attribute);
        } catch (IOException e) {
            throw e;
        } catch (Exception e) {
            throw new IOException("Unreadable metadata " + metadata + ": " + e.getMessage(), e);
        }
    }
}
