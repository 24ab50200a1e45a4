package taskreport;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Keeps which of the user's study tasks (by task code, e.g. "VC_TASK_COURSEWARE") were completed
 * in this process, and when.
 */
public class TaskReporter {

    private static final TaskReporter INSTANCE = new TaskReporter();

    private final Map<String, Long> completedTasks = new LinkedHashMap<>();

    public static TaskReporter getInstance() {
        return INSTANCE;
    }

    /** Marks the task done; a repeated report keeps the time of the latest one. */
    public synchronized void completeTask(String taskCode) {
        completedTasks.put(taskCode, System.currentTimeMillis());
    }
}
