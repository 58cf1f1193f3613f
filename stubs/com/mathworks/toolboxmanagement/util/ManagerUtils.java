/* Stand-in for the host's toolbox manager: where toolboxes are installed, and its error texts. */
package com.mathworks.toolboxmanagement.util;

import com.mathworks.addons_common.InstalledAddon;
import com.mathworks.addons_common.notificationframework.InstalledAddOnInformation;
import com.mathworks.addons_common.notificationframework.InstalledAddOnsCache;

import java.nio.file.Path;
import java.util.Collections;
import java.util.Map;

public class ManagerUtils {
    public static Path getToolboxesHome(Path folder) {
        return folder.resolve("Toolboxes");
    }

    /** The installed folder of that version, or null when it is not installed. */
    public static Path getCachedToolboxInstallationPath(String identifier, String version) {
        InstalledAddon addon = getInstalled(identifier, version);
        return addon == null ? null : addon.getInstalledFolder();
    }

    /** That version if installed, else the enabled version, else null. */
    public static InstalledAddon getOptionalAddOnToUninstall(String identifier, String version) {
        InstalledAddon addon = getInstalled(identifier, version);
        if (addon != null) {
            return addon;
        }
        try {
            return InstalledAddOnsCache.getInstance().retrieveEnabledAddOnVersion(identifier);
        } catch (UnsupportedOperationException e) {
            return null;
        }
    }

    private static InstalledAddon getInstalled(String identifier, String version) {
        Map<String, InstalledAddOnInformation> versions = InstalledAddOnsCache.getInstance().getInstalledAddOnsMap()
                .getOrDefault(identifier, Collections.emptyMap());
        InstalledAddOnInformation information = versions.get(version);
        return information == null ? null : information.getInstalledAddon();
    }

    public static String getInstallationErrorDialogTitle() {
        return "Toolbox Installation Error";
    }

    public static String getInstallationFailureGeneralMessage() {
        return "The toolbox could not be installed.";
    }

    public static String getInstallationFailureAccessDeniedMessage() {
        return "The toolbox could not be installed: the installation folder cannot be written.";
    }
}
