/* Stand-in for the host's add-on package reader: where the installed toolbox keeps its install
 * map, getting-started document and documentation (paths inside the installed folder). */
package com.mathworks.mladdonpackaging;

public class AddonConfiguration {
    private final String fInstallMapPath;
    private final String fGettingStartedDocPath;
    private final String fInfoXMLPath;

    AddonConfiguration(String installMapPath, String gettingStartedDocPath, String infoXMLPath) {
        fInstallMapPath = installMapPath;
        fGettingStartedDocPath = gettingStartedDocPath;
        fInfoXMLPath = infoXMLPath;
    }

    public String getInstallMapPath() {
        return fInstallMapPath;
    }

    public boolean hasGettingStartedDoc() {
        return !fGettingStartedDocPath.isEmpty();
    }

    public String getGettingStartedDocPath() {
        return fGettingStartedDocPath;
    }

    public boolean hasDocumentation() {
        return !fInfoXMLPath.isEmpty();
    }

    public String getInfoXMLPath() {
        return fInfoXMLPath;
    }
}
