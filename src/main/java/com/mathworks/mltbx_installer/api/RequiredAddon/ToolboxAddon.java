/*
 * Wraps a single .mltbx file. The constructor opens the file as an AddonPackage and caches its
 * properties; the GUID, version and name are read from those properties, and the license comes
 * from the package. install resolves the installation folder, uninstalls a matching installed
 * add-on when the condition below holds, and installs the .mltbx with the default install type.
 * Afterwards it flags a restart on the service context if that uninstall did not succeed. delete
 * is a no-op, so the .mltbx file stays in place.
 */
package com.mathworks.mltbx_installer.api.RequiredAddon;

import com.mathworks.addons_common.InstalledAddon;
import com.mathworks.addons_common.util.settings.InstallationFolderUtils;
import com.mathworks.addons_import_api.InstallCompletionStatus;
import com.mathworks.mladdonpackaging.AddonLicense;
import com.mathworks.mladdonpackaging.AddonPackage;
import com.mathworks.mladdonpackaging.AddonProperties;
import com.mathworks.mltbx_installer.api.MLTBXInstructionSetUtilities;
import com.mathworks.mltbx_installer.servicebridge_impl.MLTBXRestartReason;
import com.mathworks.supportsoftwareinstaller.api.SsiException;
import com.mathworks.supportsoftwareinstaller.context.UnifiedServiceContext;
import com.mathworks.toolboxmanagement.CustomToolboxManager;
import com.mathworks.toolboxmanagement.InstallType;
import com.mathworks.toolboxmanagement.UninstallCompletionStatus;
import com.mathworks.toolboxmanagement.util.ManagerUtils;
import com.mathworks.toolboxmanagement.util.ToolboxInstallerUtils;

import java.io.File;
import java.nio.file.FileSystemException;
import java.nio.file.Path;

public class ToolboxAddon implements RequiredAddon {
    private AddonProperties fProperties;
    private File fMltbxFile;
    private AddonPackage fAddonPackage;

    public ToolboxAddon(File mltbxFile) {
        fMltbxFile = mltbxFile;
        fAddonPackage = new AddonPackage(fMltbxFile);
        fProperties = fAddonPackage.getProperties();
    }

    @Override
    public AddonTypeUtils.AddonType getType() {
        return AddonTypeUtils.AddonType.TOOLBOX;
    }

    @Override
    public String getGuid() {
        return fProperties.getGuid();
    }

    @Override
    public String getVersion() {
        return fProperties.getVersion();
    }

    @Override
    public void install(UnifiedServiceContext serviceContext) throws Exception {
        final Path installPath = InstallationFolderUtils.getInstallationFolder();
        // A null result is treated as no installed add-on to replace.
        final InstalledAddon addOnToUninstall = ManagerUtils.getOptionalAddOnToUninstall(
                getGuid(), getVersion());

        String uninstallGuid = "";
        String uninstallVersion = "";
        Path uninstallFolder = null;
        UninstallCompletionStatus uninstallCompletionStatus = null;
        final String serviceContextGuid = MLTBXInstructionSetUtilities.getGuid(serviceContext);
        // True when this package's GUID differs from the GUID that the service context carries.
        boolean differentFileGuids = !fProperties.getGuid().equals(serviceContextGuid);

        // Uninstall any duplicate add-on
        if (null != addOnToUninstall &&
                (!differentFileGuids ||
                        addOnToUninstall.getVersion().equals(getVersion())
                )
        ) {
            // Reached when an installed add-on was found and either the GUIDs agree, or they
            // differ but the installed version equals this package's version. For example, with
            // differing GUIDs, installed version 1.0 and package version 2.0, nothing is
            // uninstalled.
            uninstallGuid = addOnToUninstall.getIdentifier();
            uninstallVersion = addOnToUninstall.getVersion();
            uninstallFolder = addOnToUninstall.getInstalledFolder();
            // The status and the installed folder are kept so that an incomplete uninstall can be
            // reported after the new install.
            uninstallCompletionStatus = CustomToolboxManager.uninstallSilently(uninstallGuid, uninstallVersion);
        }
        try {
            // Any status other than SUCCESS becomes an SsiException with the general failure
            // message and no cause, and the earlier uninstall is not reversed.
            if (!ToolboxInstallerUtils.install(
                    fMltbxFile,
                    installPath,
                    InstallType.DEFAULT).equals(InstallCompletionStatus.SUCCESS)) {
                throw new SsiException(ManagerUtils.getInstallationErrorDialogTitle(),
                        ManagerUtils.getInstallationFailureGeneralMessage(),
                        null);
            }
        } catch (FileSystemException e) {
            // A FileSystemException from the install maps to the access-denied message; other
            // exceptions propagate unchanged.
            throw new SsiException(ManagerUtils.getInstallationErrorDialogTitle(),
                    ManagerUtils.getInstallationFailureAccessDeniedMessage(),
                    e);
        }
        // Runs only after a successful install. A null status means no uninstall was attempted, so
        // no restart is requested.
        if ((null != uninstallCompletionStatus) && (uninstallCompletionStatus!=UninstallCompletionStatus.SUCCESS)) {
            MLTBXRestartReason pcRestartReason = new MLTBXRestartReason(uninstallCompletionStatus, uninstallFolder);
            serviceContext.setPcRestartReq(pcRestartReason);
        }
    }

    @Override
    public String getName() {
        return fProperties.getName();
    }

    @Override
    public boolean hasLicense() {
        return fAddonPackage.hasLicense();
    }

    @Override
    public AddonLicense getLicense() {
        return fAddonPackage.getLicense();
    }

    @Override
    public void delete() {
        // do nothing
    }

    public AddonPackage getAddonPackage() {
        return fAddonPackage;
    }

    /**
     * Absolute path of the .mltbx file that the package was built from.
     */
    public String getArchiveLocation() {
        return fMltbxFile.getAbsolutePath();
    }
}
