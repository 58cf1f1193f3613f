/* Stand-in for the third-party installer library's overall progress task: keeps the statuses in
 * order, and the tasks attached to it, for the host to show. */
package com.mathworks.instructionset;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class OverallBackgroundTask {
    private final List<String> fStatuses = new CopyOnWriteArrayList<>();
    private final List<InstructionSetBackgroundTask> fTasks = new CopyOnWriteArrayList<>();

    public void updateOverallStatus(String status) {
        fStatuses.add(status);
    }

    public void updateCurrentStatus(String status) {
        fStatuses.add(status);
    }

    public void attachTask(InstructionSetBackgroundTask task) {
        fTasks.add(task);
    }

    public List<String> getStatuses() {
        return fStatuses;
    }
}
