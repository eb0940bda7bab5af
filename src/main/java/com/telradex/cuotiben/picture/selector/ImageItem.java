package com.telradex.cuotiben.picture.selector;

/**
 * One picture of the gallery.
 */
public class ImageItem {
}
