/*
 * Message panel that inflates a layout with a text, a background image, a foreground image and a
 * close image. The constructors store the message and drawables, then createView fills the views.
 * Each image gets its drawable and is made visible only when that drawable is non-null; otherwise
 * the layout's default stands.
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

import com.oblavan.furetutils.MeasureUtils;
import com.oblavan.furetutils.R;

public class MessageView extends RelativeLayout {

    protected String msgText = "";            //le texte du message
    //pour gérer le rendu graphique du message :
    protected Drawable bgDrawable = null;   //le drawable d'arriere plan
    protected Drawable fgDrawable = null;   //le drawable de premier plan
    protected Drawable closeDrawable = null;  //le drawable de l'image de fermeture
    protected ImageView bgImage;
    protected ImageView fgImage;
    protected ImageView closeImage;
    protected TextView text;

    public MessageView(Context context) {
        super(context);

        createView();
    }

    public MessageView(Context context, String msg, Drawable bgDrawable, Drawable fgDrawable, Drawable closeDrawable) {
        super(context);

        // These fields must be set before createView, which reads them. The other constructors
        // leave the empty text and the null drawables in place.
        this.msgText = msg;
        this.bgDrawable = bgDrawable;
        this.fgDrawable = fgDrawable;
        this.closeDrawable = closeDrawable;

        createView();
    }

    public MessageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MessageView(Context context, AttributeSet attrs, int defStyleAttr) { //defStyleAttr est le style de la Theme qui contient cette vue
        super(context, attrs, defStyleAttr);
        createView();
    }

    /**
     * Called from every constructor after super, so it sees the field values as they stand at that
     * point. Because the layout is attached to this view, the returned root is this view itself.
     */
    protected void createView()
    {
        LayoutInflater  inflater = (LayoutInflater)getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View root = inflater.inflate(R.layout.jdp_message2, this, true);

        text = (TextView)root.findViewById(R.id.jdp_msg_text);
        text.setText(msgText);

        bgImage = (ImageView)root.findViewById(R.id.jdp_msg_bg);
        if (bgDrawable != null) {
            bgImage.setImageDrawable(bgDrawable);
            bgImage.setVisibility(VISIBLE);
        }

        fgImage = (ImageView)root.findViewById(R.id.jdp_msg_fg);
        if (fgDrawable != null) {
            fgImage.setImageDrawable(fgDrawable);
            fgImage.setVisibility(VISIBLE);
        }
        else
        {
            // With no foreground drawable, the image still takes part in layout, now with 50dp
            // margins on every side.
            RelativeLayout.LayoutParams rl = (RelativeLayout.LayoutParams)fgImage.getLayoutParams();
            int margin = MeasureUtils.dipToPixel(50);
            rl.setMargins(margin, margin, margin, margin);
        }

        closeImage = (ImageView)root.findViewById(R.id.jdp_msg_close_image);
        if (closeDrawable != null) {
            closeImage.setImageDrawable(closeDrawable);
            closeImage.setVisibility(VISIBLE);
        }
    }

}
