/* Stand-in (HOST) for the installer host's download and install service bridge interface, which a plug-in implements. */
package com.mathworks.supportsoftwareinstaller.servicebridge;

import com.mathworks.supportsoftwareinstaller.context.UnifiedServiceContext;

public interface DownloadAndInstallServiceBridge {
    String startDownloadAndInstall(UnifiedServiceContext context, String sessionId);
}
