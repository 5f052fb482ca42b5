/*
 * One album record that can be serialized. getPic resolves the stored picture path the same way
 * FindBanner does.
 */
package com.solradex.sujian.model;

import com.solradex.common.tools.StringUtils;
import com.solradex.sujian.common.CommonValue;

import java.io.Serializable;

public class WordAlbum implements Serializable{

    public int id ;

    public String name ;

    public int uid ;

    public int wordnum ;

    public String pic ;

    public String descpt ;

    public int sortType ;

    public int isMe ;

    /**
     * A path starting with "http" is kept as is. Any other non-blank path gets
     * CommonValue.QINIU_URL in front, and a null or blank one yields an empty string.
     */
    public String getPic() {
        if (StringUtils.isNotBlank(pic)) {
            if (pic.startsWith("http")) {
                return pic;
            } else {
                return CommonValue.QINIU_URL + pic;
            }
        }
        return "";
    }
}
