package com.brilerel.XboxOneSteeringWheelController.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * Shows a vertical drag as a bar from the middle of the view, up or down by the drag; none at 0.
 */
public class VerticalSpeedBarView extends View {
    private final Paint paint = new Paint();
    private float speedBar = 0;

    public VerticalSpeedBarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(Color.rgb(129, 212, 250));
    }

    public void setSpeedBar(float dy) {
        speedBar = dy;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (speedBar == 0) {
            return;
        }
        float middle = getHeight() / 2f;
        float end = Math.max(0, Math.min(getHeight(), middle + speedBar));
        canvas.drawRect(0, Math.min(middle, end), getWidth(), Math.max(middle, end), paint);
    }
}
