/*
 * Draws a filled rectangle, green when on and grey when off, labelled ON or OFF in white.
 */
package com.github.angads25.toggle.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;

import com.github.angads25.toggle.model.ToggleableView;

/**
 * Stand-in for the toggle library's switch (not served by Maven Central): a green "ON" or a grey
 * "OFF" box.
 */
public class LabeledSwitch extends ToggleableView {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public LabeledSwitch(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setTextSize(14 * getResources().getDisplayMetrics().density);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        paint.setColor(isOn() ? Color.rgb(46, 125, 50) : Color.rgb(97, 97, 97));
        canvas.drawRect(0, 0, getWidth(), getHeight(), paint);
        paint.setColor(Color.WHITE);
        canvas.drawText(isOn() ? "ON" : "OFF", getWidth() / 2f, getHeight() / 2f + paint.getTextSize() / 3, paint);
    }
}
