/*
 * Wraps an HtmlPicPage together with an int type value.
 */
package com.solradex.sujian.model;

public class HtmlContent {

    public HtmlPicPage htmlPicPage ;

    public int type ;
}
