/* Stand-in for the host's toolbox manager: how an uninstall ended; any status but SUCCESS left files behind. */
package com.mathworks.toolboxmanagement;

public enum UninstallCompletionStatus {
    SUCCESS, LOCKED_JAR, FILES_REMAINING;

    public boolean isPartialUninstall() {
        return this != SUCCESS;
    }
}
