/* Stand-in (HOST) for the installer host's query parameter service bridge interface, which a plug-in implements. */
package com.mathworks.supportsoftwareinstaller.servicebridge;

import com.mathworks.supportsoftwareinstaller.context.UnifiedServiceContext;
import com.mathworks.supportsoftwareinstaller.services.pojo.QueryParams;

public interface CacheQueryParamsServiceBridge {
    void cacheQueryParameters(UnifiedServiceContext context, QueryParams queryParams) throws Exception;
}
