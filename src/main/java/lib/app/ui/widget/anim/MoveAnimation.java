package lib.app.ui.widget.anim;

import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Transformation;

/**
 * A fragment transition that moves the view by its own width or height. Entering, the view comes
 * in moving towards {@code direction} (UP: from below, DOWN: from above, LEFT: from the right,
 * RIGHT: from the left); leaving, it goes out moving towards {@code direction}.
 */
public class MoveAnimation extends Animation {

    public static final int UP = 1;
    public static final int DOWN = 2;
    public static final int LEFT = 3;
    public static final int RIGHT = 4;

    private final int direction;
    private final boolean enter;
    private int width;
    private int height;

    protected MoveAnimation(int direction, boolean enter) {
        this.direction = direction;
        this.enter = enter;
        setInterpolator(enter ? new DecelerateInterpolator() : new AccelerateInterpolator());
    }

    /**
     * @param direction UP, DOWN, LEFT or RIGHT: the way the view moves
     * @param enter     true for the view coming in, false for the one going out
     * @param duration  in milliseconds
     */
    public static MoveAnimation create(int direction, boolean enter, long duration) {
        MoveAnimation animation = new MoveAnimation(direction, enter);
        animation.setDuration(duration);
        return animation;
    }

    @Override
    public void initialize(int width, int height, int parentWidth, int parentHeight) {
        super.initialize(width, height, parentWidth, parentHeight);
        this.width = width;
        this.height = height;
    }

    @Override
    protected void applyTransformation(float interpolatedTime, Transformation t) {
        // share of the view's size still to travel (entering) or already travelled (leaving)
        float away = enter ? 1f - interpolatedTime : interpolatedTime;
        // entering the view starts on the side opposite to the direction, leaving it ends on that side
        float sign = enter ? 1f : -1f;
        float dx = 0f;
        float dy = 0f;
        switch (direction) {
            case UP:
                dy = sign * away * height;
                break;
            case DOWN:
                dy = -sign * away * height;
                break;
            case LEFT:
                dx = sign * away * width;
                break;
            case RIGHT:
                dx = -sign * away * width;
                break;
            default:
                break;
        }
        t.getMatrix().setTranslate(dx, dy);
    }
}
