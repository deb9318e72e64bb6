/*
 * Horizontal navigation bar with a back button, a menu button, a title, and two groups for extra
 * views on the left and right. Colour, button images and sizes come from overridable getters that
 * are read during construction. After construction the bar asks its host to set it up: directly if
 * the context is an ExtendedActivity, or through a tag starting with "Fragment" that names an
 * ExtendedFragment. Back first tries the activity's own exit action, then the back key. Extra
 * image buttons can carry tags so that later calls find, reuse, show or hide them.
 */
package com.oblavan.furetutils.components;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.oblavan.furetutils.ExtendedActivity;
import com.oblavan.furetutils.ExtendedFragment;
import com.oblavan.furetutils.MeasureUtils;
import com.oblavan.furetutils.R;
import com.oblavan.furetutils.ViewUtils;

import java.util.ArrayList;

public class NavBarView extends LinearLayout {
    protected ImageButton   back;
    protected ImageButton   menu;
    protected LinearLayout  leftButtons;
    protected LinearLayout  rightButtons;
    protected TextView      title;

    public NavBarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(LinearLayout.HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        // consomme les clics pour qu'ils ne passent pas a travers la barre
        setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
            }
        });

        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.jdp_navbar, this, true);

        // getBackgroundColor and the other getters are called from this constructor. Subclass
        // overrides therefore run before the subclass's own fields are initialised, so they should
        // return constants.
        setBackgroundColor(Color.parseColor(getBackgroundColor()));

        leftButtons = (LinearLayout) findViewById(R.id.jdp_navbarleftbuttons);
        rightButtons = (LinearLayout) findViewById(R.id.jdp_navbarrightbuttons);
        title = (TextView) findViewById(R.id.jdp_navbartitle);
        back = (ImageButton) findViewById(R.id.jdp_navbarback);
        // A null drawable keeps whatever image the inflated layout gives the button.
        Drawable backDrawble = getBackDrawble();
        if (backDrawble != null) {
            back.setImageDrawable(backDrawble);
        }

        //modifie la taille du bouton
        ViewGroup.LayoutParams layoutParams = back.getLayoutParams();
        // Makes the button square: getNavBarButtonsHeight is in dp, so the default 35 becomes
        // dipToPixel(35) for both width and height.
        layoutParams.width = layoutParams.height = MeasureUtils.dipToPixel(getNavBarButtonsHeight());
        back.setLayoutParams(layoutParams);

        back.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                back();
            }
        });

        menu = (ImageButton) findViewById(R.id.jdp_navbarmenu);
        Drawable menuDrawble = getMenuDrawble();
        if (menuDrawble != null) {
            menu.setImageDrawable(menuDrawble);
        }

        //modifie la taille du bouton
        layoutParams = menu.getLayoutParams();
        layoutParams.width = layoutParams.height = MeasureUtils.dipToPixel(getNavBarButtonsHeight());
        menu.setLayoutParams(layoutParams);

        menu.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                menu();
            }
        });


        // Runs last, once every child reference is set, so initNavBar can call any method of this
        // bar.
        if (context instanceof ExtendedActivity)
            ((ExtendedActivity)context).initNavBar(this);
        else {
            // The tag comes from the XML attributes read by the super constructor. For example, a
            // tag "FragmentHome" looks up the fragment added under "FragmentHome" in the framework
            // FragmentManager.
            Object tag = getTag();
            if (tag != null && tag instanceof String)
            {
                String tagString = (String)tag;
                if (tagString.startsWith("Fragment") && context instanceof Activity)
                {
                    android.app.FragmentManager fm = ((Activity) context).getFragmentManager();
                    Fragment fragment = fm.findFragmentByTag(tagString);
                    if (fragment != null && fragment instanceof ExtendedFragment)
                        ((ExtendedFragment) fragment).initNavBar(this);
                }
            }
        }
    }

    /**
     * Order matters here. An activity implementing JDPUserActions handles exit itself, and nothing
     * else runs. Otherwise a synthetic back key-down is offered to onKeyDown, and onBackPressed is
     * called only if that returns false.
     */
    protected void back() {
        if (getActivity() == null)
            return;
        if (getActivity() instanceof ExtendedActivity.JDPUserActions) {
            ((ExtendedActivity.JDPUserActions) getActivity()).userActionExit();
            return;
        }
        if (!getActivity().onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)))
            getActivity().onBackPressed();
    }

    /**
     * Returns null when the view was created with a non-Activity context, which makes back and
     * menu do nothing.
     */
    protected Activity getActivity() {

        if (getContext() instanceof Activity)
            return (Activity) getContext();
        return null;
    }

    /**
     * Parsed with Color.parseColor, so overrides must return a format it accepts, such as
     * "#RRGGBB".
     */
    public String getBackgroundColor() {
        return "#FFFFFF";
    }

    public Drawable getBackDrawble() {
        return null;
    }

    public Drawable getMenuDrawble() {
        return null;
    }

    public int getNavBarButtonsHeight() {
        return 35;
    }

    /**
     * In dp; applied as the bar's height once the bar is attached to a window.
     */
    public int getNavBarHeight() {
        return 50;
    }


    public void updateBackImage(Drawable backDrawable) {
        back.setImageDrawable(backDrawable);
    }

    protected void menu() {
        if (getActivity() == null)
            return;
        getActivity().openOptionsMenu();
    }

    public void hideBackButton()
    {
        back.setVisibility(GONE);
    }

    public void hideMenuButton()
    {
        menu.setVisibility(GONE);
    }

    public void showBackButton()
    {
        back.setVisibility(VISIBLE);
    }

    public void showMenuButton()
    {
        menu.setVisibility(VISIBLE);
    }

    @Override
    protected void onAttachedToWindow()
    {
        // Layout params exist only once the bar sits in a parent, so the height is set here rather
        // than in the constructor. The default 50 becomes dipToPixel(50) pixels.
        super.onAttachedToWindow();

        //modifie la taille du view
        ViewGroup.LayoutParams layoutParams = getLayoutParams();
        layoutParams.height = MeasureUtils.dipToPixel(getNavBarHeight());
        setLayoutParams(layoutParams);
    }

    public void addViewOnTheLeft(View v, int width, int height, boolean first)
    {
        addViewOnTheLeft(v, width, height, 0, 0, first);
    }

    public void addViewOnTheRight(View v, int width, int height, boolean first)
    {
        addViewOnTheRight(v, width, height, 0, 0, first);
    }

    /**
     * A width or height of -666 takes the back button's current pixel size. Other values, and both
     * margins, are used as pixels unchanged. A 10dp left margin spaces items; first inserts the
     * view at index 0, otherwise it is appended.
     */
    public void addViewOnTheLeft(View v, int width, int height, int marginTop, int marginBottom, boolean first)
    {
        int w, h;
        if (width == -666)
            w = back.getLayoutParams().width;
        else
            w = width;
        if (height == -666)
            h = back.getLayoutParams().height;
        else
            h = height;

        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(w, h);
        lp.gravity = Gravity.CENTER_VERTICAL;
        lp.setMargins(MeasureUtils.dipToPixel(10), marginTop, 0, marginBottom);
        v.setLayoutParams(lp);
        if (first)
            leftButtons.addView(v, 0);
        else
            leftButtons.addView(v);
    }

    /**
     * Mirror of the left version with a 10dp right margin. Here, first appends the view at the end
     * of the right group, and otherwise it is inserted at index 0.
     */
    public void addViewOnTheRight(View v, int width, int height, int marginTop, int marginBottom, boolean first)
    {
        int w, h;
        if (width == -666)
            w = back.getLayoutParams().width;
        else
            w = width;
        if (height == -666)
            h = back.getLayoutParams().height;
        else
            h = height;

        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(w, h);
        lp.gravity = Gravity.CENTER_VERTICAL;
        lp.setMargins(0, marginTop, MeasureUtils.dipToPixel(10), marginBottom);
        v.setLayoutParams(lp);
        if (first)
            rightButtons.addView(v);
        else
            rightButtons.addView(v, 0);
    }

    /**
     * With a tag, an existing view carrying it in either group is reused. It is shown, given the
     * drawable only if it is a different instance, and given the new listener; the cast requires
     * it to be an ImageButton. Without a match, a new transparent, unpadded button is built at the
     * back button's size.
     */
    public ImageButton addImageButton(Drawable image, OnClickListener listener, boolean onLeft, boolean first, String tag)
    {
        if (tag != null)
        {
            View alreadyExisting = getFirstButtonWithTag(tag);
            if (alreadyExisting != null)
            {
                alreadyExisting.setVisibility(VISIBLE);
                ImageButton ib = (ImageButton)alreadyExisting;
                if (ib.getDrawable() != image)
                    ib.setImageDrawable(image);
                alreadyExisting.setOnClickListener(listener);
                return (ImageButton)alreadyExisting;
            }
        }

        ImageButton button = new ImageButton(getContext());
        if (tag != null)
            button.setTag(tag);
        button.setImageDrawable(image);
        button.setScaleType(ImageView.ScaleType.FIT_CENTER);
        button.setScaleType(ImageView.ScaleType.FIT_XY);
        button.setAdjustViewBounds(back.getAdjustViewBounds());
        button.setPadding(0, 0, 0, 0);
        button.setOnClickListener(listener);
        button.setBackgroundColor(Color.TRANSPARENT);

        // -666 makes the new button match the back button's width and height.
        if (onLeft)
            addViewOnTheLeft(button, -666, -666, first);
        else
            addViewOnTheRight(button, -666, -666, first);

        return button;
    }

    /**
     * Returns false when no view carries the tag. When show is false the button is set to GONE, so
     * it frees its space.
     */
    public boolean showButtonWithTag(String tag, boolean show)
    {
        int visible = GONE;
        if (show)
            visible = VISIBLE;

        View view = getFirstButtonWithTag(tag);
        if (view != null)
        {
            view.setVisibility(visible);
            return true;
        }
        else
            return false;
    }

    /**
     * The left group is searched before the right, so with duplicate tags the left match wins.
     */
    public View getFirstButtonWithTag(String tag)
    {
        ArrayList<View> buttons = ViewUtils.getViewsByTag(leftButtons, tag);
        if (buttons.size() > 0)
            return buttons.get(0);
        ArrayList<View> buttonstoo = ViewUtils.getViewsByTag(rightButtons, tag);
        if (buttonstoo.size() > 0)
            return buttonstoo.get(0);

        return  null;
    }

    public void setCustomBackgroundDrawable(Drawable drawable)
    {
        setBackground(drawable);
    }
}
