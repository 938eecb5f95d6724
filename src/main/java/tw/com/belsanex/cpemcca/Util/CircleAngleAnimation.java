package tw.com.belsanex.cpemcca.Util;

import android.view.animation.Animation;
import android.view.animation.Transformation;

/**
 * Grows the ring of a CircleAnimeView from empty to the given angle over the animation's duration.
 * Each startAnimation begins again from an empty ring.
 */
public class CircleAngleAnimation extends Animation {

    private CircleAnimeView circle;
    private float angle;

    public CircleAngleAnimation(CircleAnimeView circle, int angle) {
        this.circle = circle;
        this.angle = angle;
    }

    @Override
    protected void applyTransformation(float interpolatedTime, Transformation t) {
        circle.setAngle(angle * interpolatedTime);
    }
}
