/*
 * Robolectric tests check the two flags on StickerView. With setLocked on, dispatchTouchEvent
 * returns false. With setKeepInBounds on, drawing moves a child back inside the layer. The @Before
 * method lays out a 200×100 layer holding one clickable 40×40 child, so touches and bounds have
 * real sizes.
 */
package com.obrilia.waterfallframes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import com.obrilia.waterfallframes.Sticker.StickerView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The sticker layer's flags, as the editors set them. */
@RunWith(RobolectricTestRunner.class)
public class StickerViewTest {
    private StickerView layer;
    private View sticker;

    @Before
    public void layerWithOneSticker() {
        layer = new StickerView(RuntimeEnvironment.getApplication());
        sticker = new View(RuntimeEnvironment.getApplication());
        sticker.setClickable(true);
        layer.addView(sticker, new FrameLayout.LayoutParams(40, 40));
        // Without measure and layout the child has zero size, so neither hit-testing nor bounds
        // checks would have anything to work on.
        layer.measure(View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.EXACTLY));
        layer.layout(0, 0, 200, 100);
    }

    @Test
    public void aLockedLayerTakesNoTouches() {
        // A tap at (10,10) lands on the clickable child, so the unlocked layer reports the event
        // handled.
        MotionEvent down = MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0);
        assertTrue(layer.dispatchTouchEvent(down));
        layer.setLocked(true);
        assertFalse(layer.dispatchTouchEvent(down));
    }

    @Test
    public void keptInBoundsAStickerStaysInsideTheLayer() {
        // At x=190 the child overhangs the right edge by 30 (190+40−200), and at y=−30 it sits
        // fully above the top edge.
        sticker.setX(190);
        sticker.setY(-30);
        layer.draw(new Canvas(Bitmap.createBitmap(200, 100, Bitmap.Config.ARGB_8888)));
        assertEquals(190f, sticker.getX(), 0.01);
        layer.setKeepInBounds(true);
        layer.draw(new Canvas(Bitmap.createBitmap(200, 100, Bitmap.Config.ARGB_8888)));
        // The child is clamped to 200−40=160 across and to 0 down; the first draw, with the flag
        // off, left it where it was.
        assertEquals(160f, sticker.getX(), 0.01);
        assertEquals(0f, sticker.getY(), 0.01);
    }
}
