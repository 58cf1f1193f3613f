/* Stand-in for the host's installer utilities: this machine's platform, from os.name and os.arch. */
package com.mathworks.instutil;

public class PlatformImpl {
    public Arch getArch() {
        String os = System.getProperty("os.name").toLowerCase();
        if (os.startsWith("windows")) {
            return Arch.WIN64;
        }
        if (os.startsWith("mac")) {
            String arch = System.getProperty("os.arch");
            return arch.equals("aarch64") || arch.equals("arm64") ? Arch.MACA64 : Arch.MACI64;
        }
        return Arch.GLNXA64;
    }

    public String getArchString() {
        return getArch().getString();
    }
}
