/* Stand-in (HOST) for the installer host's third-party software screen service bridge interface, which a plug-in implements. */
package com.mathworks.supportsoftwareinstaller.servicebridge;

import com.mathworks.supportsoftwareinstaller.context.UnifiedServiceContext;
import com.mathworks.supportsoftwareinstaller.services.pojo.ThirdPartyResults;

import java.util.List;

public interface ThirdPartyInfoServiceBridge {
    List<ThirdPartyResults> getThirdPartyInfo(UnifiedServiceContext context) throws Exception;
}
