/*
 * Blurs packed ARGB pixels with a separable Gaussian. createGaussianKernel builds a normalised
 * one-row kernel from the radius, and filter runs convolvePass twice with it. Each pass blurs
 * along rows and writes its output transposed. The second pass, given the transposed buffer with
 * width and height swapped, therefore blurs the original columns and transposes the result back
 * into the caller's array, which it overwrites.
 */
package com.lanvitec.filter.blur;

import com.lanvitec.filter.blur.math.ChannelClamp;

/**
 * The inherited kernel field keeps the 3x3 of zeros from the no-argument superclass constructor;
 * filter uses gaussianKernel instead.
 */
public class GaussianBlurFilter extends ConvolveFilter {
    protected Kernel gaussianKernel;
    protected float radius;

    public GaussianBlurFilter() {
        this(2.0F);
    }

    public GaussianBlurFilter(float r) {
        setRadius(r);
    }

    /**
     * Rebuilds the kernel here, so radius and gaussianKernel stay matched when changed through
     * this method.
     */
    public void setRadius(float radius) {
        this.radius = radius;
        this.gaussianKernel = createGaussianKernel(radius);
    }

    @Override
    public int[] filter(int[] inPixels, int w, int h) {
        int[] tempPixels = new int[w * h];
        // A radius of zero or below returns inPixels untouched.
        if (this.radius > 0.0F) {
            // Premultiplying on the way in and unpremultiplying on the way out both need
            // computeAlpha and flipPixels set; no PixelOrderHelper call is made here.
            convolvePass(gaussianKernel, inPixels, tempPixels, w, h, computeAlpha, computeAlpha && flipPixels, false, EDGE_CLAMP);
            // For w=3, h=2, pixel (2,1) lands at temp index 1+2*2=5. This pass reads it as row 2,
            // column 1 and writes index 2+1*3=5, which is 1*3+2 in the original layout.
            convolvePass(gaussianKernel, tempPixels, inPixels, h, w, computeAlpha, false, computeAlpha && flipPixels, EDGE_CLAMP);
        }
        return inPixels;
    }

    @Override
    public String toString() {
        return "Blur/Gaussian Blur...";
    }

    public static void convolvePass(Kernel kernel, int[] inPixels, int[] outPixels, int width, int height, boolean alpha, boolean premultiply, boolean unpremultiply, int edgeAction) {
        int outIndex;
        int sx;
        float[] matrix = kernel.getValues(null);
        int cols = kernel.getWidth();
        int cols2 = cols / 2;

        for (int y = 0; y < height; y++) {
            int ioffset = y * width;
            // outIndex starts at y and steps by height per x, so pixel (x, y) is stored at
            // x*height+y, the transpose of the input layout.
            outIndex = y;
            for (int x = 0; x < width; x++) {
                float r = 0.0F;
                float g = 0.0F;
                float b = 0.0F;
                float a = 0.0F;
                for (int col = -cols2; col <= cols2; col++) {
                    float f = matrix[(cols2 + col)];
                    if (f != 0.0F) {
                        sx = x + col;
                        if (sx < 0) {
                            if (edgeAction == EDGE_CLAMP) {
                                sx = 0;
                            } else if (edgeAction == EDGE_WRAP) {
                                sx = (sx + width) % width;
                            } else {
                                continue;
                            }
                        } else if (sx >= width) {
                            if (edgeAction == EDGE_CLAMP) {
                                sx = width - 1;
                            } else if (edgeAction == EDGE_WRAP) {
                                sx = (sx + width) % width;
                            } else {
                                continue;
                            }
                        }
                        int rgb = inPixels[(ioffset + sx)];
                        int pa = rgb >> 24 & 0xFF;
                        int pr = rgb >> 16 & 0xFF;
                        int pg = rgb >> 8 & 0xFF;
                        int pb = rgb & 0xFF;
                        if (premultiply) {
                            // The constant is 1/255, so each colour scales by alpha/255 and the
                            // cast truncates; alpha itself is kept as read.
                            float a255 = pa * 0.003921569F;
                            pr = (int) (pr * a255);
                            pg = (int) (pg * a255);
                            pb = (int) (pb * a255);
                        }
                        r += f * pr;
                        g += f * pg;
                        b += f * pb;
                        a += f * pa;
                    }
                }
                // Skipped for a=0, which would divide by zero, and for a=255, where the factor is
                // 1.
                if ((unpremultiply) && (a != 0.0F) && (a != 255.0F)) {
                    float f = 255.0F / a;
                    r *= f;
                    g *= f;
                    b *= f;
                }
                int ia = alpha ? ChannelClamp.clamp((int) (a + 0.5D)) : 255;
                int ir = ChannelClamp.clamp((int) (r + 0.5D));
                int ig = ChannelClamp.clamp((int) (g + 0.5D));
                int ib = ChannelClamp.clamp((int) (b + 0.5D));
                outPixels[outIndex] = (ia << 24 | ir << 16 | ig << 8 | ib);

                outIndex += height;
            }
        }
    }

    public static Kernel createGaussianKernel(float radius) {
        // Radius 2 gives center 2, length 5 and sigma 2/3. The weights for i=0, ±1, ±2 are
        // proportional to 1, 0.325 and 0.011, which sum to 1.672, so after normalising they are
        // about 0.598, 0.194 and 0.0066.
        int center = (int) Math.ceil(radius);
        int length = center * 2 + 1;
        float[] matrix = new float[length];
        float sigma = radius / 3.0F;
        float norm = 2.0F * sigma * sigma;
        float sqrtnorm = (float) Math.sqrt(sigma * 6.2831855F);
        float sum = 0.0F;
        float sq_radius = radius * radius;
        int j = 0;
        for (int i = -center; i <= center; i++) {
            float xx = i * i;
            // Taps beyond the radius are zeroed, which matters only for fractional radii: radius
            // 2.5 gives center 3, and i=±3 gives 9 > 6.25.
            if (xx > sq_radius) {
                matrix[j] = 0.0F;
            } else {
                matrix[j] = ((float) Math.exp(-xx / norm) / sqrtnorm);
            }
            sum += matrix[j];

            j++;
        }

        // Dividing by the sum makes the weights total 1, so the sqrtnorm divisor cancels and a
        // flat region keeps its value.
        for (int i = 0; i < length; i++) {
            matrix[i] /= sum;
        }

        return new Kernel(length, 1, matrix);
    }
}
