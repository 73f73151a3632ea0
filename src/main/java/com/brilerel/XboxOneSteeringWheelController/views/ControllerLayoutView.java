/*
 * A view that paints a list of button rectangles, supplied through init, onto its canvas with one
 * shared Paint. That Paint starts with a transparent color, so by default the rectangles mark
 * areas without drawing anything visible. The public string constants name JSON fields for button
 * bounds, sizes, names, key codes and screen metadata.
 */
package com.brilerel.XboxOneSteeringWheelController.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;

public class ControllerLayoutView extends View {
    public static final String FIELD_NAME_RECT_START_X = "rectStartX";
    public static final String FIELD_NAME_RECT_START_Y = "rectStartY";
    public static final String FIELD_NAME_RECT_END_X = "rectEndX";
    public static final String FIELD_NAME_RECT_END_Y = "rectEndY";
    public static final String FIELD_NAME_WIDTH_DP = "w";
    public static final String FIELD_NAME_HEIGHT_DP = "h";
    public static final String FIELD_NAME_NAME = "name";
    public static final String FIELD_NAME_KEY_CODE = "keyCode";
    public static final String JSON_BUTTONS_TITLE = "rButtons";
    public static final String JSON_SCREEN_SIZE_TITLE = "screenSizeDP";
    public static final String JSON_META_DATA_TITLE = "metaData";
    public static final String JSON_CHANGE_TO_DP = "changeToDP";
    /**
     * A fully transparent fill, so rectangles drawn with it leave the view see-through.
     */
    public static final  int DEFAULT_COLOR = Color.TRANSPARENT;
    public static final  String RAW = "raw";

    private Paint mPaint;

    private ArrayList<Rect> controllerRectButtons;

    public ControllerLayoutView(Context context) {
        this(context, null);
    }
    public ControllerLayoutView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mPaint = new Paint();
        mPaint.setColor(DEFAULT_COLOR);
    }

    /**
     * Must be called before the first draw, since controllerRectButtons starts null and
     * drawButtons iterates it.
     */
    public void init(final ArrayList<Rect> rectArrayList) {
        // Copies into a new list, so later adds or removes on the caller's list do not change what
        // is drawn; the Rect objects themselves are shared.
        controllerRectButtons = new ArrayList<>(rectArrayList);
        // Requests a redraw so the new rectangles appear without waiting for another layout pass.
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The save/restore pair keeps any canvas state change made while drawing from leaking into
        // later drawing on the same canvas.
        canvas.save();
        drawButtons(canvas);
        canvas.restore();
        canvas.getClipBounds();
    }



    private void drawButtons(Canvas canvas) {
        for(Rect screenRect : controllerRectButtons) {
            canvas.drawRect(screenRect, mPaint);
        }
    }
}
