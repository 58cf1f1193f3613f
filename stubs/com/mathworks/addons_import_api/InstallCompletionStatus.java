/* Stand-in for the host's add-on import API: how an install ended. */
package com.mathworks.addons_import_api;

public enum InstallCompletionStatus {
    SUCCESS, FAILED
}
