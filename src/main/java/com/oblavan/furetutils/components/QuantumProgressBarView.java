/*
 * Stepped progress bar that stacks a clipped "full" image over an "empty" image, with a separator
 * image between each pair of steps. setParams supplies the step count and the three drawables and
 * forces a full rebuild; setStepsDone only moves the clip level. updateView creates the separators
 * and the clip drawable. layout then positions each separator using the empty image's drawable
 * size and image matrix, so separators line up with the scaled picture. Nothing is drawn until all
 * three drawables are set.
 */
package com.oblavan.furetutils.components;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.drawable.ClipDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.oblavan.furetutils.R;

import java.util.ArrayList;

public class QuantumProgressBarView extends RelativeLayout {

    protected Drawable emptyDrawable = null;
    protected Drawable fullDrawable = null;
    protected Drawable separatorDrawable = null;
    protected ClipDrawable clipFullDrawable = null;

    /**
     * 10 steps by default until setParams is called; there is always one separator fewer than
     * steps.
     */
    protected int stepsCount = 10;     //nombre de d'etapes
    protected int _stepsDone = 0;      //nombre d'etapes accomplies
    ImageView empty;
    ImageView full;
    protected ArrayList<ImageView> separators;

    public QuantumProgressBarView(Context context) {
        super(context);

        createView();
    }

    public QuantumProgressBarView(Context context, AttributeSet attrs)
    {
        this(context, attrs, 0);
    }

    public QuantumProgressBarView(Context context, AttributeSet attrs, int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);

        createView();
    }

    protected void createView()
    {
        LayoutInflater  inflater = (LayoutInflater)getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View root = inflater.inflate(R.layout.jdp_quantumprogressbar, this, true);

        empty = (ImageView)root.findViewById(R.id.jdp_empty);
        full = (ImageView)root.findViewById(R.id.jdp_full);
        separators = new ArrayList<>();

        updateView();
    }

    public int     getStepCount()
    {
        return stepsCount;
    }

    /**
     * Skipped until the view has a width; onLayout runs it again later. Positions are computed in
     * the empty drawable's own coordinates. For example, an intrinsic width of 200 with 4 steps
     * gives a step of 50 and separators at 50, 100 and 150.
     */
    protected void layout()
    {
        if (getWidth() > 0)
        {
            //les separateurs
            float stepWidth = (float)empty.getDrawable().getIntrinsicWidth() / (float)stepsCount;
            float[] values = new float[9];
            empty.getMatrix().getValues(values);

            float x = 0;
            for (ImageView separator:separators)
            {
                x += stepWidth;
                // Each separator covers the same box as the empty image, so one matrix can map
                // drawable coordinates exactly as the empty image's matrix does.
                separator.setLayoutParams(new RelativeLayout.LayoutParams(empty.getWidth(), empty.getHeight()));
                separator.setScaleType(ImageView.ScaleType.MATRIX);

                float[] afterValues = new float[9];
                empty.getImageMatrix().getValues(afterValues);

                float scale = afterValues[Matrix.MSCALE_X];
                float transX = afterValues[Matrix.MTRANS_X];
                float transY = afterValues[Matrix.MTRANS_Y];

                // The steps are post-concatenated in order: shift left by half the separator's
                // width to centre it, move to x, apply the empty image's X scale to both axes,
                // then add the empty image's offset. For example, x of 50, scale 2 and offset 10
                // put the separator's centre at 110.
                Matrix matrix = new Matrix();
                matrix.postTranslate(-(float)separator.getDrawable().getIntrinsicWidth() * 0.5f, 0);   //on centre le dessin sur 0
                matrix.postTranslate(x, 0);         //decale
                matrix.postScale(scale, scale);      //ajuste
                matrix.postTranslate(transX, transY);
                separator.setImageMatrix(matrix);
            }
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom)
    {
        super.onLayout(changed, left, top, right, bottom);

        // Re-run after each layout pass, because the empty image's matrix and size are only known
        // once it is laid out.
        layout();
    }

    public void setParams(int nbEtapes, Drawable _emptyDrawable, Drawable _fullDrawable, Drawable _separatorDrawable)
    {
        emptyDrawable = _emptyDrawable;
        fullDrawable = _fullDrawable;
        separatorDrawable = _separatorDrawable;
        stepsCount = nbEtapes;

        // A null clip drawable tells updateView to rebuild the separators and images with the new
        // drawables.
        clipFullDrawable = null;    //indique qu'il faut tout redessiner
        updateView();
    }

    public void setStepsDone(int nbEtapes)
    {
        _stepsDone = nbEtapes;

        updateView();
    }

    protected void updateView()
    {
        // The constructors reach this before setParams, so it returns and the bar stays as
        // inflated.
        if (emptyDrawable == null || fullDrawable == null || separatorDrawable == null)
            return;
        int nbSeparators = stepsCount - 1;
        // Separators are rebuilt when their count changes or after setParams; otherwise the
        // existing ones are kept. New ones are added after the inflated children, so they draw on
        // top.
        if (nbSeparators != separators.size() || clipFullDrawable == null)
        {
            for (ImageView v:separators)
                removeView(v);
            separators.clear();
            for (int i=0; i<nbSeparators; i++)
            {
                ImageView v = new ImageView(getContext());
                v.setImageDrawable(separatorDrawable);
                addView(v);
                separators.add(v);
            }
        }

        if (clipFullDrawable == null)
        {
            empty.setImageDrawable(emptyDrawable);
            // Clips horizontally from the left edge, so the visible width grows with the level.
            clipFullDrawable = new ClipDrawable(fullDrawable, Gravity.LEFT, ClipDrawable.HORIZONTAL);
            clipFullDrawable.setBounds(0, 0, fullDrawable.getBounds().width(), fullDrawable.getBounds().height());
            full.setImageDrawable(clipFullDrawable);
        }

        // ClipDrawable levels run from 0 to 10000: 3 of 10 steps gives 3000, which shows the left
        // 30 percent.
        clipFullDrawable.setLevel((int)((float)(_stepsDone * 10000) / (float)stepsCount));
        clipFullDrawable.invalidateSelf();

        layout();
    }
}
