/*
 * Holds update fields read by name, including a version number, an md5 and a patch url. The
 * no-argument constructor lets instances be created empty.
 */
package com.solradex.sujian.model;

public class UpdateInfo {

    public int id ;
    public int version ;
    public String banben ;
    public String loadurl ;
    public String content ;
    public String qqGroup ;
    public String md5 ;
    // 补丁的url
    public String patchUrl ;

    public UpdateInfo() {
    }
}
