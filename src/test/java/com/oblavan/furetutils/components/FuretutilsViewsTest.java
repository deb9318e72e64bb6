package com.oblavan.furetutils.components;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;

import com.oblavan.furetutils.MeasureUtils;
import com.oblavan.furetutils.R;
import com.oblavan.furetutils.components.popupbravo.PopupBravoView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;

/** The furetutils views that the app's screens use, inflated from the real resource package. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class FuretutilsViewsTest {

    private Activity activity;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        MeasureUtils.init(activity);
    }

    @Test
    public void navBarKeepsTaggedButtons() {
        NavBarView bar = new NavBarView(activity, null);
        assertNotNull(bar.findViewById(R.id.jdp_navbartitle));
        ColorDrawable icon = new ColorDrawable(0xFFFF0000);
        ImageButton map = bar.addImageButton(icon, null, false, true, "map");
        assertSame(map, bar.getFirstButtonWithTag("map"));
        // adding the same tag again reuses the button
        assertSame(map, bar.addImageButton(icon, null, true, true, "map"));
        assertTrue(bar.showButtonWithTag("map", false));
        assertEquals(View.GONE, map.getVisibility());
    }

    @Test
    public void waitingViewSwitchesFromSpinnerToBar() {
        WaitingView wait = new WaitingView(activity, "Downloading", null, null, null);
        ProgressBar bar = wait.findViewById(R.id.jdp_waitbar);
        assertEquals("Downloading", ((TextView) wait.findViewById(R.id.jdp_wait_text)).getText().toString());
        assertEquals(View.VISIBLE, wait.findViewById(R.id.jdp_waitanim).getVisibility());
        wait.setProgressBarMax(10);
        wait.setProgressBarProgress(4);
        assertEquals(View.VISIBLE, bar.getVisibility());
        assertEquals(4, bar.getProgress());
    }

    @Test
    public void quantumProgressBarClipsToStepsDone() {
        QuantumProgressBarView qpb = new QuantumProgressBarView(activity);
        ColorDrawable full = new ColorDrawable(0xFF00FF00);
        qpb.setParams(4, new ColorDrawable(0xFF888888), full, new ColorDrawable(0xFF000000));
        qpb.setStepsDone(1);
        ImageView fullView = qpb.findViewById(R.id.jdp_full);
        assertEquals(2500, fullView.getDrawable().getLevel());
        // the two images and one separator between each two steps
        assertEquals(2 + 3, qpb.getChildCount());
    }

    @Test
    public void sliderMapsProgressToTitle() {
        SliderWithTitleView slider = new SliderWithTitleView(activity, null,
                new ArrayList<>(Arrays.asList("a", "b", "c", "d", "e")), null, null, null);
        float[] heard = {-1};
        slider.listener = p -> heard[0] = p;
        ((SeekBar) slider.findViewById(R.id.jdp_timelineslider)).setProgress(50);
        assertEquals(2.0f, heard[0], 0.0001f);
        assertEquals(2, slider.getCurrentIdx());
        assertEquals("c", ((TextView) slider.findViewById(R.id.jdp_slidertitle)).getText().toString());
    }

    @Test
    public void popupBravoShowsItsImageOverBlack() throws Exception {
        File png = new File(activity.getCacheDir(), "bravo.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            Bitmap.createBitmap(40, 20, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        PopupBravoView view = new PopupBravoView(activity, new File[] {null, png}, null);
        assertEquals(1, view.getChildCount());
        View image = view.getChildAt(0);
        int side = (int) (MeasureUtils.getDeviceMinSize() * 0.8f);
        assertEquals(side, image.getLayoutParams().width);
        assertEquals(side / 2, image.getLayoutParams().height);
    }
}
