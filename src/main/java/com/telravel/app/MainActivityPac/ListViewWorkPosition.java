/*
 * Declares three no-argument callbacks for saving, scrolling to and restoring a list view's
 * position.
 */
package com.telravel.app.MainActivityPac;

public interface ListViewWorkPosition {
    void savePositionListView();
    void scrollPositionListView();
    void restorePositionListView();
}
