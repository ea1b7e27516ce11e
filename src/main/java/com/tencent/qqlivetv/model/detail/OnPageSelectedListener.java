/*
 * Callback that receives the index of a selected page.
 */
package com.tencent.qqlivetv.model.detail;

/**
 * 一个接口，获得选择页面索引的监听器。
 * 
 */

public interface OnPageSelectedListener {

    void onPageSelected(int index);
}
