/*
 * Holds the locations for one piece of additional software: where its archive was downloaded,
 * where it is installed, and a display name used in error messages.
 */
package com.mathworks.mltbx_installer.api;

public class AdditionalSoftwareLocation {
    private String fDownloadLocation;
    private String fInstallLocation;
    private String fName;

    public AdditionalSoftwareLocation(String aDownloadLocation, String aInstallLocation, String nameOfComp) {
        this.fDownloadLocation = aDownloadLocation;
        this.fInstallLocation = aInstallLocation;
        this.fName = nameOfComp;
    }

    public String getDownloadLocation() {
        return fDownloadLocation;
    }

    public String getInstallLocation() {
        return fInstallLocation;
    }

    public String getName() {
        return fName;
    }
}
