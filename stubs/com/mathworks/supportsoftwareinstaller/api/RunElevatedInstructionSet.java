/* Stand-in for the installer host's runner of third-party installers: turns the settings into the
 * arguments of BatchInstructionSetInstall.main and runs it (this machine needs no elevation). */
package com.mathworks.supportsoftwareinstaller.api;

import com.mathworks.instructionset.BatchInstructionSetInstall;
import com.mathworks.instructionset.BridgeSettings;
import com.mathworks.instructionset.InstructionSetInstallData;

import java.util.ArrayList;
import java.util.List;

public class RunElevatedInstructionSet {
    /** The root and the results file, then the XML, install location and download folder of each set. */
    public String[] getAdditionalArgumentsForNoElevation(BridgeSettings settings) {
        List<String> args = new ArrayList<>();
        args.add(settings.getRoot());
        args.add(settings.getResultsFile());
        for (InstructionSetInstallData data : settings.getData()) {
            args.add(data.getPathToInstructionSetXML());
            args.add(data.getInstallLocation());
            args.add(data.getDownloadFolder());
        }
        return args.toArray(new String[0]);
    }

    public int run(String root, String name, boolean elevate, BridgeSettings settings) throws Exception {
        BatchInstructionSetInstall.main(getAdditionalArgumentsForNoElevation(settings));
        return 0;
    }
}
