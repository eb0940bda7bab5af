/*
 * Turns a bitmap into sketch-style images by chaining pixel operations from Sketch: grayscale,
 * invert, Gaussian blur and color-dodge blend. Each result is rebuilt as a new RGB_565 bitmap of
 * the same width and height. applyFilteredSketch runs the whole chain, and the other methods use
 * subsets of it.
 */
package com.telradex.cuotiben.utils;

import android.graphics.Bitmap;

/**
 * 素描效果
 */
public class testSketch {
	public static Bitmap applySketch(Bitmap img, int depth, int strength) {
		int height = img.getHeight();
		int width = img.getWidth();
		int pix[] = new int[width * height];
		// Copies the pixels row by row with a stride of width. The blurred pix array is then read
		// back to build the result.
		img.getPixels(pix, 0, width, 0, 0, width, height);
		Sketch.gaussianBlur(pix, width, height, depth, strength);
		// RGB_565 has no alpha channel, so transparent areas of the source come out opaque.
		img = Bitmap.createBitmap(pix, width, height, Bitmap.Config.RGB_565);
		return img;
	}

	public static Bitmap applyFilteredSketch(Bitmap img, int depth, int strength) {
		int width = img.getWidth(), height = img.getHeight();
		int pixSrc[] = Sketch.toGrayscale(img);
		int pixDst[] = Sketch.invert(pixSrc);
		Sketch.gaussianBlur(pixDst, width, height, depth, strength);
		// Only pixSrc is used after this call, so the returned image is whatever the blend leaves
		// in its first array.
		Sketch.colorDodgeBlend(pixSrc, pixDst);
		return Bitmap.createBitmap(pixSrc, width, height,
				Bitmap.Config.RGB_565);
	}

	public static Bitmap toSketch(Bitmap img) {
		int width = img.getWidth();
		int height = img.getHeight();
		int[] pix = Sketch.toGrayscale(img);
		return Bitmap.createBitmap(pix, width, height, Bitmap.Config.RGB_565);
	}

	public static Bitmap toInvertedSketch(Bitmap img) {
		int width = img.getWidth();
		int height = img.getHeight();
		int[] pix = Sketch.toGrayscale(img);
		pix = Sketch.invert(pix);
		return Bitmap.createBitmap(pix, width, height, Bitmap.Config.RGB_565);
	}

	public static Bitmap toEdgeSketch(Bitmap img) {
		int width = img.getWidth();
		int height = img.getHeight();
		int[] pixSketch = Sketch.toGrayscale(img);
		int[] pixInverted = Sketch.invert(pixSketch);
		Sketch.colorDodgeBlend(pixSketch, pixInverted);
		return Bitmap.createBitmap(pixSketch, width, height,
				Bitmap.Config.RGB_565);
	}
	
}
