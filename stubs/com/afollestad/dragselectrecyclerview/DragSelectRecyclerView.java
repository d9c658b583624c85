// Stand-in for the drag-select list library's DragSelectRecyclerView: the screens use it as a plain
// RecyclerView grid (selection is kept by their adapters).
package com.afollestad.dragselectrecyclerview;

import android.content.Context;
import android.util.AttributeSet;

import androidx.recyclerview.widget.RecyclerView;

public class DragSelectRecyclerView extends RecyclerView {
    public DragSelectRecyclerView(Context context) {
        super(context);
    }

    public DragSelectRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DragSelectRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
