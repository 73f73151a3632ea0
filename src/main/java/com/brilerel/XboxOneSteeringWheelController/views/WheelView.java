package com.brilerel.XboxOneSteeringWheelController.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * A plain steering wheel, a rim with a spoke to its top, turned by the phone's roll.
 */
public class WheelView extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(Color.WHITE);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(8 * getResources().getDisplayMetrics().density);
    }

    /** A positive roll turns the wheel to the left. */
    public void setAttitude(float pitch, float roll) {
        setRotation(-roll);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float centerX = getWidth() / 2f;
        float centerY = getHeight() / 2f;
        float radius = Math.min(centerX, centerY) - paint.getStrokeWidth();
        canvas.drawCircle(centerX, centerY, radius, paint);
        canvas.drawLine(centerX, centerY, centerX, centerY - radius, paint);
    }
}
