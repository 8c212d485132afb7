package com.obrilia.waterfallframes.Sticker;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

/**
 * The sticker layer over the picture; its children are the stickers. Locked, it takes no touches;
 * keeping in bounds holds each sticker inside the layer; with controls shown, an outline marks
 * each sticker (hidden before a save, so none is drawn into the picture).
 */
public class StickerView extends FrameLayout {
    private boolean locked;
    private boolean keepInBounds;
    private boolean controlsVisible;
    private final Paint outlinePaint = new Paint();

    public StickerView(Context context) {
        this(context, null);
    }

    public StickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        outlinePaint.setStyle(Paint.Style.STROKE);
        outlinePaint.setStrokeWidth(3);
        outlinePaint.setColor(Color.WHITE);
    }

    public void setLocked(boolean locked) {
        this.locked = locked;
    }

    public void setKeepInBounds(boolean keepInBounds) {
        this.keepInBounds = keepInBounds;
        invalidate();
    }

    public void setControlsVisible(boolean controlsVisible) {
        this.controlsVisible = controlsVisible;
        invalidate();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        return !locked && super.dispatchTouchEvent(event);
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        for (int i = 0; keepInBounds && i < getChildCount(); i++) {
            View sticker = getChildAt(i);
            sticker.setX(Math.max(0, Math.min(sticker.getX(), getWidth() - sticker.getWidth())));
            sticker.setY(Math.max(0, Math.min(sticker.getY(), getHeight() - sticker.getHeight())));
        }
        super.dispatchDraw(canvas);
        for (int i = 0; controlsVisible && i < getChildCount(); i++) {
            View sticker = getChildAt(i);
            canvas.drawRect(sticker.getX(), sticker.getY(), sticker.getX() + sticker.getWidth(), sticker.getY() + sticker.getHeight(), outlinePaint);
        }
    }
}
