/* Stand-in (HOST) for the installer host's finish screen service bridge interface, which a plug-in implements. */
package com.mathworks.supportsoftwareinstaller.servicebridge;

import com.mathworks.supportsoftwareinstaller.context.UnifiedServiceContext;
import com.mathworks.supportsoftwareinstaller.services.pojo.FinishPanelConfig;

public interface FinishActionsServiceBridge {
    FinishPanelConfig configureFinishPanel(UnifiedServiceContext context) throws Exception;

    boolean finalCheckboxAction(UnifiedServiceContext context) throws Exception;

    boolean openHwSetup(UnifiedServiceContext context) throws Exception;

    boolean openDownloadFolder(UnifiedServiceContext context) throws Exception;
}
