/*
 * One reversible edit: undo reverts it and redo applies it again.
 */
package com.ixtanor.animateddrawings.undoredo;

public interface Changeable {
    void undo();
    void redo();
}
