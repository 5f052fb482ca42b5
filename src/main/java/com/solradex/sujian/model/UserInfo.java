/*
 * Extends the base user profile with token, account and count fields. It is Serializable through
 * UserBean, so all of these fields are part of its serialized form.
 */
package com.solradex.sujian.model;

public class UserInfo extends UserBean{

    public String token ;

    public String openid ;

    public String unionid ;

    public String pushid ;

    public int version ;

    public String phonemodel ;

    public String birthday ;

    public int follow ;

    public int fansnum ;

    public int follownum ;

    public int albumnum ;
}
