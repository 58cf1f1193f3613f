/*
 * Base for add-ons that live in a downloaded folder. It stores the folder and the add-on type,
 * lists the folder's top-level files for the subclasses' lookups, and deletes the whole folder.
 * prepareDownloadedFile does nothing unless a subclass overrides it.
 */
package com.mathworks.mltbx_installer.api.RequiredAddon;

import com.mathworks.mltbx_installer.api.MLTBXInstructionSetUtilities;
import com.mathworks.supportsoftwareinstaller.api.SsiException;

import java.io.File;
import java.io.IOException;
import java.util.Arrays;
import java.util.List;

import org.apache.commons.io.FileUtils;

public abstract class RequiredDownloadedAddon implements RequiredAddon {
    private AddonTypeUtils.AddonType fAddonType;
    private File fAddonFolder;

    public RequiredDownloadedAddon(File downloadFolder, AddonTypeUtils.AddonType addonType) {
        fAddonType = addonType;
        fAddonFolder = downloadFolder;
    }

    protected File getDownloadFolder() {
        return fAddonFolder;
    }

    public AddonTypeUtils.AddonType getType() {
        return fAddonType;
    }

    public void prepareDownloadedFile() throws IOException, SsiException {
        // noop
    }

    @Override
    public void delete() throws SsiException {
        try {
            // The folder is removed recursively, including anything extracted or moved into it.
            FileUtils.deleteDirectory(fAddonFolder);
        } catch (IOException ioe) {
            MLTBXInstructionSetUtilities.throwGenericError(ioe);
        }
    }

    /**
     * The folder is listed again on every call, so files added later, such as extracted archive
     * contents, are seen. The folder must still exist, because listFiles returns null otherwise.
     */
    public List<File> getFolderContents() {
        return Arrays.asList(getDownloadFolder().listFiles());
    }
}
