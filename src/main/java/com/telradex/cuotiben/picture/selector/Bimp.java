package com.telradex.cuotiben.picture.selector;

import android.graphics.Bitmap;

import java.util.ArrayList;
import java.util.List;

/**
 * The pictures chosen so far, shared by the picking and preview screens.
 */
public class Bimp {
    public static int selectedCount = 0;
    public static boolean isOverStep = false;
    public static List<String> selectedImages = new ArrayList<String>();
    public static List<Bitmap> bitmapList = new ArrayList<Bitmap>();
    public static List<String> pathList = new ArrayList<String>();
}
