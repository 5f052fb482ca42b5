/*
 * Holds one image folder: its name, path, cover image, and an image list that starts empty.
 */
package com.solradex.sujian.model;

import java.util.ArrayList;
import java.util.List;

/**
 * 相册中的一个图片文件夹
 */
public class Folder {

    public String name;

    public String path;

    public Image cover;

    public List<Image> images = new ArrayList<>();
}
