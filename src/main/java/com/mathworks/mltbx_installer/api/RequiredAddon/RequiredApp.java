/*
 * Represents a downloaded folder that holds a .mlappinstall app. initialize locates the folder's
 * first .mlappinstall and reads its metadata; the GUID, version and name getters then return
 * values from that metadata, and install passes the same file to AppInstaller. The license comes
 * from a license.txt beside the app file, not from inside it.
 */
package com.mathworks.mltbx_installer.api.RequiredAddon;

import com.mathworks.appmanagement.actions.AppInstaller;
import com.mathworks.appmanagement.model.AppMetadata;
import com.mathworks.appmanagement.model.LegacyPackagingApi;
import com.mathworks.mladdonpackaging.AddonLicense;
import com.mathworks.mltbx_installer.api.MLTBXInstructionSetUtilities;
import com.mathworks.supportsoftwareinstaller.api.SsiException;
import com.mathworks.supportsoftwareinstaller.context.UnifiedServiceContext;

import java.io.File;
import java.io.IOException;

public class RequiredApp extends RequiredDownloadedAddon {

    private AppMetadata fAppMetadata;
    private File fMlappinstallFile;

    public RequiredApp(File addonFolder) {
        super(addonFolder, AddonTypeUtils.AddonType.MLAPPINSTALL);
        initialize();
    }

    /**
     * This is protected so RequiredZippedApp can call it again after extracting its archive. When
     * no .mlappinstall is found, fMlappinstallFile becomes null and fAppMetadata keeps its earlier
     * value, which is null on the first call.
     */
    protected void initialize() {
        fMlappinstallFile = AddonTypeUtils.findMlappinstallFile(getFolderContents());
        if (fMlappinstallFile != null) {
            fAppMetadata = new LegacyPackagingApi().getAppMetadata(fMlappinstallFile);
        }
    }

    @Override
    public String getGuid() {
        return fAppMetadata.getGuid();
    }

    @Override
    public String getVersion() {
        return fAppMetadata.getVersion();
    }

    @Override
    public void install(UnifiedServiceContext serviceContext) {
        AppInstaller.install(fMlappinstallFile);
    }

    @Override
    public String getName() {
        return fAppMetadata.getName();
    }

    @Override
    public boolean hasLicense() {
        return AddonTypeUtils.licenseInDirectory(getFolderContents());
    }

    @Override
    public AddonLicense getLicense() throws SsiException {
        // Only a license.txt at the folder's top level is read. An IOException is routed to the
        // generic error helper, and null is returned if that helper returns.
        File licenseFile = AddonTypeUtils.findLicenseFile(getFolderContents());
        try {
            return AddonTypeUtils.getLicense(licenseFile);
        } catch (IOException ioe) {
            MLTBXInstructionSetUtilities.throwGenericError(ioe);
            return null;
        }
    }
}
