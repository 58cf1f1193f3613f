/* Stand-in (HOST) for the installer host's product entry: plain data that the host shows on a screen. */
package com.mathworks.supportsoftwareinstaller.services.pojo;

public class ProductInfo {
    private final String fName;
    private final String fDisplayName;
    private final String fVersion;
    private final boolean fSelected;
    private final boolean fEnabled;

    public ProductInfo(String name, String displayName, String version, boolean selected, boolean enabled) {
        fName = name;
        fDisplayName = displayName;
        fVersion = version;
        fSelected = selected;
        fEnabled = enabled;
    }

    public String getName() {
        return fName;
    }

    public String getVersion() {
        return fVersion;
    }
}
