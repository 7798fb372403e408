/*
 * Keeps one process-wide, ordered record of open activities so any screen can look up, close or
 * trim them. The single instance is built lazily through the holder class. add appends, so the
 * last element counts as the current activity and index 0 as the oldest. Every finishing path
 * removes the entry from the stack before calling finish on the activity itself.
 */
package com.mitevia.qcsuser.ui;

import android.app.Activity;

import java.util.Stack;

public class ActivityStack {
    private Stack<Activity> stack;

    private ActivityStack() {
        stack = new Stack<Activity>();
    }
    public boolean hasInStack(Class<?> clazz){
        return isInStack(clazz);
    }

    // 单例
    private static class ActivityStackHolder {
        /**
         * Holder idiom: the JVM initialises this field once, on the first call to getInstance,
         * with no explicit locking.
         */
        static final ActivityStack INSTANCE = new ActivityStack();
    }

    public static ActivityStack getInstance() {
        return ActivityStackHolder.INSTANCE;
    }

    // 添加到Activity栈
    public void add(Activity activity) {
        stack.add(activity);
    }

    // 获取当前Activity
    public Activity current() {
        // Stack.lastElement throws NoSuchElementException when the stack is empty, so this and
        // finish() need at least one entry.
        return stack.lastElement();
    }

    // 关闭当前栈的Activity
    public void finish() {
        Activity activity = stack.lastElement();
        finish(activity);
    }

    // 从栈中移除Activity
    public void remove(Activity activity) {
        if (activity != null) {
            stack.remove(activity);
        }
    }

    // 结束栈中指定Activity
    private void finish(Activity activity) {
        if (activity != null) {
            // Removing first means the remove call from BaseActivity.finish finds nothing left;
            // Stack.remove on an absent element just returns false.
            stack.remove(activity);
            activity.finish();
        }
    }

    // 关闭栈中第一个指定类型的Activity
    public void finish(Class<?> cls) {
        Activity activity = null;
        for (Activity item : stack) {
            // Compares exact runtime classes, so subclasses do not match; iteration starts at the
            // bottom, so the oldest matching entry is chosen.
            if (item.getClass().equals(cls)) {
                activity = item;
                break;
            }
        }
        finish(activity);
    }

    // 判断Acitivity是否在栈中
    public boolean isInStack(Class<?> cls) {
        boolean result = false;
        for (Activity item : stack) {
            if (item.getClass().equals(cls)) {
                result = true;
                break;
            }
        }
        return result;
    }

    // 若指定Activity在栈底，则栈中仅留它，其他全部finish
    public void returnFirst(Class<?> cls) {
        if (stack != null && !stack.isEmpty()) {
            if (isHomeFirst(cls)) {
                try {
                    // Each finish pops the top entry, so the loop stops with only the bottom
                    // activity left; an exception ends the trimming early and is ignored.
                    while (stack.size() > 1) {
                        finish(stack.lastElement());
                    }
                } catch (Exception e) {
                }
            }
        }
    }

    // 判断首页是否在栈底
    private boolean isHomeFirst(Class<?> homeCls) {
        // Only the exact class of the bottom entry counts.
        return stack != null && !stack.isEmpty()
                && homeCls.equals(stack.get(0).getClass());
    }

    // 关闭所有Acitivity
    public void finishAll() {
        if (stack != null && !stack.isEmpty()) {
            try {
                while (stack.size() > 0) {
                    finish(stack.lastElement());
                }
            } catch (Exception e) {
            }
        }
    }

}
