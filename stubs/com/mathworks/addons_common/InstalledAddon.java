/* Stand-in for the host's add-on manager: one installed add-on. */
package com.mathworks.addons_common;

import java.nio.file.Path;

public class InstalledAddon {
    private final String fIdentifier;
    private final String fName;
    private final String fVersion;
    private final Path fInstalledFolder;

    public InstalledAddon(String identifier, String name, String version, Path installedFolder) {
        fIdentifier = identifier;
        fName = name;
        fVersion = version;
        fInstalledFolder = installedFolder;
    }

    public String getIdentifier() {
        return fIdentifier;
    }

    public String getName() {
        return fName;
    }

    public String getVersion() {
        return fVersion;
    }

    public Path getInstalledFolder() {
        return fInstalledFolder;
    }
}
