/*
 * Chooses the RequiredDownloadedAddon subclass for a downloaded add-on folder from the type
 * AddonTypeUtils.getType reports, and builds that subclass over the folder.
 */
package com.mathworks.mltbx_installer.api.RequiredAddon;

import com.mathworks.supportsoftwareinstaller.api.SsiException;

import java.io.File;

public class RequiredAddonFactory {
    public static RequiredDownloadedAddon getRequiredAddon(String addonFolderPath) throws SsiException {
        AddonTypeUtils.AddonType type = AddonTypeUtils.getType(addonFolderPath);
        RequiredDownloadedAddon requiredAddon;
        File addonFolder = new File(addonFolderPath);
        switch (type) {
            case ZIPPED:
                requiredAddon = new RequiredCollection(addonFolder);
                break;
            case MLAPPINSTALL:
                requiredAddon = new RequiredApp(addonFolder);
                break;
            case TOOLBOX:
                requiredAddon = new RequiredToolbox(addonFolder);
                break;
            case MLAPPINSTALL_ZIPPED:
                requiredAddon = new RequiredZippedApp(addonFolder);
                break;
            // OTHER, or any type not listed here, maps to null, so callers get null instead of an
            // exception for this case.
            case OTHER:
            default:
                requiredAddon = null;
        }
        return requiredAddon;
    }

    /**
     * Delegates using the absolute path, so a relative File resolves against the working directory
     * before classification.
     */
    public static RequiredDownloadedAddon getRequiredAddon(File addonFolderPath) throws SsiException {
        return getRequiredAddon(addonFolderPath.getAbsolutePath());
    }
}
