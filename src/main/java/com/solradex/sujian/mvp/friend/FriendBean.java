/*
 * Extends UserBean with no added members, giving friend lists their own element type.
 */
package com.solradex.sujian.mvp.friend;

import com.solradex.sujian.model.UserBean;

public class FriendBean extends UserBean {
}
