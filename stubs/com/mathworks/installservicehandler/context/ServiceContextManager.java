/* Stand-in (HOST) for the installer host's sessions, kept by session id. */
package com.mathworks.installservicehandler.context;

import com.mathworks.supportsoftwareinstaller.context.UnifiedServiceContext;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class ServiceContextManager {
    private static final Map<String, UnifiedServiceContext> sContexts = new ConcurrentHashMap<>();

    public static void addContext(String sessionId, UnifiedServiceContext context) {
        sContexts.put(sessionId, context);
    }

    public static UnifiedServiceContext getContext(String sessionId) {
        return sContexts.get(sessionId);
    }

    public static void removeContext(String sessionId) {
        sContexts.remove(sessionId);
    }
}
