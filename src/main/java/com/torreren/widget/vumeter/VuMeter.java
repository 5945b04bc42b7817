/*
 * Draws a horizontal pill-shaped meter: an outline of two half-circle arcs joined by top and
 * bottom lines, and inside it a filled left cap, a right cap that slides right with the value, and
 * a bar joining the two. The constructor reads stroke size and colours, onSizeChanged computes all
 * geometry from the view size and current value, setValue moves the right cap and the bar, and
 * onDraw only paints the precomputed shapes.
 */
package com.torreren.widget.vumeter;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

import com.torreren.R;
import com.torreren.Styleables;

public class VuMeter extends View
{
    private Paint strokePaint;
    private Paint fillPaint;
    private RectF leftFill;
    private RectF rightFill;
    private RectF leftArc;
    private RectF rightArc;
    private RectF needle;
    private float[] topLines;
    private float[] bottomLines;
    
    /**
     * offset is the pixel distance of the right cap from the left cap; travel is that distance at
     * 100 percent.
     */
    private float offset = 0;
    private float startX;
    private float top;
    private float bottom;
    private float barHeight;
    private float travel;
    private float strokeWidth;
    private float halfHeight;
    private float strokeSize;
    private int strokeColor;
    private int fillColor;
    private int value;
    
    public VuMeter(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        
        TypedArray style = context.getTheme().obtainStyledAttributes(attrs, Styleables.Attrs.VuMeter, 0, 0);
        try
        {
            // Indices follow the order of Styleables.Attrs.VuMeter; the stroke size defaults to 2
            // pixels, and the colours fall back to the lookups in the two methods at the end.
            strokeSize = style.getDimension(0, 2);
            strokeColor = style.getColor(1, getDefaultStrokeColor());
            fillColor = style.getColor(2, getDefaultFillColor());
        }
        finally
        {
            style.recycle();
        }
        
        initPaints();
    }
    
    public void initPaints()
    {
        strokeWidth = strokeSize;
        strokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        strokePaint.setColor(strokeColor);
        strokePaint.setStyle(Paint.Style.STROKE);
        strokePaint.setStrokeWidth(strokeWidth);
        
        fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        fillPaint.setColor(fillColor);
        fillPaint.setStyle(Paint.Style.FILL);
    }
    
    // value is a percentage of the available travel
    public void setValue(int newValue)
    {
        // Rects are rebuilt only on change. Before the first onSizeChanged travel is 0, so offset
        // stays 0 until onSizeChanged computes it from the value.
        if(this.value != newValue)
        {
            value = newValue;
            // Values outside 0 to 100 are not clamped, so 150 puts the right cap half a travel
            // beyond the end of the outline.
            offset = ((float)travel / 100) * newValue;
            rightFill = new RectF(startX + offset, top, startX + offset + barHeight, bottom);
            // The bar starts one pixel left of the left cap's centre and ends one pixel past the
            // right cap's centre, spanning the gap between the caps.
            needle = new RectF(startX + halfHeight - 1, top, startX + offset + halfHeight + 1, bottom);
            invalidate();
        }
    }
    
    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh)
    {
        super.onSizeChanged(w, h, oldw, oldh);
        // With w 200, h 40, no padding and stroke 2: availableWidth is 197, pl and pt are 1, pr is
        // 198 and pb is 38, so each arc box is 37 pixels square.
        float availableWidth = w - getPaddingLeft() - getPaddingRight() - strokeWidth - (strokeWidth / 2f);
        float pl = getPaddingLeft() + (strokeWidth / 2);
        float pt = getPaddingTop() + (strokeWidth / 2);
        float pr = w - getPaddingRight() - strokeWidth;
        float pb = h - getPaddingBottom() - strokeWidth;
        float arcWidth = pb - pt;
        float arcRadius = arcWidth / 2;
    
        leftArc = new RectF(pl, pt, pl + arcWidth, pb);
        rightArc = new RectF(pr - arcWidth, pt, pr, pb);
        // Each array holds one segment for drawLines, and its ends reach one pixel into the arcs
        // so no gap shows where line and arc meet.
        topLines = new float[] { pl + arcRadius - 1, pt, pr - arcRadius + 1, pt };
        bottomLines = new float[] { pl + arcRadius - 1, pb, pr - arcRadius + 1, pb };
    
        // The fill sits inside the outline, inset by one and a half stroke widths
        startX = pl + (strokeWidth * 3) / 2;
        top = pt + (strokeWidth * 3) / 2;
        bottom = pb + (-strokeWidth * 3) / 2;
        barHeight = bottom - top;
        halfHeight = barHeight / 2;
    
        // Continuing the example: startX and top are 4, bottom is 35 and barHeight is 31, so
        // travel is 197 - 6 - 31 = 160, and value 50 gives offset 80 and a right cap from 84 to
        // 115.
        travel = availableWidth - (strokeWidth * 3) - barHeight;
    
        leftFill = new RectF(startX, top, startX + barHeight, bottom);
        // The current value is applied again here, which places a value set before layout at its
        // correct position.
        offset = (travel / 100) * value;
        rightFill = new RectF(startX + offset, top, startX + offset + barHeight, bottom);
        needle = new RectF(startX + halfHeight - 1, top, startX + offset + halfHeight + 1, bottom);
    }
    
    @Override
    protected void onDraw(Canvas canvas)
    {
        super.onDraw(canvas);
        
        // Android angles start at 3 o'clock and run clockwise, so starting at 90 and sweeping 180
        // traces the left half, and starting at 270 traces the right half.
        canvas.drawArc(leftArc, 90, 180, false, strokePaint);
        canvas.drawArc(rightArc, 270, 180, false, strokePaint);
        canvas.drawLines(topLines, strokePaint);
        canvas.drawLines(bottomLines, strokePaint);
    
        // With FILL style and useCenter false, each arc closes along its chord into a filled
        // half-disc.
        canvas.drawArc(leftFill, 90, 180, false, fillPaint);
        canvas.drawArc(rightFill, 270, 180, false, fillPaint);
        canvas.drawRect(needle, fillPaint);
    }
    
    private int getDefaultStrokeColor()
    {
        TypedValue typedValue = new TypedValue();
        // getColor returns 0 when colorPrimary does not resolve to a colour.
        TypedArray a = getContext().obtainStyledAttributes(typedValue.data, new int[] { R.attr.colorPrimary });
        int color = a.getColor(0, 0);
        a.recycle();
        return color;
    }
    
    private int getDefaultFillColor()
    {
        TypedValue typedValue = new TypedValue();
        TypedArray a = getContext().obtainStyledAttributes(typedValue.data, new int[]{ R.attr.colorAccent });
        int color = a.getColor(0, 0);
        a.recycle();
        return color;
    }
}
