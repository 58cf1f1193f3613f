/* Stand-in (HOST) for the installer host's screens. */
package com.mathworks.supportsoftwareinstaller.utilities;

public enum SSIStateType {
    MAIN, CONFIRMATION, LICENSE_AGREEMENTS, THIRDPARTY, PROGRESS, NOTES, FINISH
}
