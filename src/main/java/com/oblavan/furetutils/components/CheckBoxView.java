/*
 * Shows a check box as an inflated layout with a state image, a text label and an overlay view
 * that takes the clicks. A click on the overlay flips the state through toggleAction, which
 * repaints via updateView and then tells the listener; setChecked repaints without notifying. Only
 * the text-and-drawables constructor sets the label and state images; the others leave the label
 * empty and the image as the layout defines it.
 */
package com.oblavan.furetutils.components;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.oblavan.furetutils.R;

public class CheckBoxView extends RelativeLayout {
    public interface CheckBoxListener{
        public void checkBoxChanged(boolean checked, CheckBoxView sender);
    }
    /**
     * Read by updateView for the image to show; changed only through setChecked.
     */
    protected boolean _checked = false;
    protected ImageView checkView;
    protected TextView labelView;
    protected View aboveView;
    protected String labelText = "";
    protected Drawable checkedDrawable = null;
    protected Drawable uncheckedDrawable = null;
    /**
     * Receives the new state after each click-driven toggle and toggleAction call, never after
     * setChecked alone.
     */
    public CheckBoxListener listener = null;

    /**
     * Every constructor calls this after assigning the label and drawables, because updateView
     * reads them and needs the inflated views to exist.
     */
    protected void createView(){
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View contentView = inflater.inflate(R.layout.jdp_checkbox, this, true);
        checkView = (ImageView) contentView.findViewById(R.id.jdp_check);
        labelView = (TextView)contentView.findViewById(R.id.jdp_label);
        aboveView = contentView.findViewById(R.id.jdp_overlay);
        aboveView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                toggleAction();
            }
        });
        updateView();
    }
    public CheckBoxView(Context context) {
        super(context);
        createView();
    }
    public CheckBoxView(Context context, String text, Drawable checked, Drawable unchecked) {
        super(context);
        labelText = text;
        checkedDrawable = checked;
        uncheckedDrawable = unchecked;
        createView();
    }
    public CheckBoxView(Context context, AttributeSet attrs) {
        this(context, attrs,0);
    }
    public CheckBoxView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        createView();
    }
    public boolean getChecked(){
        return _checked;
    }
    protected void notifyChange(){
        if (listener != null)
            listener.checkBoxChanged(_checked,this);
    }
    public void setChecked(boolean checked){
        _checked = checked;
        updateView();
    }
    public void toggleAction(){
        setChecked(!_checked);
        notifyChange();
    }
    /**
     * When the drawable for the current state is null, the image keeps whatever it showed before.
     */
    protected void updateView(){
        labelView.setText(labelText);
        if (_checked ){
            if (checkedDrawable!=null)
                checkView.setImageDrawable(checkedDrawable);
        }else{
            if (uncheckedDrawable!=null)
                checkView.setImageDrawable(uncheckedDrawable);
        }
    }
}
