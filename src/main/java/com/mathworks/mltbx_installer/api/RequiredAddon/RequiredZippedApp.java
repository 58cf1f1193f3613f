/*
 * Represents a downloaded folder whose .zip holds an app. After the parent constructor runs, it
 * extracts the folder's first .zip into the same folder and calls initialize again, so the app
 * file and its metadata come from the extracted contents.
 */
package com.mathworks.mltbx_installer.api.RequiredAddon;

import com.mathworks.addons_common.zipfile.ZipFileDecorator;
import com.mathworks.mltbx_installer.api.MLTBXInstructionSetUtilities;
import com.mathworks.supportsoftwareinstaller.api.SsiException;
import com.mathworks.util.Log;

import java.io.File;
import java.io.IOException;

public class RequiredZippedApp extends RequiredApp {

    /**
     * super already ran initialize before extraction, when no .mlappinstall may exist yet. An
     * IOException becomes the generic error.
     */
    public RequiredZippedApp(File downloadFolder) throws SsiException {
        super(downloadFolder);
        File zipFile = AddonTypeUtils.findZippedFile(getFolderContents());
        try {
            extractZipToAddonFolder(zipFile);
            // Re-initialize after the .zip is extracted
            initialize();
        } catch (IOException e) {
            MLTBXInstructionSetUtilities.throwGenericError(e);
        }
    }

    /**
     * IOExceptions are rethrown for the constructor to pass to the generic error helper; any other
     * exception from opening or extracting the archive is only logged. Lookups check top-level
     * names only, so initialize finds the app only if the archive places the .mlappinstall at its
     * root.
     */
    public void extractZipToAddonFolder(File zippedFile) throws IOException {
        try (ZipFileDecorator zipFile = new ZipFileDecorator(zippedFile)) {
            AddonTypeUtils.findMlappInstallFile(zippedFile);
            zipFile.extractInto(getDownloadFolder());

        } catch (IOException ioe) {
            throw ioe;
        } catch (Exception zipReadException) {
            Log.logException(zipReadException);
        }
    }
}
