// Stand-in for the expandable layout library's listener: told when the layout starts to collapse
// (onPreClose) or to expand (onPreOpen). Both do nothing unless overridden.
package com.github.aakira.expandablelayout;

public class ExpandableLayoutListenerAdapter {
    public void onPreClose() {
    }

    public void onPreOpen() {
    }
}
