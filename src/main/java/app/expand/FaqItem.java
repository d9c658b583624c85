/*
 * Holds, unchanged after construction, the values for one expandable entry: the title and subtitle
 * text, the two colour resource ids, and the interpolator for the expand animation.
 */
package app.expand;

import android.animation.TimeInterpolator;

/**
 * Immutable settings for one expandable entry: labels, header and content colour resources and the
 * expand interpolator.
 */
public class FaqItem
{
    public final String title;
    public final int headerColorRes;
    public final String subtitle;
    public final int answerColorRes;
    public final TimeInterpolator interpolator;

    /**
     * The arguments come in a different order from the fields: both strings first, then the header
     * and answer colours.
     */
    public FaqItem(String title, String subtitle, int headerColorRes, int answerColorRes, TimeInterpolator interpolator)
    {
        this.title = title;
        this.headerColorRes = headerColorRes;
        this.subtitle = subtitle;
        this.answerColorRes = answerColorRes;
        this.interpolator = interpolator;
    }
}
