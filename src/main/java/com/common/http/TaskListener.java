/*
 * Callbacks for a task's start, its finish with the result, and its cancel.
 */
package com.common.http;

public interface TaskListener {
	void taskStarted(TaskType type);

	void taskFinished(TaskType type, Object result, boolean isVolley);

	void taskIsCanceled(TaskType type);
}
