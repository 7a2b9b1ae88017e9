/*
 * Applies a 2-D convolution kernel to packed ARGB ints, one per pixel in row-major order. filter
 * allocates the output, optionally passes the pixels through PixelOrderHelper around the work, and
 * calls convolve, which picks a one-row, one-column or full pass from the kernel's shape. Each
 * pass sums the four channels in float, handles samples outside the image by the edge mode, then
 * rounds, clamps and repacks. The static passes use no instance state, and GaussianBlurFilter
 * reuses the edge constants.
 */
package com.lanvitec.filter.blur;

import com.lanvitec.filter.blur.pixels.PixelOrderHelper;
import com.lanvitec.filter.blur.math.ChannelClamp;

public class ConvolveFilter {
    /**
     * EDGE_ZERO drops out-of-range taps, EDGE_CLAMP substitutes an in-range pixel and EDGE_WRAP
     * reads from the opposite side. Any value other than 1 or 2 behaves like EDGE_ZERO.
     */
    public static int EDGE_ZERO = 0;
    public static int EDGE_CLAMP = 1;
    public static int EDGE_WRAP = 2;

    /**
     * kernel is what filter applies. computeAlpha chooses between convolving alpha and forcing it
     * to 255, and flipPixels gates the PixelOrderHelper calls in filter.
     */
    protected Kernel kernel = null;
    protected boolean computeAlpha = true;
    protected boolean flipPixels = true;
    private int edgeMode = EDGE_CLAMP;

    public ConvolveFilter(Kernel kernel) {
        this.kernel = kernel;
    }

    /**
     * Gives a 3x3 kernel of zeros, so every colour channel comes out 0, and alpha too when
     * computeAlpha is set.
     */
    public ConvolveFilter() {
        this(new float[9]);
    }

    public ConvolveFilter(float[] matrix) {
        this(new Kernel(3, 3, matrix));
    }

    /**
     * Returns a new array of srcW*srcH pixels. src must hold at least that many, and the flip and
     * unflip span src.length rather than srcW*srcH.
     */
    public int[] filter(int[] src, int srcW, int srcH) {
        int[] dst = new int[srcW * srcH];

        // With flipPixels set, src is passed through PixelOrderHelper.flip before convolving, and
        // the result and src are passed through unflip, so the caller's array is left as it came.
        if (flipPixels) PixelOrderHelper.flip(src, 0, src.length);
        convolve(this.kernel, src, dst, srcW, srcH, computeAlpha, this.edgeMode);
        if (flipPixels) PixelOrderHelper.unflip(src, 0, src.length);
        if (flipPixels) PixelOrderHelper.unflip(dst, 0, dst.length);

        return dst;
    }

    /**
     * A kernel of height 1 takes the horizontal path even when its width is also 1, so only
     * kernels with both sides above 1 reach convolveFull.
     */
    public static void convolve(Kernel kernel, int[] inPixels, int[] outPixels, int width, int height, boolean alpha, int edgeAction) {
        if (kernel.getHeight() == 1) {
            convolveHorizontal(kernel, inPixels, outPixels, width, height, alpha, edgeAction);
        } else if (kernel.getWidth() == 1) {
            convolveVertical(kernel, inPixels, outPixels, width, height, alpha, edgeAction);
        } else {
            convolveFull(kernel, inPixels, outPixels, width, height, alpha, edgeAction);
        }
    }

