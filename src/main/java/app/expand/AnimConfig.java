package app.expand;

import android.animation.TimeInterpolator;

/**
 * Immutable settings for one expandable entry: labels, header and content colour resources and the
 * expand interpolator.
 */
public class AnimConfig
{
    public final String title;
    public final int colorId1;
    public final String subtitle;
    public final int colorId2;
    public final TimeInterpolator interpolator;

    public AnimConfig(String title, String subtitle, int colorId1, int colorId2, TimeInterpolator interpolator)
    {
        this.title = title;
        this.colorId1 = colorId1;
        this.subtitle = subtitle;
        this.colorId2 = colorId2;
        this.interpolator = interpolator;
    }
}
