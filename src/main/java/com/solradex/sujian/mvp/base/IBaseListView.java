/*
 * Adds delivery of one page of list items to the base view callbacks.
 */
package com.solradex.sujian.mvp.base;

import java.util.List;

/**
 * baseFragment里所有view继承的接口
 */
public interface IBaseListView<T> extends BaseView {
    void showData(List<T> list);
}
