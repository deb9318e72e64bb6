package com.oblavan.furetutils.components;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.oblavan.furetutils.MeasureUtils;
import com.oblavan.furetutils.R;
import com.oblavan.furetutils.components.popupbravo.PopupBravoView;
import com.oblavan.utils.Misc;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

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

    @Test
    public void messageViewShowsItsTextAndTheImagesGiven() {
        ColorDrawable bg = new ColorDrawable(0xFF000000);
        ColorDrawable close = new ColorDrawable(0xFFFFFFFF);
        MessageView msg = new MessageView(activity, "Well done", bg, null, close);
        assertEquals("Well done", ((TextView) msg.findViewById(R.id.jdp_msg_text)).getText().toString());
        ImageView bgImage = msg.findViewById(R.id.jdp_msg_bg);
        assertSame(bg, bgImage.getDrawable());
        assertEquals(View.VISIBLE, bgImage.getVisibility());
        ImageView closeImage = msg.findViewById(R.id.jdp_msg_close_image);
        assertSame(close, closeImage.getDrawable());
        assertEquals(View.VISIBLE, closeImage.getVisibility());
        // no foreground given: its image stays hidden, 50dp in from each edge
        ImageView fg = msg.findViewById(R.id.jdp_msg_fg);
        assertEquals(View.GONE, fg.getVisibility());
        assertEquals(MeasureUtils.dipToPixel(50), ((RelativeLayout.LayoutParams) fg.getLayoutParams()).topMargin);
    }

    @Test
    public void checkBoxTapTogglesAndTellsItsListener() {
        ColorDrawable on = new ColorDrawable(0xFF00FF00);
        ColorDrawable off = new ColorDrawable(0xFF888888);
        CheckBoxView box = new CheckBoxView(activity, "Castles", on, off);
        ImageView check = box.findViewById(R.id.jdp_check);
        assertEquals("Castles", ((TextView) box.findViewById(R.id.jdp_label)).getText().toString());
        assertSame(off, check.getDrawable());
        boolean[] heard = {false};
        box.listener = (checked, sender) -> heard[0] = checked;
        box.findViewById(R.id.jdp_overlay).performClick();
        assertTrue(box.getChecked());
        assertTrue(heard[0]);
        assertSame(on, check.getDrawable());
    }

    @Test
    public void searchCheckBoxesReportTappedTagsAndFold() {
        ColorDrawable fold = new ColorDrawable(0xFF0000FF);
        ColorDrawable unfold = new ColorDrawable(0xFFFF00FF);
        SearchCheckBoxesView search = new SearchCheckBoxesView(activity,
                new ArrayList<>(Arrays.asList("castle", "church", "bridge")), 100, null, null, unfold, fold);
        List<List<Integer>> heard = new ArrayList<>();
        search.listener = heard::add;
        ImageView foldImage = search.findViewById(R.id.jdp_fold);
        assertSame(unfold, foldImage.getDrawable());
        foldImage.performClick();
        assertSame(fold, foldImage.getDrawable());
        ViewGroup checks = search.findViewById(R.id.jdp_checks);
        assertEquals(3, checks.getChildCount());
        checks.getChildAt(0).findViewById(R.id.jdp_overlay).performClick();
        checks.getChildAt(2).findViewById(R.id.jdp_overlay).performClick();
        assertEquals(Arrays.asList("castle", "bridge"), search.getCheckedTagsStr());
        assertEquals(Arrays.asList(Arrays.asList(0), Arrays.asList(0, 2)), heard);
    }

    @Test
    @Config(qualifiers = "xhdpi")
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void densityRatioComparesThePlaceholderToTheScreen() {
        // the placeholder (drawable/, 160 dpi) against the 320 dpi screen
        assertEquals(0.5f, Misc.getDensityBitmapDisplayRatio(activity.getResources()), 0.001f);
    }
}
