/* Stand-in for the host's add-on manager: fetches a URL (file: or http) into a new temporary
 * folder, keeping the URL's file name. */
package com.mathworks.addons_common.util;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLDecoder;
import java.nio.file.Files;

public class AddonManagerUtils {
    public static File download(String url) throws IOException {
        URL source = new URL(url);
        String name = new File(URLDecoder.decode(source.getPath(), "UTF-8")).getName();
        File target = new File(Files.createTempDirectory("addon-download").toFile(), name);
        try (InputStream in = source.openStream()) {
            Files.copy(in, target.toPath());
        }
        return target;
    }
}
