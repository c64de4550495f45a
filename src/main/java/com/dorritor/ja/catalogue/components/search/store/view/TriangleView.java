/*
 * Draws a filled, anti-aliased triangle in a translucent background colour, with its apex at the
 * top centre and its base along the bottom edge. Its size comes from the layout parameters rather
 * than from the measured size.
 */
package com.dorritor.ja.catalogue.components.search.store.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.content.ContextCompat;

import com.dorritor.es.catalogue.R;

public class TriangleView extends View {
    private final Paint paint = new Paint();
    private final Path path = new Path();

    public TriangleView(Context context) {
        super(context);
    }

    public TriangleView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
    }

    public TriangleView(Context context, AttributeSet attributeSet, int i) {
        super(context, attributeSet, i);
    }

    public TriangleView(Context context, AttributeSet attributeSet, int i, int i2) {
        super(context, attributeSet, i, i2);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Paint colour, style and anti-aliasing are set again on every draw, with the colour read
        // from resources through ContextCompat.
        paint.setColor(ContextCompat.getColor(getContext(), R.color.background_translucent));
        paint.setStyle(Paint.Style.FILL);
        paint.setAntiAlias(true);
        ViewGroup.LayoutParams layoutParams = getLayoutParams();
        // Example: with layout width 40 and height 20 the path runs (0,20) to (20,0) to (40,20)
        // and back to (0,20). The width is halved with integer division, so a width of 41 also
        // puts the apex at x = 20.
        path.moveTo(0.0f, (float) layoutParams.height);
        path.lineTo((float) (layoutParams.width / 2), 0.0f);
        path.lineTo((float) layoutParams.width, (float) layoutParams.height);
        path.lineTo(0.0f, (float) layoutParams.height);
        canvas.drawPath(path, paint);
    }
}
