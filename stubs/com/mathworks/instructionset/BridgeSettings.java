/* Stand-in for the third-party installer library's batch settings. */
package com.mathworks.instructionset;

import java.util.Properties;

public class BridgeSettings {
    private final String fRoot;
    private final String fResultsFile;
    private final Properties fProperties;
    private final InstructionSetInstallData[] fData;

    public BridgeSettings(String root, String resultsFile, Properties properties, InstructionSetInstallData[] data) {
        fRoot = root;
        fResultsFile = resultsFile;
        fProperties = properties;
        fData = data;
    }

    public String getRoot() {
        return fRoot;
    }

    public String getResultsFile() {
        return fResultsFile;
    }

    public InstructionSetInstallData[] getData() {
        return fData;
    }
}
