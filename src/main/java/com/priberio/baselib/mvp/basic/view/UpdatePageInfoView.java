/*
 * Marker interface with no methods; SingleListView extends it.
 */
package com.priberio.baselib.mvp.basic.view;

public interface UpdatePageInfoView {
}
