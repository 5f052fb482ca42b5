/*
 * One comment with its author, reply target, counts and an optional WordBean. getAvatar resolves
 * the stored avatar path through CommonValue.getPicUrl. Unlike UserBean, this class is not
 * Serializable.
 */
package com.solradex.sujian.model;

import com.solradex.sujian.common.CommonValue;

public class WordComment {
    // 评论的数据类型
    public int sortType ;
    // 评论主体
    public int dataId ;
    // 评论的id
    public int id;
    // 评论的内容
    public String content;
    // 评论的用户id
    public int uid;
    // 回复的用户id
    public int toId ;
    // 回复的评论id
    public int commentId ;

    public String nickname;

    public String avatar;

    public String pic ;

    public String toName ;

    public int zanNum ;

    // 是否赞过
    public int zaned ;

    public String createtime ;

    public WordBean wordBean ;

    public String getAvatar() {
        return CommonValue.getPicUrl(avatar);
    }
}
