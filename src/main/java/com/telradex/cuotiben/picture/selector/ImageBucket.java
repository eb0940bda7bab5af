package com.telradex.cuotiben.picture.selector;

/**
 * A gallery folder with its pictures.
 */
public class ImageBucket {
}
