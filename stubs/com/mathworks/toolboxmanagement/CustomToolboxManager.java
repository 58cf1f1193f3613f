/* Stand-in for the host's toolbox manager: removes an installed toolbox version, its folder and its
 * registry entry. Files that can't be removed give LOCKED_JAR (a .jar remains) or FILES_REMAINING. */
package com.mathworks.toolboxmanagement;

import com.mathworks.addons_common.notificationframework.InstalledAddOnsCache;
import com.mathworks.toolboxmanagement.util.ManagerUtils;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Comparator;
import java.util.List;
import java.util.stream.Collectors;
import java.util.stream.Stream;

public class CustomToolboxManager {
    public static UninstallCompletionStatus uninstallSilently(String identifier, String version) throws IOException {
        Path folder = ManagerUtils.getCachedToolboxInstallationPath(identifier, version);
        InstalledAddOnsCache.getInstance().unregister(identifier, version);
        if (folder == null || !Files.exists(folder)) {
            return UninstallCompletionStatus.SUCCESS;
        }
        try (Stream<Path> paths = Files.walk(folder)) {
            paths.sorted(Comparator.reverseOrder()).map(Path::toFile).forEach(File::delete);
        }
        if (!Files.exists(folder)) {
            return UninstallCompletionStatus.SUCCESS;
        }
        try (Stream<Path> paths = Files.walk(folder)) {
            List<Path> remaining = paths.filter(Files::isRegularFile).collect(Collectors.toList());
            boolean jar = remaining.stream().anyMatch(p -> p.toString().endsWith(".jar"));
            return jar ? UninstallCompletionStatus.LOCKED_JAR : UninstallCompletionStatus.FILES_REMAINING;
        }
    }
}
