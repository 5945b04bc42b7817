/*
 * Draws a horizontal level bar from four drawables stacked on top of the view's own text: a
 * full-width background, a progress fill, and a red and a green marker fill. Each level is an
 * integer percentage of the width. The plain setters resize their drawable at once. The smart
 * setters animate toward a target by having an ObjectAnimator call those setters, or set the value
 * directly before Honeycomb. onSizeChanged records the size that every setter scales by, so bounds
 * set before the first layout use a width of zero.
 */
package com.torreren.widget.audiobar;

import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.AttributeSet;
import android.view.animation.LinearInterpolator;
import android.widget.TextView;

import com.torreren.R;

public class AudioBar extends TextView
{
	private int height;
	private int width;
	/**
	 * Percentage of the width filled; setRealProgress never stores less than 5.
	 */
	private int realProgress = 5;

    /**
     * Marker percentages; any value below 4 is stored as 0, anything else as given.
     */
    private int redPoint;
    private int greenPoint;
	
	/**
	 * Drawables start with empty bounds, so each stays invisible until onSizeChanged or its setter
	 * sizes it.
	 */
	private Drawable backgroundDrawable = getResources().getDrawable(R.drawable.ab_background);
	private Drawable progressDrawable = getResources().getDrawable(R.drawable.ab_progress);
    private Drawable redSpotDrawable = getResources().getDrawable(R.drawable.ab_red_spot);
    private Drawable greenSpotDrawable = getResources().getDrawable(R.drawable.ab_green_spot);

    /**
     * Created on the first smart call for its property and reused for every later call.
     */
    private ObjectAnimator progressAnimator;
    private ObjectAnimator redPointAnimator;
    private ObjectAnimator greenPointAnimator;

    public AudioBar(Context context)
    {
        super(context);
    }
    public AudioBar(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }
    public AudioBar(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
    }
    
    /**
     * Also the setter the animator finds for property RealProgress. With width 300 and progress
     * 40, 300/100*40 gives a 120 px fill; an input of 2 is raised to 5 and gives 15 px.
     */
    public void setRealProgress(int progress)
    {
        if (progress < 5) {
        	realProgress = 5;
        } else {
        	realProgress = progress;	
        }
        // The parameter is reused to hold the fill width in pixels, scaled from the clamped value.
        progress = (int)(((float)width / 100) * realProgress);
        progressDrawable.setBounds(0, 0, progress, height);
        progressDrawable.invalidateSelf();
    
        invalidate();
    }
    
    /**
     * Only an end value is given, so the animator reads its start from getRealProgress and steps
     * through setRealProgress.
     */
    @SuppressLint("NewApi")
    public void setSmartProgress(int newProgress)
    {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
        {
            if (progressAnimator == null)
            {
                progressAnimator = ObjectAnimator.ofInt(this, "RealProgress", newProgress);
                progressAnimator.setInterpolator(new LinearInterpolator());
            } else {
                // Cancelling first makes the restart begin from the bar's current value, not
                // finish the old run.
                if (progressAnimator.isRunning()) {
                	progressAnimator.cancel();
                }
            }
            // Rising moves take 50 ms and falling ones 200 ms; the compare uses the clamped value,
            // so any target of 5 or less counts as falling.
            if (newProgress > this.realProgress) {
            	progressAnimator.setDuration( 50);
            } else {
            	progressAnimator.setDuration(200);
            }
            progressAnimator.setIntValues(newProgress);
            progressAnimator.start();
        } else {
            // No ObjectAnimator here, so the bar jumps straight to the target.
            setRealProgress(newProgress);
        }
    }
    
    public int getRealProgress()
    {
        return realProgress;
    }

    /**
     * Low values are dropped, not raised: under 4 gives a zero-width fill, while with width 300 a
     * value of 50 gives 150 px.
     */
    public void setRedPoint(int value)
    {
        int center = (int)(((float)width / 100) * value);
        if (value < 4) {
            redPoint = 0;		
            redSpotDrawable.setBounds(0, 0, 0, height);
        } else {
            redPoint = value;
            redSpotDrawable.setBounds(0, 0, center, height);
        }
        redSpotDrawable.invalidateSelf();

        invalidate();
    }

    /**
     * Same scheme as setSmartProgress for property RedPoint, but falling moves take 100 ms.
     */
    @SuppressLint("NewApi")
    public void setSmartRedPoint(int newValue)
    {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
        {
            if (redPointAnimator == null)
            {
                redPointAnimator = ObjectAnimator.ofInt(this, "RedPoint", newValue);
                redPointAnimator.setInterpolator(new LinearInterpolator());
            } else {
                if (redPointAnimator.isRunning()) {
                	redPointAnimator.cancel();
                }
            }
            if (newValue > redPoint) {
            	redPointAnimator.setDuration( 50);
            } else {
            	redPointAnimator.setDuration(100);
            }
            redPointAnimator.setIntValues(newValue);
            redPointAnimator.start();
        } else {
        	setRedPoint(newValue);
        }
    }

    public int getRedPoint()
    {
        return redPoint;
    }

    /**
     * Same scaling and cutoff of 4 as setRedPoint, for the green marker.
     */
    public void setGreenPoint(int value)
    {
        int center = (int)(((float)width / 100) * value);
        if (value < 4) {
            greenPoint = 0;		
            greenSpotDrawable.setBounds(0, 0, 0, height);
        } else {
            greenPoint = value;
            greenSpotDrawable.setBounds(0, 0, center, height);
        }
        greenSpotDrawable.invalidateSelf();

        invalidate();
    }

    /**
     * Same scheme as setSmartRedPoint, for property GreenPoint.
     */
    @SuppressLint("NewApi")
    public void setSmartGreenPoint(int newValue)
    {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
        {
            if (greenPointAnimator == null)
            {
                greenPointAnimator = ObjectAnimator.ofInt(this, "GreenPoint", newValue);
                greenPointAnimator.setInterpolator(new LinearInterpolator());
            } else {
                if (greenPointAnimator.isRunning()) {
                	greenPointAnimator.cancel();
                }
            }
            if (newValue > greenPoint) {
            	greenPointAnimator.setDuration( 50);
            } else {
            	greenPointAnimator.setDuration(100);
            }
            greenPointAnimator.setIntValues(newValue);
            greenPointAnimator.start();
        } else {
        	setGreenPoint(newValue);
        }
    }

    public int getGreenPoint()
    {
        return greenPoint;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
    {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
    
    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh)
    {
        super.onSizeChanged(w, h, oldw, oldh);
        
        // Bounds already set are not recomputed here, so only the background follows a resize at
        // once.
        height = h;
        width = w;
    
        backgroundDrawable.setBounds(0, 0, width, height);
        backgroundDrawable.invalidateSelf();
    }
    
    @Override
    protected void onDraw(Canvas canvas)
    {
        super.onDraw(canvas);
        
        // Later draws paint over earlier ones: green over red, both over progress, all over the
        // text drawn by super.
        backgroundDrawable.draw(canvas);
        progressDrawable.draw(canvas);
        redSpotDrawable.draw(canvas);
        greenSpotDrawable.draw(canvas);
    }

}
