/*
 * Keeps changes on two stacks. addChangeable records a change that has already been applied, undo
 * moves the newest change to the redo stack after reverting it, and redo moves it back after
 * reapplying it. Any new change empties the redo stack.
 */
package com.ixtanor.animateddrawings.undoredo;

import java.util.ArrayDeque;
import java.util.Deque;

/**
 * Undo and redo stacks. A new change drops everything that could be redone.
 */
public class ChangeManager {

    private final Deque<Changeable> undos = new ArrayDeque<>();
    private final Deque<Changeable> redos = new ArrayDeque<>();

    public void addChangeable(Changeable changeable) {
        undos.push(changeable);
        redos.clear();
    }

    public boolean canUndo() {
        return !undos.isEmpty();
    }

    public void undo() {
        // pop throws NoSuchElementException on an empty stack, so callers check canUndo (or
        // canRedo for redo) first.
        Changeable changeable = undos.pop();
        // The change is reverted before it moves, so if undo throws, it stays on the undo stack.
        changeable.undo();
        redos.push(changeable);
    }

    public boolean canRedo() {
        return !redos.isEmpty();
    }

    public void redo() {
        Changeable changeable = redos.pop();
        changeable.redo();
        undos.push(changeable);
    }

    public void clear() {
        undos.clear();
        redos.clear();
    }
}
