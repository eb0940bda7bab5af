/*
 * Pixel operations for a pencil-sketch effect on ARGB int arrays laid out row by row (index = y*w
 * + x, as Bitmap.getPixels fills them): grayscale conversion, inversion, separable Gaussian blur
 * and color-dodge blending. Each operation has a general RGB version and a grayscale version that
 * reads only the low byte. They can be chained: toGrayscale, invert a copy, blur that copy, then
 * dodge-blend it into the gray layer. invert and invertToGray return new arrays, while the blur
 * and blend methods overwrite their first argument. Every pixel they write has alpha 0xff.
 */
package com.telradex.cuotiben.utils;

import android.graphics.Bitmap;

/*
 * RGB转换成256阶灰度值的权重:
 * - red  = 0.299
 * - green = 0.587
 * - blue = 0.114
 */
public class Sketch {
    /**
     * Conversion constants
     * 0.299 | 0.587 | 0.114  : luma calculation in NTSC (BT.601)
     */
    private static final float RED_WEIGHT = 0.299f;
    private static final float GREEN_WEIGHT = 0.587f;
    private static final float BLUE_WEIGHT = 0.114f;

    /**
     * 转为灰度图
     */
    public static int[] toGrayscale(Bitmap bitmap) {
        int h = bitmap.getHeight();
        int w = bitmap.getWidth();
        // One int per pixel with stride w, so the bitmap's whole area is copied out.
        int[] pixels = new int[w * h];
        bitmap.getPixels(pixels, 0, w, 0, 0, w, h);
        for (int i = 0; i < h; i++) {
            for (int j = 0; j < w; j++) {
                int index = i*w+j;
                // Get pixel, get rgb value (each color has 8 bits)
                int pixel = pixels[index];
                int red = ((pixel >> 16) & 0xff); // 最终输出8位
                int green = ((pixel >> 8) & 0xff);
                int blue = (pixel & 0xff);
                // The weights sum to 1.0, so the result stays within 0..255. Example: pure red
                // (255,0,0) gives 76.245, which the cast truncates to 76.
                double gray_level = RED_WEIGHT * red + GREEN_WEIGHT * green + BLUE_WEIGHT * blue;
                // Assign to rgb
                pixel = (int)gray_level;
                // Copies the gray value into R, G and B and drops the input alpha; for example, 76
                // becomes 0xff4c4c4c.
                pixel |= (pixel << 16) | (pixel << 8) | 0xff000000;
                pixels[index] = pixel;
            }
        }
        return pixels;
    }

    /**
     * 反转(下覆盖层步骤)
     * @param pixels 输入像素
     */
    public static int[] invert(int[] pixels) {
        // w here is the total pixel count, not the width, since the array is processed flat; the
        // input array is left unchanged.
        int w = pixels.length;
        int[] dst = new int[w];
        for (int xy = 0; xy < w; xy++) {
            int pixel = pixels[xy];
            int red = ((pixel >> 16) & 0xff);
            red = 255 - red;
            int green = ((pixel >> 8) & 0xff);
            green = 255 - green;
            int blue = (pixel & 0xff);
            blue = 255 - blue;
            pixel = blue | (green << 8) | (red << 16) | 0xff000000;
            dst[xy] = pixel;
        }
        return dst;
    }

    private static int colorDodge(int a, int b) {
        // Handles b = 255 separately to avoid dividing by zero: a black base stays 0 and anything
        // else saturates to 255.
        if (b == 255) return a == 0 ? 0 : 255;
        // Computes a + a*b/(255-b) in integer arithmetic, then clamps to 255. Example: a=100,
        // b=128 gives 12800/127 = 100, plus 100 = 200.
        int result = a * b / (255 - b) + a;
        return result <= 255 ? result : 255;
    }

