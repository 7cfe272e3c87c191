/*
 * Stand-in for at.grabner.circleprogress.CircleProgressView of the grabner CircleProgressView
 * library, which no registry serves: a ring that fills to a value out of 100, or spins as an
 * endless arc until stopped. Only the members the app calls.
 */
package at.grabner.circleprogress;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

public class CircleProgressView extends View {

    private static final float MAX_VALUE = 100f;
    private static final float SPIN_ARC = 90f;
    private static final float SPIN_STEP = 10f;

    private final Paint rimPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint barPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF bounds = new RectF();
    private float value;
    private boolean spinning;
    private float spinAngle;

    /**
     * The stub takes no styling from XML. The library's attributes, such as bar and rim colour,
     * widths and maximum value, are ignored, and the maximum is fixed at 100.
     */
    public CircleProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
        float stroke = 4 * getResources().getDisplayMetrics().density;
        rimPaint.setStyle(Paint.Style.STROKE);
        rimPaint.setStrokeWidth(stroke);
        rimPaint.setColor(Color.parseColor("#CFD8DC"));
        barPaint.setStyle(Paint.Style.STROKE);
        barPaint.setStrokeWidth(stroke);
        barPaint.setColor(Color.parseColor("#1E88E5"));
    }

    public void setValue(float value) {
        this.value = Math.max(0, Math.min(MAX_VALUE, value));
        spinning = false;
        invalidate();
    }

    public void spin() {
        spinning = true;
        invalidate();
    }

    public void stopSpinning() {
        spinning = false;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float inset = rimPaint.getStrokeWidth();
        bounds.set(inset, inset, getWidth() - inset, getHeight() - inset);
        canvas.drawArc(bounds, 0, 360, false, rimPaint);
        if (spinning) {
            canvas.drawArc(bounds, spinAngle - 90, SPIN_ARC, false, barPaint);
            spinAngle = (spinAngle + SPIN_STEP) % 360;
            postInvalidateOnAnimation();
        } else {
            canvas.drawArc(bounds, -90, 360 * value / MAX_VALUE, false, barPaint);
        }
    }
}
