/* Stand-in for the host's add-on manager settings: the installation folder, set by host.addons
 * (default: Add-Ons in the user's home), read at each call. */
package com.mathworks.addons_common.util.settings;

import java.nio.file.Path;
import java.nio.file.Paths;

public class InstallationFolderUtils {
    public static Path getInstallationFolder() {
        return Paths.get(System.getProperty("host.addons", Paths.get(System.getProperty("user.home"), "Add-Ons").toString()));
    }

    /** HOST: both roots are the same folder here. */
    public static Path replaceInstallationRootWithRegistrationRoot(Path path) {
        return path;
    }
}
