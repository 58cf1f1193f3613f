/* Stand-in (HOST) for the installer host's finalize service bridge interface, which a plug-in implements. */
package com.mathworks.supportsoftwareinstaller.servicebridge;

import com.mathworks.supportsoftwareinstaller.context.UnifiedServiceContext;

public interface FinalizeServiceBridge {
    void finalizeSession(UnifiedServiceContext context, String sessionId) throws Exception;
}
