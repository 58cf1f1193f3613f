/* Stand-in (HOST) for the host program's root folder, set by host.root (default: the working folder). */
package com.mathworks.jmi;

public class Matlab {
    public static String matlabRoot() {
        return System.getProperty("host.root", System.getProperty("user.dir"));
    }
}
