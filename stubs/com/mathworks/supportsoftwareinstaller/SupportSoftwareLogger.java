/* Stand-in (HOST) for the installer host's logger: prints the trace to stderr. */
package com.mathworks.supportsoftwareinstaller;

public class SupportSoftwareLogger {
    public static void logException(Throwable exception) {
        exception.printStackTrace();
    }
}
