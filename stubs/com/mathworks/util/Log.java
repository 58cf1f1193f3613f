/* Stand-in (HOST) for the host's log: prints the trace to stderr. */
package com.mathworks.util;

public class Log {
    public static void logException(Throwable exception) {
        exception.printStackTrace();
    }
}
