/* Stand-in for the host's installer utilities: the download folder, set by host.downloads
 * (default: Downloads in the user's home), read at each call. */
package com.mathworks.instutil;

import java.io.File;

public class FolderUtilsImpl {
    public String getDownloadFolder() {
        return System.getProperty("host.downloads", new File(System.getProperty("user.home"), "Downloads").getPath());
    }
}
