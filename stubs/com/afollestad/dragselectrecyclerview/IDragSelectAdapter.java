// Stand-in for the drag-select list's adapter interface: whether a position may be selected, and
// marking or unmarking one position.
package com.afollestad.dragselectrecyclerview;

public interface IDragSelectAdapter {
    boolean isIndexSelectable(int index);

    void setSelected(int index, boolean selected);
}
