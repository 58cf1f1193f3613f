/* Stand-in for the host's toolbox installer: unpacks a toolbox package's own files into
 * Toolboxes/<name>/<version> of the installation folder and records it, enabled, in the registry. */
package com.mathworks.toolboxmanagement.util;

import com.mathworks.addons_common.InstalledAddon;
import com.mathworks.addons_common.notificationframework.InstalledAddOnsCache;
import com.mathworks.addons_common.util.FolderNameUtils;
import com.mathworks.addons_common.zipfile.ZipFileDecorator;
import com.mathworks.addons_import_api.InstallCompletionStatus;
import com.mathworks.mladdonpackaging.AddonPackage;
import com.mathworks.mladdonpackaging.AddonProperties;
import com.mathworks.toolboxmanagement.InstallType;

import java.io.File;
import java.io.IOException;
import java.nio.file.Path;

import org.apache.commons.io.FileUtils;

public class ToolboxInstallerUtils {
    public static InstallCompletionStatus install(File mltbx, Path installPath, InstallType type) throws IOException {
        AddonProperties properties;
        try {
            properties = new AddonPackage(mltbx).getProperties();
        } catch (IllegalArgumentException e) {
            return InstallCompletionStatus.FAILED;
        }
        installInto(ManagerUtils.getToolboxesHome(installPath), mltbx, properties.getGuid(), properties.getName(), properties.getVersion());
        return InstallCompletionStatus.SUCCESS;
    }

    /** Unpacks the zip into home/<name>/<version>, drops its metadata folder and records the add-on, enabled. */
    public static void installInto(Path home, File zip, String identifier, String name, String version) throws IOException {
        Path folder = FolderNameUtils.createNormalizedDestinationFolder(home, name).resolve(version);
        try (ZipFileDecorator decorator = new ZipFileDecorator(zip)) {
            decorator.extractInto(folder.toFile());
        }
        FileUtils.deleteDirectory(folder.resolve("metadata").toFile());
        InstalledAddOnsCache.getInstance().register(new InstalledAddon(identifier, name, version, folder));
    }
}
