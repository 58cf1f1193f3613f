/* Stand-in for the host's app installer: unpacks an app package into Apps/<name>/<version> of the
 * installation folder and records it, enabled. */
package com.mathworks.appmanagement.actions;

import com.mathworks.addons_common.util.settings.InstallationFolderUtils;
import com.mathworks.appmanagement.model.AppMetadata;
import com.mathworks.appmanagement.model.LegacyPackagingApi;
import com.mathworks.toolboxmanagement.util.ToolboxInstallerUtils;

import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;

public class AppInstaller {
    public static void install(File mlappinstall) {
        AppMetadata metadata = new LegacyPackagingApi().getAppMetadata(mlappinstall);
        try {
            ToolboxInstallerUtils.installInto(InstallationFolderUtils.getInstallationFolder().resolve("Apps"), mlappinstall,
                    metadata.getGuid(), metadata.getName(), metadata.getVersion());
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }
}
