package com.solradex.common.views.pagebottom.listener;

/**
 * ITEM选中的监听.
 */

public interface OnTabItemSelectedListener {

	/**
	 * 选中监听
	 *
	 * @param index    本次选中的下标
	 * @param oldIndex 之前选中的下标
	 */
	void onSelected(int index, int oldIndex);

	/**
	 * 重选监听
	 *
	 * @param index 下标
	 */
	void onRepeat(int index);
}
