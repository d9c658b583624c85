/*
 * Holds one expanded/collapsed flag per FAQ row and drives the rows of a RecyclerView.
 * onBindViewHolder fills each row from its FaqItem and restores the answer panel and the arrow
 * from expandState. It then gives the row an ExpandCallback and an ExpandClickListener, each built
 * with this adapter, so they can reach expandState, the data and createRotateAnimator.
 */
package com.evmetec.wxhfds.ui.expand;

import android.animation.ObjectAnimator;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.evmetec.wxhfds.R;

import java.util.List;

import app.expand.FaqItem;
import com.github.aakira.expandablelayout.ExpandableLinearLayout;

import app.expand.ExpandCallback;
import app.expand.ExpandClickListener;

/**
 * Expandable FAQ rows: a tap on the header row opens or closes the answer below it, and the arrow
 * turns with it. expandState keeps each row's state across rebinding.
 */
public class FaqAdapter extends RecyclerView.Adapter<FaqAdapter.ViewHolder> {

    public final List<FaqItem> data;
    /**
     * Keyed by adapter position, not by item, so the flags stay with positions if the list is
     * reordered; a missing key reads as false.
     */
    public final SparseBooleanArray expandState = new SparseBooleanArray();

    public FaqAdapter(List<FaqItem> data) {
        this.data = data;
        // Every row starts collapsed; a row added to data later has no entry and so also reads as
        // collapsed.
        for (int i = 0; i < data.size(); i++) {
            expandState.append(i, false);
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_expand_faq, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        FaqItem item = data.get(position);
        // Keeps this holder out of the recycle pool, so its expandable layout and listeners are
        // never handed to another position.
        holder.setIsRecyclable(false);
        holder.textView.setText(item.title);
        holder.subtitleView.setText(item.subtitle);
        holder.buttonLayout.setBackgroundColor(ContextCompat.getColor(holder.itemView.getContext(), item.headerColorRes));
        holder.expandableLayout.setBackgroundColor(ContextCompat.getColor(holder.itemView.getContext(), item.answerColorRes));
        holder.expandableLayout.setInterpolator(item.interpolator);
        holder.expandableLayout.setExpanded(expandState.get(position));
        holder.expandableLayout.setListener(new ExpandCallback(this, holder, position));
        // Sets the arrow straight to its resting angle without animation: 180 degrees for an open
        // row, 0 for a closed one.
        holder.arrowView.setRotation(expandState.get(position) ? 180f : 0f);
        holder.buttonLayout.setOnClickListener(new ExpandClickListener(this, holder));
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    /**
     * Animates the view's "rotation" property from one angle to the other in 300 ms at constant
     * speed; for example 0 to 180 turns the arrow upside down.
     */
    public ObjectAnimator createRotateAnimator(View target, float from, float to) {
        ObjectAnimator animator = ObjectAnimator.ofFloat(target, "rotation", from, to);
        animator.setDuration(300);
        animator.setInterpolator(new LinearInterpolator());
        return animator;
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        public TextView textView, subtitleView;
        public RelativeLayout buttonLayout;
        public View arrowView;
        public ExpandableLinearLayout expandableLayout;

        public ViewHolder(View itemView) {
            super(itemView);
            textView = itemView.findViewById(R.id.faq_title);
            subtitleView = itemView.findViewById(R.id.faq_answer);
            buttonLayout = itemView.findViewById(R.id.faq_header);
            arrowView = itemView.findViewById(R.id.faq_arrow);
            expandableLayout = itemView.findViewById(R.id.faq_expandable);
        }
    }
}
