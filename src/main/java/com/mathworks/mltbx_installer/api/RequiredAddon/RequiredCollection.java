/*
 * Represents a downloaded zipped collection: a folder holding a metadata.xml and a .zip archive.
 * The constructor fixes the metadata path, and the GUID, version, name and download URL are all
 * read from that file through MetadataFileUtils, with read failures routed to the generic error
 * helper. prepareDownloadedFile fetches the archive from the metadata's URL and moves it into the
 * folder under the add-on's name. install and the license lookups then find it as the folder's
 * first .zip. install hands the metadata and the zip to an InstallTask on the shared
 * ZipExecutorService instead of unpacking the archive here.
 */
package com.mathworks.mltbx_installer.api.RequiredAddon;

import com.mathworks.addons_common.util.AddonManagerUtils;
import com.mathworks.addons_common.util.MetadataFileUtils;
import com.mathworks.addons_common.util.settings.InstallationFolderUtils;
import com.mathworks.addons_common.zipfile.ZipFileDecorator;
import com.mathworks.addons_zip.ZipExecutorService;
import com.mathworks.addons_zip.tasks.InstallTask;
import com.mathworks.mladdonpackaging.AddonLicense;
import com.mathworks.mltbx_installer.ToolboxInstallationResourceUtils;
import com.mathworks.mltbx_installer.api.MLTBXInstructionSetUtilities;
import com.mathworks.supportsoftwareinstaller.SupportSoftwareLogger;
import com.mathworks.supportsoftwareinstaller.api.SsiException;
import com.mathworks.supportsoftwareinstaller.context.UnifiedServiceContext;
import com.mathworks.toolbox_packaging.utils.InstructionSetUtils;

import java.io.File;
import java.io.IOException;
import java.nio.file.Path;
import java.text.MessageFormat;

import org.apache.commons.io.FileUtils;

public class RequiredCollection extends RequiredDownloadedAddon {

    private Path fMetadata;

    public RequiredCollection(File addonFolder) {
        super(addonFolder, AddonTypeUtils.AddonType.ZIPPED);
        // The factory builds this class only for a ZIPPED folder, and getType assigns that type
        // only when metadata.xml is present, so on that path this lookup finds the file.
        fMetadata = AddonTypeUtils.findZipMetadata(getFolderContents()).toPath();
    }

    @Override
    public String getGuid() throws SsiException {
        try {
            return MetadataFileUtils.getIdentifier(fMetadata);
        } catch (Exception metadataReadException) {
            MLTBXInstructionSetUtilities.throwGenericError(metadataReadException);
        }
        // Reached only if the error helper returns. In that case the GUID falls back to null,
        // while version and name fall back to an empty string.
        return null;
    }

    @Override
    public String getVersion() throws SsiException {
        try {
            return MetadataFileUtils.getVersion(fMetadata);
        } catch (Exception metadataReadException) {
            MLTBXInstructionSetUtilities.throwGenericError(metadataReadException);
        }
        return "";
    }

    @Override
    public void install(UnifiedServiceContext serviceContext) throws SsiException {
        ZipExecutorService executorService = ZipExecutorService.INSTANCE;
        // zip file had better exist!
        File zippedFile = AddonTypeUtils.findZippedFile(getFolderContents());

        // Any exception while opening the archive or resolving the installation folder goes to the
        // generic error helper; the task itself receives only paths, not the open archive.
        try (ZipFileDecorator zipFile = new ZipFileDecorator(zippedFile)) {
            Path installPath = InstallationFolderUtils.getInstallationFolder();

            // The value returned by submit is not kept, so this method neither waits for the task
            // nor sees its outcome.
            executorService.submit(new InstallTask(installPath, fMetadata, zippedFile.toPath()));
        } catch (Exception zipReadException) {
            MLTBXInstructionSetUtilities.throwGenericError(zipReadException);
        }
    }

    @Override
    public String getName() throws SsiException {
        try {
            return MetadataFileUtils.getName(fMetadata);
        } catch (Exception metadataReadException) {
            MLTBXInstructionSetUtilities.throwGenericError(metadataReadException);
        }
        return "";
    }

    @Override
    public boolean hasLicense() {
        return AddonTypeUtils.hasLicenseInZip(AddonTypeUtils.findZippedFile(getFolderContents()));
    }

    @Override
    public AddonLicense getLicense() {
        return AddonTypeUtils.findLicenseInZip(AddonTypeUtils.findZippedFile(getFolderContents()));
    }

    @Override
    public void prepareDownloadedFile() throws SsiException {
        // The add-on name, read from metadata.xml, becomes the base of the .zip file name; getName
        // can itself raise an SsiException before any download starts.
        String fileName = InstructionSetUtils.getValidFileSystemName(getName(), "");
        try {
            Path downloadedFile = AddonManagerUtils.download(MetadataFileUtils.getDownloadUrl(fMetadata)).toPath();

            File packagedFile = new File(getDownloadFolder(), fileName + ".zip");
            // Commons IO moveFile throws an IOException subclass if the target already exists, so
            // that case also ends in the catch below.
            FileUtils.moveFile(downloadedFile.toFile(), packagedFile);
        } catch (IOException ioe) {
            // Only IOExceptions are caught here. The failure is logged and rethrown as an
            // SsiException whose title and message come from resource keys, with the add-on name
            // filled into the message.
            SupportSoftwareLogger.logException(ioe);
            String dialogTitle
                    = ToolboxInstallationResourceUtils.getString("confirmationPanel.repository.error.title");
            String errorMessage
                    = MessageFormat.format(ToolboxInstallationResourceUtils.getString("confirmationPanel.metadata.error.mesg"), getName());
            throw new SsiException(dialogTitle, errorMessage, ioe);
        }
    }
}
