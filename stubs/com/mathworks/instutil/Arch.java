/* Stand-in for the host's installer utilities: the platforms by their names. */
package com.mathworks.instutil;

public enum Arch {
    WIN64("win64"), MACI64("maci64"), MACA64("maca64"), GLNXA64("glnxa64");

    private final String fName;

    Arch(String name) {
        fName = name;
    }

    public String getString() {
        return fName;
    }
}