    /**
     * @param pixels1 入像素ARGB, 0xAARRGGBB
     * @param pixels2 中间反转的层
     */
    public static void colorDodgeBlend(int[] pixels1, int[] pixels2) {
        // pixels2 must be at least as long as pixels1; the result replaces pixels1 in place.
        int w = pixels1.length;
        for (int xy = 0; xy < w; xy++) {
            int rgb1 = pixels1[xy];
            int rgb2 = pixels2[xy];

            int rgb2_red = ((rgb2 & 0xff0000) >> 16);
            int rgb2_green = ((rgb2 & 0xff00) >> 8);
            int rgb2_blue = (rgb2 & 0x0ff);

            int rgb1_red = ((rgb1 & 0xff0000) >> 16);
            int rgb1_green = ((rgb1 & 0xff00) >> 8);
            int rgb1_blue = (rgb1 & 0x0ff);

            rgb1_red = Sketch.colorDodge(rgb1_red, rgb2_red);
            rgb1_green = Sketch.colorDodge(rgb1_green, rgb2_green);
            rgb1_blue = Sketch.colorDodge(rgb1_blue, rgb2_blue);
            rgb1 = (rgb1_blue | (rgb1_green << 8) | (rgb1_red << 16) | 0xff000000);
            pixels1[xy] = rgb1;
        }
    }
    /**
     * 高斯模糊(先水平后垂直卷积)
     * @param b 输入像素
     * @param w 宽度
     * @param h 高度
     * @param radius 半径
     * @param sigma Standard deviation, When sigma is 1, maximum of weights is 0.39894228
     */
    public static void gaussianBlur(int[] b, int w, int h, int radius, float sigma) {
        float coeff = (float)(1 / (Math.sqrt(2 * Math.PI) * sigma));
        float deno = -1 / (2 * sigma * sigma);
        // 需要卷积核
        float[] weights = new float[radius * 2 + 1];
        int weights_len = weights.length;
        float total_weight = 0;
        for (int j = 0, i=-radius; i <= radius; i++, j++) {
            // Samples the Gaussian at offsets -radius..radius. Example: radius 1, sigma 1 gives
            // about 0.242, 0.399, 0.242, which normalize to 0.274, 0.452, 0.274.
            weights[j] = (float)(coeff * Math.exp(i * deno * i));
            total_weight += weights[j];
        }

        for (int j = 0; j < weights_len; j++) {
            weights[j] /= total_weight; // 正则化
        }
        // The snapshot ensures each horizontal output reads unblurred neighbours rather than
        // values already overwritten in b.
        int[] src = b.clone();
        // Horizontal convolution
        for (int i = 0; i < h; i++) {
            for (int j = 0; j < w; j++) {
                float sum_r = 0;
                float sum_g = 0;
                float sum_b = 0;
                float total_weight_f = 0;
                for (int k = -radius; k <= radius; k++) {
                    int z = j + k;
                    // Taps that fall outside the row are skipped, and the sum is divided by the
                    // weights actually used, so edges are not darkened. For example, at x=0 with
                    // radius 1 it divides by 0.452 + 0.274.
                    if (z < 0 || z >= w) continue;
                    int pixel = src[z + i * w];
                    int pixel_r = ((pixel & 0xff0000) >> 16);
                    int pixel_g = ((pixel & 0xff00) >> 8);
                    int pixel_b = (pixel & 0x0ff);
                    sum_r += pixel_r * weights[k + radius]; // 有越界保护, 所以这里直接下标访问
                    sum_g += pixel_g * weights[k + radius];
                    sum_b += pixel_b * weights[k + radius];
                    total_weight_f += weights[k + radius];
                }
                // Truncates toward zero, and alpha is reset to opaque on write.
                int r = (int)(sum_r / total_weight_f);
                int g = (int)(sum_g / total_weight_f);
                int blue = (int)(sum_b / total_weight_f);
                b[i * w + j] = blue | (g << 8) | (r << 16) | 0xff000000;
            }
        }
        // Loads the horizontal result into src so the vertical pass reads it instead of the
        // original.
        System.arraycopy(b, 0, src, 0, b.length);
        // Vertical convolution
        for (int i = 0; i < w; i++) {
            for (int j = 0; j < h; j++) {
                float sum_r = 0;
                float sum_g = 0;
                float sum_b = 0;
                float total_weight_f = 0;
                for (int k = -radius; k <= radius; k++) {
                    int z = j + k;
                    if (z < 0 || z >= h) continue;
                    int pixel = src[i + z * w];
                    int pixel_r = ((pixel & 0xff0000) >> 16);
                    int pixel_g = ((pixel & 0xff00) >> 8);
                    int pixel_b = (pixel & 0x0ff);
                    sum_r += pixel_r * weights[k + radius];
                    sum_g += pixel_g * weights[k + radius];
                    sum_b += pixel_b * weights[k + radius];
                    total_weight_f += weights[k + radius];
                }
                int r = (int)(sum_r / total_weight_f);
                int g = (int)(sum_g / total_weight_f);
                int blue = (int)(sum_b / total_weight_f);
                b[j * w + i] = blue | (g << 8) | (r << 16) | 0xff000000;
            }
        }
    }

