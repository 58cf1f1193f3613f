/* Stand-in for the third-party installer library's install entry: the instruction set's XML, where
 * its archive unpacks and where it was downloaded. */
package com.mathworks.instructionset;

public class InstructionSetInstallData {
    private final String fPathToInstructionSetXML;
    private final String fInstallLocation;
    private final String fDownloadFolder;

    public InstructionSetInstallData(String pathToInstructionSetXML, String installLocation, String downloadFolder) {
        fPathToInstructionSetXML = pathToInstructionSetXML;
        fInstallLocation = installLocation;
        fDownloadFolder = downloadFolder;
    }

    public String getPathToInstructionSetXML() {
        return fPathToInstructionSetXML;
    }

    public String getInstallLocation() {
        return fInstallLocation;
    }

    public String getDownloadFolder() {
        return fDownloadFolder;
    }
}
