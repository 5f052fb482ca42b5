/*
 * Pairs an album with the list of word entries that belong to it.
 */
package com.solradex.sujian.model;

import java.util.List;

/**
 * 专辑数据
 */
public class AlbumData {

    public WordAlbum wordAlbum ;

    public List<WordBean> wordBeenList ;
}
