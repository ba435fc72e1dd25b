/*
 * Callback that receives a string result when a task completes.
 */
package com.evdanix.world_cup2018;

public interface OnTaskCompleted{
    void onTaskCompleted(String str);
}
