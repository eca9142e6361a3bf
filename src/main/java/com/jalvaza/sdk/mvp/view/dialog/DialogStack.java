/*
 * Keeps every pushed DialogFragment on one process-wide stack so dialogs can be closed singly, by
 * class or all at once. getInstance lazily creates the shared instance and stack, and push appends
 * to the top. Each dismiss method takes entries off the stack and calls dismissAllowingStateLoss
 * on them.
 */
package com.jalvaza.sdk.mvp.view.dialog;

import android.app.DialogFragment;

import java.util.Iterator;
import java.util.Stack;

/**
 * Dialog栈管理,关闭到指定的dialog栈
 */
public class DialogStack {
    private static DialogStack instance;
    /**
     * Static, so every getInstance caller shares it; the last element is the top.
     */
    private static Stack<DialogFragment> dialogStack;

    private DialogStack() {
    }

    public static DialogStack getInstance() {
        if (instance == null) {
            instance = new DialogStack();
            if (dialogStack == null) {
                dialogStack = new Stack<>();
            }
        }
        return instance;
    }
    /**
     * 将DialogFragment压入栈
     *
     * @param dialogFragment
     */
    public void push(DialogFragment dialogFragment) {
        if (dialogStack == null) {
            dialogStack = new Stack<>();
        }
        // The same dialog pushed twice appears twice, and Stack.remove takes out only the first
        // occurrence.
        dialogStack.add(dialogFragment);
    }

    // 退出栈顶DialogFragment
    public void dismissTop() {
        // The stack must not be empty, since lastElement throws NoSuchElementException then.
        DialogFragment dialogFragment = dialogStack.lastElement();
        dismissFragment(dialogFragment);
    }

    /**
     * 返回栈顶DialogFragment
     */
    public DialogFragment peek() {
        return dialogStack.lastElement();
    }

    public void dismissFragment(DialogFragment dialogFragment) {
         if (dialogFragment!=null){
             dialogStack.remove(dialogFragment);
             dialogFragment.dismissAllowingStateLoss();
         }
    }
    /**
     * Takes a dialog that is already dismissed off the stack.
     */
    public void remove(DialogFragment dialogFragment) {
        dialogStack.remove(dialogFragment);
    }

    /**
     * Does the same as dismissFragment.
     */
    public void removeAndDismiss(DialogFragment dialogFragment){
        if (dialogFragment!=null){
            dialogStack.remove(dialogFragment);
            dialogFragment.dismissAllowingStateLoss();

        }
    }


    /**
     * 根据Class在栈内找到对应的DialogFragment
     * @param clazz dialogFragement class
     * @return dialogFragement
     */
    public DialogFragment findByClass(Class<?> clazz) {
        // Scans from the bottom, so the earliest pushed dialog of exactly that class wins;
        // subclasses do not match, and null means none.
        Iterator<DialogFragment> iterator = dialogStack.iterator();
        while (iterator.hasNext()) {
            DialogFragment dialog = iterator.next();
            if (dialog.getClass().equals(clazz)) {
                return dialog;
            }
        }
        return null;
    }

    /**
     * dismiss除了某个DialogFragment之外的所有DialogFragment
     * @param exception exception class
     */
    public void dismissExcept(Class<?> exception) {
        for (int i = 0; i < dialogStack.size(); ++i) {
            DialogFragment dialog = dialogStack.get(i);
            if (!dialog.getClass().equals(exception)) {
                dialogStack.remove(dialog);
                dialog.dismissAllowingStateLoss();
                // Removing shifts later entries down, so i steps back to revisit the same slot.
                // With [A, B, C] and B excepted, A goes at 0, B then sits at 0 and stays, and C
                // goes at 1.
                i--;
            }
        }
    }
    /**
     * 退出所有的DialogFragment
     */
    public void dismissAll() {
        int size = dialogStack.size();
        for (int i = 0; i < size; i++) {
            if (null != dialogStack.get(i)) {
                dialogStack.get(i).dismissAllowingStateLoss();
            }
        }
        // Every non-null entry is dismissed first, then the whole stack is emptied in one step.
        dialogStack.clear();
    }

}
