package app.expand;

import android.animation.TimeInterpolator;

/**
 * Immutable settings for one animation entry: labels, list index, duration and interpolator.
 */
public class AnimConfig
{
    public final String title;
    public final int index;
    public final String subtitle;
    public final int duration;
    public final TimeInterpolator interpolator;

    public AnimConfig(String title, String subtitle, int i, int duration, TimeInterpolator interpolator)
    {
        this.title = title;
        this.index = i;
        this.subtitle = subtitle;
        this.duration = duration;
        this.interpolator = interpolator;
    }
}
