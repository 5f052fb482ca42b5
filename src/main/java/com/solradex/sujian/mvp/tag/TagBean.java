/*
 * Serializable record of one tag's counts, description and picture; getPic passes the stored pic
 * through CommonValue.getPicUrl instead of returning it raw.
 */
package com.solradex.sujian.mvp.tag;

import com.solradex.sujian.common.CommonValue;

import java.io.Serializable;

public class TagBean implements Serializable {
  public int id;
  public String name;
  public int wordnum;
  public int userwordnum;
  public int usernum;
  public String descpt;
  public String pic;

  public String getPic() {
    return CommonValue.getPicUrl(pic);
  }
}
