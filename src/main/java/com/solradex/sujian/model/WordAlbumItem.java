/*
 * Plain record of four int ids, with no behavior.
 */
package com.solradex.sujian.model;

public class WordAlbumItem {

    public int id ;

    public int uid ;

    public int aid ;

    public int wid ;
}
