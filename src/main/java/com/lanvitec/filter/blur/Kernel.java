/*
 * Holds a kernel's width, height and row-major weights.
 */
package com.lanvitec.filter.blur;

public class Kernel {
    private int width;
    private int height;
    private float[] values;

    public Kernel(int width, int height, float[] values) {
        this.width = width;
        this.height = height;
        this.values = values;
    }

    public int getWidth() {
        return this.width;
    }

    public int getHeight() {
        return this.height;
    }

    /**
     * Ignores dst and returns the stored array itself, so edits to the result change the kernel.
     */
    public float[] getValues(float[] dst) {
        return this.values;
    }
}
