/*
 * Works out download and install folders for additional software an add-on needs, and writes the
 * installation map that ties each software key to its folder on disk.
 * getAdditionalSoftwareLocations builds an AdditionalSoftwareLocation from an instruction set's
 * display name and archive name. generateInstallationMap then takes a map of those locations. For
 * each entry it looks inside the downloaded archive to choose the folder to record, and passes the
 * result to InstructionSetUtils with the package's installed path and the install map path from
 * its configuration. The archive must still be at its download location when the map is generated,
 * because the folder choice is read from the zip itself.
 */
package com.mathworks.mltbx_installer.api;

import com.mathworks.addons_common.util.settings.InstallationFolderUtils;
import com.mathworks.instructionset.InstructionSet;
import com.mathworks.instutil.FolderUtilsImpl;
import com.mathworks.mladdonpackaging.AddonPackage;
import com.mathworks.mltbx_installer.ToolboxInstallationResourceUtils;
import com.mathworks.mvm.exec.MvmExecutionException;
import com.mathworks.services.settings.SettingException;
import com.mathworks.supportsoftwareinstaller.api.SsiException;
import com.mathworks.toolbox_packaging.utils.InstructionSetUtils;
import com.mathworks.toolboxmanagement.util.ManagerUtils;

import java.io.File;
import java.io.IOException;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.text.MessageFormat;
import java.util.HashMap;
import java.util.Map;

public class InstallMapUtilities {
    /**
     * For an archive named, say, "lib.zip", this resolves to "<toolboxes home>/Additional
     * Software/lib.zip", so each archive gets its own install folder.
     */
    private static String getAdditionalSoftwareInstallFolder(String nameOfComp) throws InterruptedException, MvmExecutionException, SettingException {

        return getInstallPathForAllAdditionalSoftware().resolve(nameOfComp).toString();
    }

    public static void generateInstallationMap(AddonPackage aPackage, Map<String, AdditionalSoftwareLocation> locations) throws SsiException {
        // The consumer sees the add-on's cached installation folder (keyed by GUID and version),
        // not the additional-software folder.
        String additionalSoftwareInstallFolder = MLTBXInstructionSetUtilities.getInstalledPath(aPackage).toFile().getAbsolutePath();
        String installMapPath = aPackage.getConfiguration().getInstallMapPath();
        Map<String, String> mapForConsumer = new HashMap<String, String>();
        // Keys pass through unchanged; only the value is narrowed from install folder to the
        // folder that actually holds the unzipped contents.
        for (Map.Entry<String, AdditionalSoftwareLocation> entry : locations.entrySet()) {
            String unzippedLocation = getUnzippedLocation(entry.getValue());
            mapForConsumer.put(entry.getKey(), unzippedLocation);
        }
        InstructionSetUtils.createInstallationMapForConsumer(additionalSoftwareInstallFolder, installMapPath, mapForConsumer);
    }

    public static String getAdditionalSoftwareDownloadFolder(String nameOfComponent) {
        // Builds "<download folder>/Toolboxes/archives/Additional Software" from
        // MLTBXInstallerConstants; the component name does not appear in the path.
        return Paths.get(new FolderUtilsImpl().getDownloadFolder(), MLTBXInstallerConstants.MLTBX_SOFTWARE_DOWNLOAD_FOLDER, MLTBXInstallerConstants.MLTBX_DOWNLOAD_ARCHIVES, MLTBXInstallerConstants.MLTBX_SOFTWARE__FOLDER).toString();
    }

    public static Path getInstallPathForAllAdditionalSoftware() throws InterruptedException, MvmExecutionException, SettingException {

        // Sits beside the toolboxes home under the configured installation folder; it can fail if
        // the installation folder setting cannot be read.
        return ManagerUtils.getToolboxesHome(InstallationFolderUtils.getInstallationFolder()).resolve(MLTBXInstallerConstants.MLTBX_SOFTWARE__FOLDER);
    }

    /**
     * Returns the single root folder of the unzipped archive inside the install location if it exists,
     * else the install location
     */

    private static String getUnzippedLocation(AdditionalSoftwareLocation location) throws SsiException {
        File file = new File(location.getInstallLocation());
        File returnFile = file;

        // Stays empty when the zip is missing, has no entries, or has more than one top-level
        // name, which leaves the install location as the answer.
        String folderName = "";
        try {
            folderName = MLTBXInstructionSetUtilities.doesZipContainASingleRootFolder(location.getDownloadLocation());
        } catch (IOException e) {
            // Read failures are turned into an SsiException whose message names the component and
            // the archive path.
            throw new SsiException(ToolboxInstallationResourceUtils.getString("progressPanel.install.fail.title"), MessageFormat.format(ToolboxInstallationResourceUtils.getString("progressPanel.3p.install.fail"), location.getName(), location.getDownloadLocation()), e);
        }
        if (!folderName.isEmpty()) {
            File childFile = new File(file, folderName);
            // A zip that holds only one top-level file also yields a name, so the isDirectory
            // check is what makes the method fall back to the install location in that case.
            if (childFile.exists() && childFile.isDirectory()) {
                returnFile = childFile;
            }
        }
        return returnFile.getAbsolutePath();
    }

    public static AdditionalSoftwareLocation getAdditionalSoftwareLocations(InstructionSet set) throws InterruptedException, MvmExecutionException, SettingException {
        String addSoftwareDownloadLocation = getAdditionalSoftwareDownloadFolder(set.getDisplayName());
        String addSoftwareInstallLocation = getAdditionalSoftwareInstallFolder(set.getDownloadInstruction().getArchive());
        // The archive is expected directly in the shared download folder under its own file name,
        // e.g. "<download>/.../Additional Software/lib.zip".
        final String archiveFullPath = new File(addSoftwareDownloadLocation, set.getDownloadInstruction().getArchive()).getAbsolutePath();
        return new AdditionalSoftwareLocation(archiveFullPath, addSoftwareInstallLocation, set.getDisplayName());
    }
}
