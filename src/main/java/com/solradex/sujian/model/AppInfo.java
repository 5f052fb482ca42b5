/*
 * Plain holder for an app's name, description, int icon value and package name.
 */
package com.solradex.sujian.model;

public class AppInfo {

    public String name ;

    public String desc ;

    public int icon ;

    public String pkg ;
}
