/*
 * Describes one downloadable font, with two flags for its local download state, both false at
 * first.
 */
package com.solradex.sujian.model;

public class FontItem {
    public String pic ;

    public String md5 ;

    public String downloadUrl ;

    public String title ;

    public boolean downloaded = false ;

    public boolean downloading = false ;

}
