/*
 * Represents a downloaded folder that holds a .mltbx toolbox, and forwards every query, license
 * call and install to a ToolboxAddon built over the folder's first .mltbx file. getType and delete
 * come from the base class, so delete removes the whole download folder even though ToolboxAddon's
 * own delete does nothing.
 */
package com.mathworks.mltbx_installer.api.RequiredAddon;

import com.mathworks.mladdonpackaging.AddonLicense;
import com.mathworks.mladdonpackaging.AddonPackage;
import com.mathworks.supportsoftwareinstaller.context.UnifiedServiceContext;

import java.io.File;

public class RequiredToolbox extends RequiredDownloadedAddon {
    private ToolboxAddon fToolboxAddon;

    public RequiredToolbox(File addonFolder) {
        super(addonFolder, AddonTypeUtils.AddonType.TOOLBOX);
        // The factory reaches this constructor only when getType found a .mltbx, so this lookup
        // returns the first one in the listing.
        File mltbxFile = AddonTypeUtils.findMLTBXFile(getFolderContents());
        fToolboxAddon = new ToolboxAddon(mltbxFile);
    }

    @Override
    public String getGuid() {
        return fToolboxAddon.getGuid();
    }

    @Override
    public String getVersion() {
        return fToolboxAddon.getVersion();
    }

    @Override
    public void install(UnifiedServiceContext serviceContext) throws Exception {
        fToolboxAddon.install(serviceContext);
    }

    @Override
    public String getName() {
        return fToolboxAddon.getName();
    }

    @Override
    public boolean hasLicense() {
        return fToolboxAddon.hasLicense();
    }

    @Override
    public AddonLicense getLicense() {
        return fToolboxAddon.getLicense();
    }

    public AddonPackage getAddonPackage() {
        return fToolboxAddon.getAddonPackage();
    }

    public ToolboxAddon getToolboxAddon() {
        return fToolboxAddon;
    }
}
