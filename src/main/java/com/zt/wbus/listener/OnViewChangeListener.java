/*
 * Callback interface that is handed an int identifying a changed view.
 */
package com.zt.wbus.listener;

public interface OnViewChangeListener {
    public void OnViewChange(int view);
}
