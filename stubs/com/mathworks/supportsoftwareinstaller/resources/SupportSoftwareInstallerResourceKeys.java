/* Stand-in for the installer host's own texts. */
package com.mathworks.supportsoftwareinstaller.resources;

public enum SupportSoftwareInstallerResourceKeys {
    INSTALL_ERROR_UAC_PROMPT_TITLE("Administrator Rights Needed"),
    INSTALL_ERROR_UAC_PROMPT_DESCRIPTION("The third-party software was not installed: administrator rights were not granted.");

    private final String fText;

    SupportSoftwareInstallerResourceKeys(String text) {
        fText = text;
    }

    public String getString() {
        return fText;
    }
}
