/*
 * Holds a title and link pair, both set through the constructor.
 */
package com.solradex.sujian.model;

public class HtmlFrom {

    public String title ;
    public String link ;

    public HtmlFrom(String title,String link){
        this.title = title ;
        this.link = link ;
    }
}