    /* ---- 灰度图优化版本相关 ---- */

    /**
     * @param gw 宽度
     * @param gh 高度
     * @param radius 半径
     * @param sigma Standard deviation, When sigma is 1, maximum of weights is 0.39894228
     */
    public static void grayscaleGaussianBlur(int[] g, int gw, int gh, int radius, float sigma) {
        float coeff = (float)(1 / (Math.sqrt(2 * Math.PI) * sigma));
        float deno = -1 / (2 * sigma * sigma);
        // 需要卷积核
        float[] weights = new float[radius * 2 + 1];
        int weights_len = weights.length;
        float total_weight = 0;
        for (int j = 0, i = -radius; i <= radius; i++, j++) {
            weights[j] = (float)(coeff * Math.exp(i * deno * i));
            total_weight += weights[j];
        }

        for (int j = 0; j < weights_len; j++) {
            weights[j] /= total_weight; // 正则化
        }
        int[] src = g.clone();
        // Horizontal convolution
        for (int i = 0; i < gh; i++) {
            for (int j = 0; j < gw; j++) {
                float gray_level = 0;
                float total_weight_f = 0;
                for (int k = -radius; k <= radius; k++) {
                    int z = j + k;
                    if (z < 0 || z >= gw) continue;
                    // Reads only the low byte, which equals R and G when the input came from
                    // toGrayscale or invertToGray; one channel instead of three cuts the inner
                    // work.
                    gray_level += (src[z + i * gw] & 0x000000ff) * weights[k + radius]; // 有越界保护, 所以这里直接下标访问
                    total_weight_f += weights[k + radius];
                }
                int shade = (int)(gray_level / total_weight_f);
                // Writes the shade back into all three channels so the array stays a valid gray
                // image.
                g[i * gw + j] = shade | (shade << 16) | (shade << 8) | 0xff000000;
            }
        }
        System.arraycopy(g, 0, src, 0, g.length);
        // Vertical convolution
        for (int i = 0; i < gw; i++) {
            for (int j = 0; j < gh; j++) {
                float gray_level = 0;
                float total_weight_f = 0;
                for (int k = -radius; k <= radius; k++) {
                    int z = j + k;
                    if (z < 0 || z >= gh) continue;
                    gray_level += (src[i + z * gw] & 0x000000ff) * weights[k + radius];
                    total_weight_f += weights[k + radius];
                }
                int shade = (int)(gray_level / total_weight_f);
                g[j * gw + i] = shade | (shade << 16) | (shade << 8) | 0xff000000;
            }
        }
    }
    /**
     * 反转(下覆盖层步骤)
     */
    public static int[] invertToGray(int[] g) {
        int w = g.length;
        int[] dst = new int[w];
        for (int xy = 0; xy < w; xy++) {
            // Inverts only the low byte, assuming R = G = B.
            int gray = 255 - (g[xy] & 0xff);
            dst[xy] = gray | (gray << 16) | (gray << 8) | 0xff000000;
        }
        return dst;
    }
    /**
     * @param g2 中间反转的层
     */
    public static void colorDodgeBlendGray(int[] g1, int[] g2) {
        int w = g1.length;
        for (int xy = 0; xy < w; xy++) {
            // Dodges using the low bytes of both layers, in place on g1; g2 must be at least as
            // long as g1.
            int gray = colorDodge(g1[xy] & 0xff, g2[xy] & 0xff);
            g1[xy] = gray | (gray << 16) | (gray << 8) | 0xff000000;
        }
    }
}
