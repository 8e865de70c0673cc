/*
 * Orders tasks for the pool's priority queue; a negative result puts task1 first.
 */
package com.sy.task;

/**
 * 任务简单比较器，优先按照优先级排列，如果优先级一样，则按照顺序排列
 */
public class TaskComparator {
    private static boolean ascending = true;

    public static int compare(Task task1, Task task2){
        int ret = 0;
        if(ascending){
            // compare(PRIORITY_HIGH 20, PRIORITY_LOW 10) gives 10 - 20 = -10, so the higher
            // priority runs first.
            ret = task2.getPriority() - task1.getPriority();
        }else
            ret = task1.getPriority() - task2.getPriority();
        if(ret == 0)
            ret = task1.getSequence() - task2.getSequence();
        return ret;
    }

}
