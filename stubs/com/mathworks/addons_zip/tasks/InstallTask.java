/* Stand-in for the host's collection installer: unpacks a collection's zip into
 * Collections/<name>/<version> of the installation folder and records it, enabled. */
package com.mathworks.addons_zip.tasks;

import com.mathworks.addons_common.util.MetadataFileUtils;
import com.mathworks.toolboxmanagement.util.ToolboxInstallerUtils;

import java.io.IOException;
import java.nio.file.Path;

public class InstallTask {
    private final Path fInstallPath;
    private final Path fMetadata;
    private final Path fZip;

    public InstallTask(Path installPath, Path metadata, Path zip) {
        fInstallPath = installPath;
        fMetadata = metadata;
        fZip = zip;
    }

    public void run() throws IOException {
        ToolboxInstallerUtils.installInto(fInstallPath.resolve("Collections"), fZip.toFile(), MetadataFileUtils.getIdentifier(fMetadata),
                MetadataFileUtils.getName(fMetadata), MetadataFileUtils.getVersion(fMetadata));
    }
}
