/*
 * Runs queued tasks on the IntentService worker thread. Callers add tasks with the static enqueue,
 * and each intent delivered to the service drains the whole shared pending queue. Type 1 and type
 * 2 tasks go to the TaskDispatcher and are tracked in a running list. The dispatcher is created
 * and started in onCreate and stopped in onDestroy, which also drops any pending tasks. When the
 * three-argument onPrompt callback fires, the task with that id is taken off the running list and
 * posted with its bundle to the handler 50 ms later.
 */
package com.alletra.kiinii.common.service;

import android.app.IntentService;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;

import com.badoo.mobile.util.WeakHandler;
import com.alletra.kiinii.common.callback.TaskCallback;
import com.alletra.kiinii.common.model.Task;
import com.alletra.kiinii.common.task.TaskDispatcher;
import com.alletra.kiinii.common.util.Logger;

import java.util.Collections;
import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * 后台服务
 */
public class TaskIntentService extends IntentService implements TaskCallback {

    /**
     * A WeakHandler wrapping TaskHandlerCallback built from this service; onPrompt is the only
     * sender of messages in this class.
     */
    private WeakHandler handler = new WeakHandler(new TaskHandlerCallback(this));
    private TaskDispatcher taskDispatcher;
    /**
     * Static and synchronized because the static, public enqueue can add from other threads while
     * onHandleIntent removes on the worker thread; being static, it keeps tasks queued before the
     * service exists.
     */
    private static List<Task> pendingTasks = Collections.synchronizedList(new LinkedList<Task>());
    /**
     * Holds submitted tasks until findTask removes them by id.
     */
    private static List<Task> runningTasks = new LinkedList<Task>();

    /**
     * getAndIncrement returns the old value, so ids run 1, 2, 3 and so on; concurrent callers
     * never get the same id.
     */
    private static AtomicInteger taskIdCounter = new AtomicInteger(1);

    public TaskIntentService() {
        super("TaskIntentService");
    }

    @Override
    public void onCreate() {
        super.onCreate();
        if (taskDispatcher == null) {
            taskDispatcher = new TaskDispatcher(getApplicationContext(), this);
        }
        // onCreate runs before any intent is handled, so the dispatcher is started before
        // onHandleIntent submits to it.
        taskDispatcher.start();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (taskDispatcher != null) {
            taskDispatcher.stop();
        }
        // pendingTasks is static, so this discards tasks enqueued but not yet drained.
        if (pendingTasks != null) {
            pendingTasks.clear();
        }
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        // The intent itself is not read: one intent drains every task queued so far, and a later
        // intent with an empty queue does nothing.
        while (pendingTasks.size() > 0) {
            Task task = pendingTasks.remove(0);
            if (task == null) continue;
            switch (task.getType()) {
                case 1:
                    // Tasks are added to runningTasks before submission so findTask can match them
                    // when the dispatcher reports.
                    runningTasks.add(task);
                    sendComment(task);
                    taskDispatcher.submitComment(task);
                    break;
                case 2:
                    runningTasks.add(task);
                    taskDispatcher.submitTask(task);
                    break;
                // Tasks of any other type are removed from the queue but never run or tracked.
                default:
                    break;
            }
        }
    }

    private void sendComment(Task task) {
        Logger.info("TaskIntentService", "SendCommentMsg()");
        String text = (String) task.get("text");
        String userId = (String) task.get("user_id");
        String type = (String) task.get("type");
    }

    @Override
    public void onPrompt(int type) {

    }

    @Override
    public void onPrompt(int type, String taskId, Bundle bundle) {
        Logger.info("TaskIntentService", "onPrompt()#taskId:" + taskId + " and type:" + type);
        if (bundle == null) bundle = new Bundle();
        Task task = findTask(taskId);
        Message msg = Message.obtain();
        // task is null when no running task has this id, so the bundle then maps "task" to null.
        bundle.putSerializable("task", task);
        msg.what = type;
        msg.obj = bundle;
        // The prompt type becomes the message code, and the bundle is delivered to the handler
        // callback 50 ms later.
        handler.sendMessageDelayed(msg, 50);
    }

    @Override
    public void onResult(Bundle bundle) {

    }

    public static int nextTaskId() {
        return taskIdCounter.getAndIncrement();
    }

    public static void enqueue(Task task) {
        if (task != null) pendingTasks.add(task);
    }

    /**
     * find and remove the task from the list
     */
    private Task findTask(String taskId) {
        // taskId.equals is used, so taskId must not be null; only the first match is removed and
        // returned, and null comes back if none matches.
        for (int i = 0; i < runningTasks.size(); i++) {
            Task task = runningTasks.get(i);
            if (taskId.equals(task.getId())) {
                runningTasks.remove(task);
                return task;
            }
        }
        return null;
    }

}
