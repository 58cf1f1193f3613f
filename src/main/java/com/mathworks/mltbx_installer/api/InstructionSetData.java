/*
 * Pairs an instruction set parsed from an .mltbx archive with the full zip entry name it came from
 * and the path of that archive; only code in this package can construct it.
 */
package com.mathworks.mltbx_installer.api;

import com.mathworks.instructionset.InstructionSet;

public class InstructionSetData {
    private String fName;
    private String fArchiveLocation;
    private InstructionSet fInstructionSet;

    InstructionSetData(String aName, String aArchiveLocation, InstructionSet aInstructionSet) {
        this.fName = aName;
        this.fArchiveLocation = aArchiveLocation;
        this.fInstructionSet = aInstructionSet;
    }

    public String getName() {
        return fName;
    }

    public String getArchiveLocation() {
        return fArchiveLocation;
    }

    public InstructionSet getInstructionSet() {
        return fInstructionSet;
    }
}
