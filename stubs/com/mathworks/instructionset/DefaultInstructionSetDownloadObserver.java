/* Stand-in for the third-party installer library's download observer: a line per finished download. */
package com.mathworks.instructionset;

import java.io.File;
import java.io.PrintStream;

public class DefaultInstructionSetDownloadObserver {
    private final PrintStream fOut;

    public DefaultInstructionSetDownloadObserver(PrintStream out) {
        fOut = out;
    }

    public void downloadFinished(String url, File file) {
        fOut.println("downloaded " + url + " to " + file.getAbsolutePath());
        fOut.flush();
    }
}
