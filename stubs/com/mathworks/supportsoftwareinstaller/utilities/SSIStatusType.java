/* Stand-in (HOST) for the installer host's progress statuses. */
package com.mathworks.supportsoftwareinstaller.utilities;

public enum SSIStatusType {
    DOWNLOAD_3P_START, TOTAL_3P_SIZE, DOWNLOAD_3P_FINISH, INSTALL_3P_START, INSTALL_3P_FINISH,
    INSTALL_MW_START, INSTALL_MW_FINISH, INSTALL_COMPLETE
}