    /**
     * The matrix is read row-major, kernel row by kernel column. It expects odd dimensions so that
     * size/2 taps fit on each side of the centre.
     */
    public static void convolveFull(Kernel kernel, int[] inPixels, int[] outPixels, int width, int height, boolean alpha, int edgeAction) {
        float[] matrix = kernel.getValues(null);
        int rows = kernel.getHeight();
        int rows2 = rows / 2;
        int cols = kernel.getWidth();
        int cols2 = cols / 2;
        int i = 0;

        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                float r = 0.0F;
                float g = 0.0F;
                float b = 0.0F;
                float a = 0.0F;

                for (int row = -rows2; row <= rows2; row++) {
                    int iy = y + row;
                    int ioffset;
                    // Under EDGE_CLAMP an out-of-range row falls back to the current row y. With a
                    // 5x5 kernel at y=1, row=-2 gives iy=-1 and samples row 1, where
                    // convolveVertical would use row 0.
                    if (0 <= iy && iy < height) {
                        ioffset = iy * width;
                    } else if (edgeAction == EDGE_CLAMP) {
                        ioffset = y * width;
                    } else if (edgeAction == EDGE_WRAP) {
                        // Adding height once is enough while the half-height rows2 is no larger
                        // than the image height; with height 10, iy=-2 maps to row 8 and iy=11 to
                        // row 1.
                        ioffset = (iy + height) % height * width;
                    } else {
                        continue;
                    }
                    // Index of the centre entry of kernel row row+rows2. For a 3x3 kernel, row=-1
                    // gives 1, so col -1..1 reads entries 0..2.
                    int moffset = cols * (row + rows2) + cols2;

                    for (int col = -cols2; col <= cols2; col++) {
                        float f = matrix[(moffset + col)];
                        // Zero weights are skipped before any bounds handling, so they cost no
                        // pixel read.
                        if (f != 0.0F) {
                            int ix = x + col;
                            if ((ix < 0) || (ix >= width)) {
                                if (edgeAction == EDGE_CLAMP) {
                                    // Clamping a column likewise reuses the centre pixel's own
                                    // column x.
                                    ix = x;
                                } else if (edgeAction == EDGE_WRAP) {
                                    ix = (ix + width) % width;
                                } else {
                                    continue;
                                }
                            }
                            // Alpha sits in bits 24-31, red in 16-23, green in 8-15 and blue in
                            // 0-7.
                            int rgb = inPixels[(ioffset + ix)];
                            float pr = rgb >> 16 & 0xFF;
                            float pg = rgb >> 8 & 0xFF;
                            float pb = rgb & 0xFF;
                            float pa = rgb >> 24 & 0xFF;
                            r += f * pr;
                            g += f * pg;
                            b += f * pb;
                            a += f * pa;
                        }
                    }
                }
                // Adding 0.5 and casting rounds non-negative sums to the nearest integer, and
                // ChannelClamp.clamp bounds each channel before it is shifted back into place.
                // Without alpha the pixel is written fully opaque.
                int ia = alpha ? ChannelClamp.clamp((int) (a + 0.5D)) : 255;
                int ir = ChannelClamp.clamp((int) (r + 0.5D));
                int ig = ChannelClamp.clamp((int) (g + 0.5D));
                int ib = ChannelClamp.clamp((int) (b + 0.5D));
                // i advances once per (x, y) in row-major order, so it always equals y*width+x.
                outPixels[i] = (ia << 24 | ir << 16 | ig << 8 | ib);
                i++;
            }
        }
    }

    /**
     * Applies a one-row kernel along each image row. Out-of-range columns clamp to border column 0
     * or width-1, not to x as in convolveFull.
     */
    public static void convolveHorizontal(Kernel kernel, int[] inPixels, int[] outPixels, int width, int height, boolean alpha, int edgeAction) {
        int i = 0;
        float[] matrix = kernel.getValues(null);
        int cols = kernel.getWidth();
        int cols2 = cols / 2;

        for (int y = 0; y < height; y++) {
            int ioffset = y * width;
            for (int x = 0; x < width; x++) {
                float r = 0.0F;
                float g = 0.0F;
                float b = 0.0F;
                float a = 0.0F;
                // The kernel's centre weight sits at index cols2, so col from -cols2 to cols2
                // covers the whole row of weights.
                int moffset = cols2;
                for (int col = -cols2; col <= cols2; col++) {
                    float f = matrix[(moffset + col)];
                    if (f != 0.0F) {
                        int ix = x + col;
                        if (ix < 0) {
                            if (edgeAction == EDGE_CLAMP) {
                                ix = 0;
                            } else if (edgeAction == EDGE_WRAP) {
                                // Adding width once brings ix back into range while cols2 is no
                                // larger than width; width 8 maps ix=-3 to 5.
                                ix = (ix + width) % width;
                            } else {
                                continue;
                            }
                        } else if (ix >= width) {
                            if (edgeAction == EDGE_CLAMP) {
                                ix = width - 1;
                            } else if (edgeAction == EDGE_WRAP) {
                                ix = (ix + width) % width;
                            } else {
                                continue;
                            }
                        }
                        int rgb = inPixels[(ioffset + ix)];
                        float pr = rgb >> 16 & 0xFF;
                        float pg = rgb >> 8 & 0xFF;
                        float pb = rgb & 0xFF;
                        float pa = rgb >> 24 & 0xFF;
                        r += f * pr;
                        g += f * pg;
                        b += f * pb;
                        a += f * pa;
                    }
                }
                int ia = alpha ? ChannelClamp.clamp((int) (a + 0.5D)) : 255;
                int ir = ChannelClamp.clamp((int) (r + 0.5D));
                int ig = ChannelClamp.clamp((int) (g + 0.5D));
                int ib = ChannelClamp.clamp((int) (b + 0.5D));
                outPixels[i] = (ia << 24 | ir << 16 | ig << 8 | ib);
                i++;
            }
        }
    }

    /**
     * Applies a one-column kernel down each image column, clamping out-of-range rows to row 0 or
     * height-1. The weight for offset row is matrix[row+rows2].
     */
    public static void convolveVertical(Kernel kernel, int[] inPixels, int[] outPixels, int width, int height, boolean alpha, int edgeAction) {
        int i = 0;
        float[] matrix = kernel.getValues(null);
        int rows = kernel.getHeight();
        int rows2 = rows / 2;

        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                float r = 0.0F;
                float g = 0.0F;
                float b = 0.0F;
                float a = 0.0F;
                for (int row = -rows2; row <= rows2; row++) {
                    int iy = y + row;
                    int ioffset;
                    if (iy < 0) {
                        if (edgeAction == EDGE_CLAMP) {
                            ioffset = 0;
                        } else if (edgeAction == EDGE_WRAP) {
                            // With height 6, iy=-1 wraps to row 5, and in the branch below iy=6
                            // wraps to row 0.
                            ioffset = (iy + height) % height * width;
                        } else {
                            continue;
                        }
                    } else if (iy >= height) {
                        if (edgeAction == EDGE_CLAMP) {
                            ioffset = (height - 1) * width;
                        } else if (edgeAction == EDGE_WRAP) {
                            ioffset = (iy + height) % height * width;
                        } else {
                            continue;
                        }
                    } else {
                        ioffset = iy * width;
                    }

                    float f = matrix[(row + rows2)];

                    if (f != 0.0F) {
                        int rgb = inPixels[(ioffset + x)];
                        float pr = rgb >> 16 & 0xFF;
                        float pg = rgb >> 8 & 0xFF;
                        float pb = rgb & 0xFF;
                        float pa = rgb >> 24 & 0xFF;
                        r += f * pr;
                        g += f * pg;
                        b += f * pb;
                        a += f * pa;
                    }
                }
                int ia = alpha ? ChannelClamp.clamp((int) (a + 0.5D)) : 255;
                int ir = ChannelClamp.clamp((int) (r + 0.5D));
                int ig = ChannelClamp.clamp((int) (g + 0.5D));
                int ib = ChannelClamp.clamp((int) (b + 0.5D));
                outPixels[i] = (ia << 24 | ir << 16 | ig << 8 | ib);
                i++;
            }
        }
    }

    @Override
    public String toString() {
        // Fixed label for this filter.
        return "Blur/Convolve...";
    }
}
