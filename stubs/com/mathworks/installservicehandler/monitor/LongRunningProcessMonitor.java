/* Stand-in (HOST) for the installer host's progress monitor: keeps each task under its channel,
 * where the host reads its progress. */
package com.mathworks.installservicehandler.monitor;

import com.mathworks.instructionset.OverallBackgroundTask;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class LongRunningProcessMonitor {
    private static final Map<String, OverallBackgroundTask> sTasks = new ConcurrentHashMap<>();

    public static void createLongRunningProcessMonitor(String channelId, OverallBackgroundTask task) {
        sTasks.put(channelId, task);
    }

    public static OverallBackgroundTask getTask(String channelId) {
        return sTasks.get(channelId);
    }
}
