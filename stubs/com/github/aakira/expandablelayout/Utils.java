// Stand-in for the expandable layout library's interpolator table: a number picks a platform
// interpolator.
package com.github.aakira.expandablelayout;

import android.animation.TimeInterpolator;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AnticipateInterpolator;
import android.view.animation.AnticipateOvershootInterpolator;
import android.view.animation.BounceInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.LinearInterpolator;
import android.view.animation.OvershootInterpolator;

public class Utils {
    /** 0 accelerate-decelerate, 1 accelerate, 2 decelerate, 3 anticipate, 4 anticipate-overshoot,
     * 5 bounce, 6 overshoot, anything else linear. */
    public static TimeInterpolator createInterpolator(int type) {
        switch (type) {
            case 0: return new AccelerateDecelerateInterpolator();
            case 1: return new AccelerateInterpolator();
            case 2: return new DecelerateInterpolator();
            case 3: return new AnticipateInterpolator();
            case 4: return new AnticipateOvershootInterpolator();
            case 5: return new BounceInterpolator();
            case 6: return new OvershootInterpolator();
            default: return new LinearInterpolator();
        }
    }
}
