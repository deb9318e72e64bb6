/*
 * Draws a vertical background from three drawables: a top piece, a middle piece repeated as many
 * whole times as fit, and a bottom piece. Each piece is stretched to the view's width and scaled
 * in height by the same factor. setDrawables records the drawables' intrinsic sizes and asks for a
 * redraw. onDraw and getBestHeightForMinHeight both derive the scaled piece heights from those
 * sizes and the width, so a height returned by the latter for a width leaves no gap when drawn at
 * that width. offsetHeight is used by both and shifts where the stack ends relative to the view's
 * bottom edge.
 */
package com.oblavan.furetutils.components;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;

public class BackgroundScrollView extends View {

    /**
     * Any of the three may be null; a null piece has zero recorded height and is never drawn.
     */
    Drawable topDrawable;
    Drawable repeatDrawable;
    Drawable bottomDrawable;
    /**
     * Reference width shared by all three pieces, taken in setDrawables from the last non-null
     * drawable in top, repeat, bottom order; zero or less means onDraw draws nothing and
     * getBestHeightForMinHeight returns 0.
     */
    float drawablesIntrinsecWidth = 0;
    float topDrawableIntrinecHeght = 0;
    float bottomDrawableIntrinecHeght = 0;
    float repeatDrawableIntrinecHeght = 0;


