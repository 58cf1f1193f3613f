/* Stand-in (HOST) for the host's documentation browser: prints what it would open. */
package com.mathworks.toolboxmanagement;

import java.io.File;

public class ToolboxDocumentationProvider {
    private final File fInfoXml;

    public ToolboxDocumentationProvider(File infoXml) {
        fInfoXml = infoXml;
    }

    public void callback() {
        System.out.println("open documentation: " + fInfoXml.getAbsolutePath());
    }
}
