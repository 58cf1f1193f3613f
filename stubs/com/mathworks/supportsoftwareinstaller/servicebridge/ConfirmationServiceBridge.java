/* Stand-in (HOST) for the installer host's confirmation screen service bridge interface, which a plug-in implements. */
package com.mathworks.supportsoftwareinstaller.servicebridge;

import com.mathworks.supportsoftwareinstaller.context.UnifiedServiceContext;
import com.mathworks.supportsoftwareinstaller.services.pojo.ConfirmationProductInfo;

public interface ConfirmationServiceBridge {
    ConfirmationProductInfo getConfirmationProducts(UnifiedServiceContext context) throws Exception;

    String validateInstallAndDownloadSpace(UnifiedServiceContext context);
}
