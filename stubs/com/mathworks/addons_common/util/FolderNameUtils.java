/* Stand-in for the host's add-on manager: a folder named after an add-on, with the characters that
 * no file name may hold replaced. */
package com.mathworks.addons_common.util;

import java.nio.file.Path;

public class FolderNameUtils {
    public static Path createNormalizedDestinationFolder(Path parent, String name) {
        return parent.resolve(name.replaceAll("[\\\\/:*?\"<>|\\p{Cntrl}]", "_"));
    }
}
