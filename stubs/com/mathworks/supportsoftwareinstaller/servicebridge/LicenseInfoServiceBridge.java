/* Stand-in (HOST) for the installer host's licence screen service bridge interface, which a plug-in implements. */
package com.mathworks.supportsoftwareinstaller.servicebridge;

import com.mathworks.supportsoftwareinstaller.context.UnifiedServiceContext;
import com.mathworks.supportsoftwareinstaller.services.pojo.LicenseInfo;

import java.util.List;

public interface LicenseInfoServiceBridge {
    List<LicenseInfo> getLicenseInfo(UnifiedServiceContext context) throws Exception;
}
