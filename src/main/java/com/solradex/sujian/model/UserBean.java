/*
 * Base user profile that UserInfo and WordBean extend. The avatar and bigpic getters pass the
 * stored path through CommonValue.getPicUrl. getDescpt falls back to fixed text when the
 * description is blank.
 */
package com.solradex.sujian.model;

import com.solradex.common.tools.StringUtils;
import com.solradex.sujian.common.CommonValue;

import java.io.Serializable;

public class UserBean implements Serializable{
    public int uid;

    public String nickname;

    public String avatar;

    public String bigpic ;

    public String address ;

    public String descpt ;

    public int sex ;

    public String getAvatar() {
        return CommonValue.getPicUrl(avatar);
    }

    public String getBigpic() {
        return CommonValue.getPicUrl(bigpic);
    }

    /**
     * A null, empty or blank description returns the fixed default text, so callers never get
     * null.
     */
    public String getDescpt() {
        if(StringUtils.isBlank(descpt)){
            return "我的句子摘抄本" ;
        }else {
            return descpt;
        }
    }
}
