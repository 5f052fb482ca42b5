/*
 * Holds a banner's picture path, its tag and an int tag type. getPic turns the stored path into a
 * full URL.
 */
package com.solradex.sujian.model;

import com.solradex.common.tools.StringUtils;
import com.solradex.sujian.common.CommonValue;
import com.solradex.sujian.mvp.tag.TagBean;

public class FindBanner {
    public String pic;

    public TagBean tagBean;

    public int tagType ;

    /**
     * A value starting with "http" is returned as is. Any other non-blank value gets
     * CommonValue.QINIU_URL in front, and null or blank gives an empty string.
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
