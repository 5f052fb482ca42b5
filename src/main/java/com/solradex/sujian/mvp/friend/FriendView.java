/*
 * Receives each fetched page of friends as FriendBean items.
 */
package com.solradex.sujian.mvp.friend;

import com.solradex.sujian.mvp.base.BaseView;

import java.util.List;

public interface FriendView extends BaseView {
    void showData(List<FriendBean> data);
}
