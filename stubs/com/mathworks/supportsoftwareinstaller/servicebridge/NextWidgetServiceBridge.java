/* Stand-in (HOST) for the installer host's screen order service bridge interface, which a plug-in implements. */
package com.mathworks.supportsoftwareinstaller.servicebridge;

import com.mathworks.supportsoftwareinstaller.context.UnifiedServiceContext;
import com.mathworks.supportsoftwareinstaller.utilities.SSIStateType;

public interface NextWidgetServiceBridge {
    boolean hasUI(SSIStateType state);

    void executeService(String sessionId, SSIStateType state, UnifiedServiceContext context);

    SSIStateType getNextWidget(UnifiedServiceContext context, SSIStateType previousState) throws Exception;
}
