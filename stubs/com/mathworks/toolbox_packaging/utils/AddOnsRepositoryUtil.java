/* Stand-in for the add-on repository server: serves the toolbox packages (.mltbx) of the folder that
 * host.repository names (unset: it holds nothing). */
package com.mathworks.toolbox_packaging.utils;

import com.mathworks.mladdonpackaging.AddonPackage;
import com.mathworks.mladdonpackaging.AddonProperties;
import com.mathworks.toolbox_packaging.model.VersionString;

import java.io.File;

public class AddOnsRepositoryUtil {
    /** {boolean[]{found}, url}: the newest version of the identifier within the range. */
    public static Object[] getAddonDownloadLink(String name, String identifier, String earliestVersion, String latestVersion) {
        String repository = System.getProperty("host.repository");
        File[] packages = repository == null ? null : new File(repository).listFiles((dir, file) -> file.endsWith(".mltbx"));
        File newest = null;
        String newestVersion = null;
        for (File candidate : packages == null ? new File[0] : packages) {
            AddonProperties properties;
            try {
                properties = new AddonPackage(candidate).getProperties();
            } catch (IllegalArgumentException unreadable) {
                continue;
            }
            String version = properties.getVersion();
            if (properties.getGuid().equals(identifier) && isInRange(version, earliestVersion, latestVersion)
                    && (newest == null || new VersionString(version).compareTo(new VersionString(newestVersion)) > 0)) {
                newest = candidate;
                newestVersion = version;
            }
        }
        return new Object[]{new boolean[]{newest != null}, newest == null ? "" : newest.toURI().toString()};
    }

    /** An empty bound is open. */
    public static boolean isInRange(String version, String earliestVersion, String latestVersion) {
        VersionString v = new VersionString(version);
        return (earliestVersion.isEmpty() || v.compareTo(new VersionString(earliestVersion)) >= 0)
                && (latestVersion.isEmpty() || v.compareTo(new VersionString(latestVersion)) <= 0);
    }
}
