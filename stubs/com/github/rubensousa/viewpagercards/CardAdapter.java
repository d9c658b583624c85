// Stand-in for the card pager library's adapter contract: what ShadowTransformer needs from both
// pager adapters (the card of a page and the resting elevation of the cards).
package com.github.rubensousa.viewpagercards;

import androidx.cardview.widget.CardView;

public interface CardAdapter {

    float getBaseElevation();

    CardView getCardViewAt(int position);

    int getCount();
}
