/*
 * An ImageView whose drawing is scaled about the canvas center by separate x and y factors, both
 * defaulting to 1.
 */
package com.oblavan.furetutils;

import android.content.Context;
import android.graphics.Canvas;
import android.widget.ImageView;

public class CustomImageView extends ImageView  {
protected float m_scaleX;	
protected float m_scaleY;

/**
 * The setters only store the factors, which take effect on the next draw; these methods do not
 * request one.
 */
public void mySetScale(float scaleXY ){
	m_scaleX=scaleXY;
	m_scaleY=scaleXY;
}

public void mySetScaleX(float scaleX ){
	m_scaleX=scaleX;
}

public void mySetScaleY(float scaleY ){
	m_scaleY=scaleY;
}

public CustomImageView(Context context,float scaleX, float scaleY) {
    super(context);
    m_scaleX=scaleX;
    m_scaleY=scaleY;
    }

public CustomImageView(Context context) {
	super(context);
	m_scaleX=1.0f;
	m_scaleY=1.0f;
}

   @Override
   protected void onDraw(Canvas canvas)
   {
       // Save and restore keep the scale from leaking into later drawing on the same canvas.
       canvas.save();

       // Scale the image around the center of the canvas
       canvas.scale(m_scaleX,m_scaleY,canvas.getWidth()*0.5f,canvas.getHeight()*0.5f);

       super.onDraw(canvas);

       canvas.restore();
   }

}
