/*
 * Implements the finalize step of an installer session with an empty body, so finalizing an MLTBX
 * session does nothing and never throws.
 */
package com.mathworks.mltbx_installer.servicebridge_impl;

import com.mathworks.supportsoftwareinstaller.context.UnifiedServiceContext;
import com.mathworks.supportsoftwareinstaller.servicebridge.FinalizeServiceBridge;

public class MLTBXFinalizeServiceBridgeImpl implements FinalizeServiceBridge {

    @Override
    public void finalizeSession(UnifiedServiceContext unifiedServiceContext, String sessionId) throws Exception {
        // No action necessary
    }
}
