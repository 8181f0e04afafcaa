/*
 * Handles the confirm of a task-deletion dialog by handing the deletion to a background task that
 * carries the widget id, a context, the task record and the list listener. No work happens on the
 * calling thread apart from queuing the task.
 */
package com.applovin.impl;

import android.content.Context;

import app.model.WidgetRecord3;
import app.task.ui.WidgetUpdateTask;
import app.ui.click.ConfirmDialog;

import com.telnerex.magicwidgets.edit.task.TaskRecyclerView;

import executor.TaskExecutor;

/**
 * The app's confirmation of a task row's delete (TaskDeleteClickListener): the row is deleted off
 * the main thread (WidgetUpdateTask 0), which then tells the list.
 */
public final class ix implements ConfirmDialog.ConfirmCallback {

    public final int widgetId;
    public final Context context;
    public final WidgetRecord3 task;
    public final TaskRecyclerView.TaskActionListener listener;

    public ix(int widgetId, Context context, WidgetRecord3 task, TaskRecyclerView.TaskActionListener listener) {
        this.widgetId = widgetId;
        this.context = context;
        this.task = task;
        this.listener = listener;
    }

    @Override
    public final boolean onConfirm(ConfirmDialog confirmDialog) {
        // The listener travels with the task, so the list is told only after the background work
        // has finished, never from this method.
        TaskExecutor.execute(new WidgetUpdateTask(widgetId, context, task, listener));
        // Returns false on every confirm, without waiting for the deletion to finish.
        return false;
    }
}
