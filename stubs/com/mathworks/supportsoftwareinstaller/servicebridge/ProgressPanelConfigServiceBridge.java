/* Stand-in (HOST) for the installer host's progress panel service bridge interface, which a plug-in implements. */
package com.mathworks.supportsoftwareinstaller.servicebridge;

import com.mathworks.supportsoftwareinstaller.api.SsiException;
import com.mathworks.supportsoftwareinstaller.context.UnifiedServiceContext;
import com.mathworks.supportsoftwareinstaller.services.pojo.ProgressPanelWidget;

public interface ProgressPanelConfigServiceBridge {
    ProgressPanelWidget getProgressPanelConfig(UnifiedServiceContext context) throws SsiException;
}
