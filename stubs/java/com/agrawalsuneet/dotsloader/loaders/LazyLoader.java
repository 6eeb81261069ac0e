/*
 * Stand-in for the LazyLoader view of the dotsloader library, which no reachable registry serves.
 * Only what the app calls: the constructors; the rest is View's.
 */
package com.agrawalsuneet.dotsloader.loaders;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.View;

/**
 * Three dots in a row; one after the other is lifted while the view shows.
 */
public class LazyLoader extends View {

    private static final long STEP_MILLIS = 300;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public LazyLoader(Context context) {
        this(context, null);
    }

    public LazyLoader(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(Color.WHITE);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float radius = Math.min(getWidth() / 8f, getHeight() / 4f);
        int lifted = (int) (SystemClock.uptimeMillis() / STEP_MILLIS % 3);
        for (int i = 0; i < 3; i++) {
            float lift = i == lifted ? radius : 0;
            canvas.drawCircle(getWidth() * (2 * i + 1) / 6f, getHeight() / 2f - lift, radius, paint);
        }
        postInvalidateDelayed(STEP_MILLIS);
    }
}
