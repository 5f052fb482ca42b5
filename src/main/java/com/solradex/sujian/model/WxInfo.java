/*
 * Plain holder for an openid, a unionid and basic profile fields, with no behavior.
 */
package com.solradex.sujian.model;

public class WxInfo {

    public String openid ;

    public String unionid ;

    public String nickname ;

    public String headimgurl ;

    public String country ;

    public String province ;

    public String city ;

    public int sex ;

}
