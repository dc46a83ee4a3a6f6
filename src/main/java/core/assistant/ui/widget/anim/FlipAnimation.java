package core.assistant.ui.widget.anim;

import android.graphics.Camera;
import android.graphics.Matrix;
import android.view.animation.Animation;
import android.view.animation.Transformation;

/**
 * A fragment transition that flips the screen like a card around its centre line. The leaving view
 * turns away during the first half of the duration (0 to 90 degrees, then hidden) and the entering
 * view turns in during the second half (90 to 0 degrees, hidden before). {@code direction} is the
 * way the near edge moves: UP and DOWN turn around the horizontal axis, LEFT and RIGHT around the
 * vertical one.
 */
public class FlipAnimation extends Animation {

    public static final int UP = 1;
    public static final int DOWN = 2;
    public static final int LEFT = 3;
    public static final int RIGHT = 4;

    private final int direction;
    private final boolean enter;
    private final Camera camera = new Camera();
    private float centerX;
    private float centerY;

    protected FlipAnimation(int direction, boolean enter) {
        this.direction = direction;
        this.enter = enter;
    }

    /**
     * @param direction UP, DOWN, LEFT or RIGHT
     * @param enter     true for the view coming in, false for the one going out
     * @param duration  in milliseconds, for both halves together
     */
    public static FlipAnimation create(int direction, boolean enter, long duration) {
        FlipAnimation animation = new FlipAnimation(direction, enter);
        animation.setDuration(duration);
        return animation;
    }

    @Override
    public void initialize(int width, int height, int parentWidth, int parentHeight) {
        super.initialize(width, height, parentWidth, parentHeight);
        centerX = width / 2f;
        centerY = height / 2f;
    }

    @Override
    protected void applyTransformation(float interpolatedTime, Transformation t) {
        float half;
        if (enter) {
            if (interpolatedTime < 0.5f) {
                t.setAlpha(0f);
                return;
            }
            half = 1f - (interpolatedTime - 0.5f) * 2f;   // 1 -> 0: from edge-on to flat
        } else {
            if (interpolatedTime >= 0.5f) {
                t.setAlpha(0f);
                return;
            }
            half = interpolatedTime * 2f;                 // 0 -> 1: from flat to edge-on
        }
        // the leaving view turns one way, the entering one comes from the other side
        float degrees = 90f * half * (enter ? -1f : 1f);
        Matrix matrix = t.getMatrix();
        camera.save();
        switch (direction) {
            case UP:
                camera.rotateX(degrees);
                break;
            case DOWN:
                camera.rotateX(-degrees);
                break;
            case LEFT:
                camera.rotateY(-degrees);
                break;
            case RIGHT:
            default:
                camera.rotateY(degrees);
                break;
        }
        camera.getMatrix(matrix);
        camera.restore();
        matrix.preTranslate(-centerX, -centerY);
        matrix.postTranslate(centerX, centerY);
    }
}
