/*
 * Drags a view with the finger: on a press it records the view's offset from the finger's raw
 * screen position, and on each move it puts the view at the finger plus that offset, so the
 * grabbed point stays under the finger.
 */
package com.obrilia.waterfallframes;

import android.view.MotionEvent;
import android.view.View;

/**
 * Moves the touched view with the finger.
 */
public class DragTouchListener implements View.OnTouchListener {
    private float offsetX;
    private float offsetY;

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Raw coordinates are screen-based and do not shift as the view moves; for
                // example, a view at x 100 pressed at raw x 130 gives an offset of -30.
                offsetX = view.getX() - event.getRawX();
                offsetY = view.getY() - event.getRawY();
                break;
            case MotionEvent.ACTION_MOVE:
                view.setX(event.getRawX() + offsetX);
                view.setY(event.getRawY() + offsetY);
                break;
            default:
                break;
        }
        // Returning true for every action claims the gesture, so its later moves keep reaching
        // this listener.
        return true;
    }
}
