/* Stand-in (HOST) for the installer host's licence entry: plain data that the host shows on a screen. */
package com.mathworks.supportsoftwareinstaller.services.pojo;

public class LicenseInfo {
    private final int fNumber;
    private final String fTitle;
    private final String fText;

    public LicenseInfo(int number, String title, String text) {
        fNumber = number;
        fTitle = title;
        fText = text;
    }

    public int getNumber() {
        return fNumber;
    }

    public String getTitle() {
        return fTitle;
    }

    public String getText() {
        return fText;
    }
}
