/*
 * Holds page text, its HtmlFrom source and a list of image strings.
 */
package com.solradex.sujian.model;

import java.util.List;

public class HtmlPicPage {

    public String content ;

    public HtmlFrom htmlFrom ;

    public List<String> images ;
}
