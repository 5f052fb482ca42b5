/*
 * Holds just the file path of one image.
 */
package com.solradex.sujian.model;

public class Image {

    public String path;
}