    public BackgroundScrollView(Context context) {
        this(context, null);
    }
    public BackgroundScrollView(Context context, AttributeSet attrs) {
        this(context, attrs,0);
    }
    public BackgroundScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        this(context, attrs, defStyleAttr,null,null,null);
    }
    public BackgroundScrollView(Context context, AttributeSet attrs, int defStyleAttr, Drawable topDrawable, Drawable repeatDrawable, Drawable bottomDrawable) {
        super(context, attrs, defStyleAttr);
        setDrawables(topDrawable,repeatDrawable,bottomDrawable);
        this.setWillNotDraw(false);
        initPainters();
    }
    public BackgroundScrollView(Context context, Drawable topDrawable, Drawable repeatDrawable, Drawable bottomDrawable){
        this(context, null, 0,topDrawable,repeatDrawable,bottomDrawable);
    }


    /**
     * Every branch returns the spec's size, so the initial 100 never survives and the view takes
     * whatever size the parent's spec carries.
     */
    private int measure(int measureSpec) {
        int result = 100;

        int specMode = MeasureSpec.getMode(measureSpec);
        int specSize = MeasureSpec.getSize(measureSpec);

        if (specMode == MeasureSpec.EXACTLY) {
            // We were told how big to be
            result = specSize;

        } else if (specMode == MeasureSpec.AT_MOST) {
            result = specSize;

        } else {
            // The parent has not imposed any constraint
            result=specSize;
        }
        return result;
    }
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int w = measure(widthMeasureSpec);
        int h = measure(heightMeasureSpec);
        setMeasuredDimension(w, h);
    }


    /**
     * Extra pixels added to the height the pieces are laid out over; with a positive value onDraw
     * pushes the bottom piece that many pixels past the view's bottom edge, and
     * getBestHeightForMinHeight subtracts it again.
     */
    public int offsetHeight = 0;
    /**
     * Rounds the repeat count up so top, whole repeats and bottom reach minHeight; a negative
     * width means the view's current width. For example, an intrinsic width of 100 with heights
     * 20, 30 and 10 at width 200 gives scale 2 and heights 40, 60 and 20; minHeight 250 with
     * offset 0 gives ceil(190 / 60) = 4 repeats and 40 + 20 + 240 = 300.
     */
    public int getBestHeightForMinHeight(int minHeight,int width) {
        int bestHeight = 0;
        if(width<0)
            width = getWidth();
        if (drawablesIntrinsecWidth>0){
            float scaleFactor =  width / drawablesIntrinsecWidth;
            // Truncated to whole pixels exactly as in onDraw, so both agree on every piece size.
            int topHeight = (int)(topDrawableIntrinecHeght*scaleFactor);
            int repeatHeight = (int)(repeatDrawableIntrinecHeght*scaleFactor);
            int bottomHeight = (int)(bottomDrawableIntrinecHeght*scaleFactor);
            int count = (int)Math.ceil((float)(minHeight+offsetHeight - (topHeight+bottomHeight))/(float)repeatHeight);
            bestHeight = topHeight + bottomHeight + (count*repeatHeight)-offsetHeight;
        }
        return bestHeight;
    }
    private Paint bitmapPaint;
    /**
     * Runs from the constructor and from every invalidate(), so the paint is rebuilt on each
     * redraw request.
     */
    protected void initPainters() {
        bitmapPaint = new Paint();
        bitmapPaint.setAntiAlias(true);
    }
    @Override
    public void invalidate() {
        initPainters();
        super.invalidate();
    }
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (drawablesIntrinsecWidth<=0) //not configured yet
            return;
        float viewWidth = (float)getWidth();
        float viewHeight = (float)(getHeight()+offsetHeight);
        float scaleFactor =  viewWidth / drawablesIntrinsecWidth;
        // With the sizes from getBestHeightForMinHeight's example, a 200 by 300 view gets the top
        // at 0 to 40, four repeats down to 280 and the bottom at 280 to 300.
        int y = 0;
        int topHeight = (int)(topDrawableIntrinecHeght*scaleFactor);
        int repeatHeight = (int)(repeatDrawableIntrinecHeght*scaleFactor);
        int bottomHeight = (int)(bottomDrawableIntrinecHeght*scaleFactor);
        // Positive only when a top drawable with a positive intrinsic height is set; without one,
        // the repeats start at 0.
        if (topHeight>0){
            topDrawable.setBounds(0,0,(int)viewWidth,topHeight);
            topDrawable.draw(canvas);
            y = topHeight;
        }
        // Rounds down, so only whole repeats are drawn and the bottom follows the last one. With a
        // height from getBestHeightForMinHeight at the same width, the bottom ends exactly at the
        // view's edge. Without a repeat drawable (or one of no height) none is drawn.
        int count = repeatHeight>0 ? (int)Math.floor((viewHeight-topHeight-bottomHeight)/repeatHeight) : 0;
        for(int i = 0; i < count; i++) {
            repeatDrawable.setBounds(0, y, (int)viewWidth, y + repeatHeight);
            repeatDrawable.draw(canvas);
            y+=repeatHeight;
        }
        if (bottomHeight>0){
            bottomDrawable.setBounds(0,y,(int)viewWidth,y+bottomHeight);
            bottomDrawable.draw(canvas);
        }
    }

    /**
     * Replaces all three pieces at once, and null removes a piece. Intrinsic sizes are read only
     * here, so a later change to a drawable's size needs another call. A drawable with no
     * intrinsic size reports -1, which gives that piece a negative height, and onDraw skips it.
     */
    public void setDrawables(Drawable top,Drawable repeat,Drawable bottom){
        this.topDrawable = top;
        this.repeatDrawable = repeat;
        this.bottomDrawable = bottom;
        this.drawablesIntrinsecWidth = 0;
        this.topDrawableIntrinecHeght = this.repeatDrawableIntrinecHeght = this.bottomDrawableIntrinecHeght = 0;
        if (this.topDrawable!=null){
            this.drawablesIntrinsecWidth = this.topDrawable.getIntrinsicWidth();
            this.topDrawableIntrinecHeght = this.topDrawable.getIntrinsicHeight();
        }
        if (this.repeatDrawable!=null){
            this.drawablesIntrinsecWidth = this.repeatDrawable.getIntrinsicWidth();
            this.repeatDrawableIntrinecHeght = this.repeatDrawable.getIntrinsicHeight();
        }
        if (this.bottomDrawable!=null){
            this.drawablesIntrinsecWidth = this.bottomDrawable.getIntrinsicWidth();
            this.bottomDrawableIntrinecHeght = this.bottomDrawable.getIntrinsicHeight();
        }
        invalidate();
    }
}
