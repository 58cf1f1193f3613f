/*
 * Looks up user-facing strings for the toolbox installer from a single static resource bundle,
 * given a message key.
 */
package com.mathworks.mltbx_installer;

import com.mathworks.project.impl.ResourceUtils;

import java.util.ResourceBundle;

public class ToolboxInstallationResourceUtils extends ResourceUtils {
    /**
     * Loaded once when the class initialises, so a missing bundle fails class loading rather than
     * a later lookup.
     */
    private static final ResourceBundle sRes = ResourceBundle.getBundle("com.mathworks.mltbx_installer.resources.RES_MLTBXInstaller"); // NON-NLS

    public static String getString(String aKey) {
        return sRes.getString(aKey);
    }
}
