/*
 * One word entry. It extends UserBean, so each entry also carries the user profile fields and
 * their URL-resolving getters. Its string fields start as empty strings rather than null, and
 * readnum starts at 1.
 */
package com.solradex.sujian.model;

public class WordBean extends UserBean{
    public int id;

    public String content;

    public String pic = "";

    public String author = "";

    public String source = "";

    public int tagid;

    public String tagName = "";

    public int authorid ;

    // 句子是否是用户自己的
    public int original ;

    public int sourceid ;

    // 是否喜欢过
    public int liked ;

    // 是否读过
    public int readed ;

    public int likenum ;

    public int joinnum ;

    public int readnum = 1;

    public int commentnum ;

    public int sortType ;

    public String createtime ;

}
