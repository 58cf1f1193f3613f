/* Stand-in (HOST) for the installer host's third-party software entry: plain data that the host shows on a screen. */
package com.mathworks.supportsoftwareinstaller.services.pojo;

public class ThirdPartyInfo {
    private final String fName;
    private final String fLicenseUrl;

    public ThirdPartyInfo(String name, String licenseUrl) {
        fName = name;
        fLicenseUrl = licenseUrl;
    }

    public String getName() {
        return fName;
    }

    public String getLicenseUrl() {
        return fLicenseUrl;
    }
}
