/*
 * Stand-in for the pinch-to-zoom library's ImageMatrixTouchHandler, which no registry serves.
 */
package com.bogdwellers.pinchtozoom;

import android.content.Context;
import android.graphics.Matrix;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

/**
 * A pinch scales the touched ImageView's matrix about the fingers' midpoint; a one-finger drag
 * moves it.
 */
public class ImageMatrixTouchHandler implements View.OnTouchListener {

    private float lastX, lastY, lastSpan;

    public ImageMatrixTouchHandler(Context context) {
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        ImageView imageView = (ImageView) view;
        boolean pinch = event.getPointerCount() > 1;
        float x = pinch ? (event.getX(0) + event.getX(1)) / 2 : event.getX();
        float y = pinch ? (event.getY(0) + event.getY(1)) / 2 : event.getY();
        float span = pinch ? (float) Math.hypot(event.getX(0) - event.getX(1), event.getY(0) - event.getY(1)) : 0;
        if (event.getActionMasked() == MotionEvent.ACTION_POINTER_UP && event.getPointerCount() == 2) {
            // The drag goes on from the finger that stays.
            int stays = 1 - event.getActionIndex();
            x = event.getX(stays);
            y = event.getY(stays);
            span = 0;
        }
        if (event.getActionMasked() == MotionEvent.ACTION_MOVE) {
            imageView.setScaleType(ImageView.ScaleType.MATRIX);
            Matrix matrix = new Matrix(imageView.getImageMatrix());
            matrix.postTranslate(x - lastX, y - lastY);
            if (pinch && lastSpan > 0) {
                matrix.postScale(span / lastSpan, span / lastSpan, x, y);
            }
            imageView.setImageMatrix(matrix);
        }
        lastX = x;
        lastY = y;
        lastSpan = span;
        return true;
    }
}
