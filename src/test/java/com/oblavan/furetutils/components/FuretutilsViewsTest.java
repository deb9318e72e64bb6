/*
 * Builds the library's custom Android views inside a Robolectric activity and checks what each one
 * shows or reports: tagged nav-bar buttons, progress views, a slider and check boxes that call
 * their listener fields, image sizes, justified text, remote image loading, video playback states
 * and a density ratio. Each test builds its views directly, with drawables made in code. Remote
 * images come from a JDK HttpServer on loopback that reads files from disk. The MediaPlayer is
 * Robolectric's shadow, set to fail on any call made in a state that does not allow it.
 */
package com.oblavan.furetutils.components;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.SurfaceTexture;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.oblavan.furetutils.Cache;
import com.oblavan.furetutils.ExtendedTextView;
import com.oblavan.furetutils.MeasureUtils;
import com.oblavan.furetutils.R;
import com.oblavan.furetutils.RemoteCachedImageView;
import com.oblavan.furetutils.components.popupbravo.PopupBravoView;
import com.oblavan.utils.Misc;
import com.sun.net.httpserver.HttpServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The furetutils views that the app's screens use, inflated from the real resource package. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class FuretutilsViewsTest {

    /**
     * A fresh activity is built before each test, so no view state carries over from one test to
     * the next.
     */
    private Activity activity;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        // MeasureUtils is set up from the activity before any view is built, and the size
        // assertions below read getDeviceMinSize and dipToPixel from it.
        MeasureUtils.init(activity);
    }

    @Test
    public void navBarKeepsTaggedButtons() {
        NavBarView bar = new NavBarView(activity, null);
        // The title view comes from the inflated layout, which shows that the view loads the real
        // resource package.
        assertNotNull(bar.findViewById(R.id.jdp_navbartitle));
        ColorDrawable icon = new ColorDrawable(0xFFFF0000);
        ImageButton map = bar.addImageButton(icon, null, false, true, "map");
        // The tag given when the button is added is the key for looking it up later.
        assertSame(map, bar.getFirstButtonWithTag("map"));
        // adding the same tag again reuses the button
        assertSame(map, bar.addImageButton(icon, null, true, true, "map"));
        // Here the call returns true, and false hides the button as GONE rather than INVISIBLE.
        assertTrue(bar.showButtonWithTag("map", false));
        assertEquals(View.GONE, map.getVisibility());
    }

    @Test
    public void waitingViewSwitchesFromSpinnerToBar() {
        WaitingView wait = new WaitingView(activity, "Downloading", null, null, null);
        ProgressBar bar = wait.findViewById(R.id.jdp_waitbar);
        assertEquals("Downloading", ((TextView) wait.findViewById(R.id.jdp_wait_text)).getText().toString());
        // Before any progress is given, the spinner is the part that shows.
        assertEquals(View.VISIBLE, wait.findViewById(R.id.jdp_waitanim).getVisibility());
        // Setting a max and then a progress switches the view to the determinate bar, here holding
        // 4 of 10.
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
        // One of four steps done gives the full image a level of 10000 × 1/4 = 2500, on the 0 to
        // 10000 scale of drawable levels.
        assertEquals(2500, fullView.getDrawable().getLevel());
        // the two images and one separator between each two steps
        assertEquals(2 + 3, qpb.getChildCount());
    }

    @Test
    public void sliderMapsProgressToTitle() {
        SliderWithTitleView slider = new SliderWithTitleView(activity, null,
                new ArrayList<>(Arrays.asList("a", "b", "c", "d", "e")), null, null, null);
        // A one-element array lets the lambda write a value that the test reads back afterwards.
        float[] heard = {-1};
        slider.listener = p -> heard[0] = p;
        ((SeekBar) slider.findViewById(R.id.jdp_timelineslider)).setProgress(50);
        // Progress 50 over five titles lands on index 2.0, the middle title, and the index and the
        // title text below confirm it.
        assertEquals(2.0f, heard[0], 0.0001f);
        assertEquals(2, slider.getCurrentIdx());
        assertEquals("c", ((TextView) slider.findViewById(R.id.jdp_slidertitle)).getText().toString());
    }

    @Test
    public void popupBravoShowsItsImageOverBlack() throws Exception {
        File png = new File(activity.getCacheDir(), "bravo.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            // A real 40x20 PNG is written to the cache dir, so the view has an actual file to
            // decode.
            Bitmap.createBitmap(40, 20, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        PopupBravoView view = new PopupBravoView(activity, new File[] {null, png}, null);
        // Two entries are given but only one child results, so the null entry adds nothing.
        assertEquals(1, view.getChildCount());
        View image = view.getChildAt(0);
        // The image is 80% of the shorter screen side wide, and it keeps the bitmap's 2:1 shape,
        // so its height is half of that.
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
        // assertSame checks that the very drawable passed in is the one shown.
        assertSame(bg, bgImage.getDrawable());
        assertEquals(View.VISIBLE, bgImage.getVisibility());
        ImageView closeImage = msg.findViewById(R.id.jdp_msg_close_image);
        assertSame(close, closeImage.getDrawable());
        assertEquals(View.VISIBLE, closeImage.getVisibility());
        // no foreground given: its image stays hidden, 50dp in from each edge
        ImageView fg = msg.findViewById(R.id.jdp_msg_fg);
        assertEquals(View.GONE, fg.getVisibility());
        // The margin is compared with dipToPixel(50), so the check holds at any screen density.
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
        // The tap goes to the overlay view that lies on top, not to the check image.
        box.findViewById(R.id.jdp_overlay).performClick();
        assertTrue(box.getChecked());
        assertTrue(heard[0]);
        // Once the box is checked, the image swaps from the off drawable to the on one.
        assertSame(on, check.getDrawable());
    }

    @Test
    public void searchCheckBoxesReportTappedTagsAndFold() {
        ColorDrawable fold = new ColorDrawable(0xFF0000FF);
        ColorDrawable unfold = new ColorDrawable(0xFFFF00FF);
        SearchCheckBoxesView search = new SearchCheckBoxesView(activity,
                new ArrayList<>(Arrays.asList("castle", "church", "bridge")), 100, null, null, unfold, fold);
        List<List<Integer>> heard = new ArrayList<>();
        // heard::add stores each list the listener is given, one per tap.
        search.listener = heard::add;
        ImageView foldImage = search.findViewById(R.id.jdp_fold);
        assertSame(unfold, foldImage.getDrawable());
        // A tap on the fold image swaps its drawable from unfold to fold.
        foldImage.performClick();
        assertSame(fold, foldImage.getDrawable());
        ViewGroup checks = search.findViewById(R.id.jdp_checks);
        assertEquals(3, checks.getChildCount());
        checks.getChildAt(0).findViewById(R.id.jdp_overlay).performClick();
        checks.getChildAt(2).findViewById(R.id.jdp_overlay).performClick();
        assertEquals(Arrays.asList("castle", "bridge"), search.getCheckedTagsStr());
        // Each report lists every index checked so far, in tag order: [0] after the first tap,
        // then [0, 2] after the tap on the third tag.
        assertEquals(Arrays.asList(Arrays.asList(0), Arrays.asList(0, 2)), heard);
        // built as a layout builds it, with no tags
        assertEquals(0, ((ViewGroup) new SearchCheckBoxesView(activity, null).findViewById(R.id.jdp_checks)).getChildCount());
    }

    @Test
    public void backgroundScrollWithNoMiddleDrawsTheBottomUnderTheTop() {
        BitmapDrawable top = new BitmapDrawable(activity.getResources(), Bitmap.createBitmap(100, 20, Bitmap.Config.ARGB_8888));
        BitmapDrawable bottom = new BitmapDrawable(activity.getResources(), Bitmap.createBitmap(100, 30, Bitmap.Config.ARGB_8888));
        BackgroundScrollView bg = new BackgroundScrollView(activity, top, null, bottom);
        // The view is measured and laid out at 200x300 before drawing, because the drawable bounds
        // are only set when the view draws.
        bg.measure(View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY));
        bg.layout(0, 0, 200, 300);
        bg.draw(new Canvas(Bitmap.createBitmap(200, 300, Bitmap.Config.ARGB_8888)));
        // Each image is scaled to the 200 px width and keeps its ratio, so the top image goes from
        // 100x20 to 200x40. The bottom image goes from 100x30 to 200x60 and sits right under it at
        // 40..100, since there is no middle image.
        assertEquals(new Rect(0, 0, 200, 40), top.getBounds());
        assertEquals(new Rect(0, 40, 200, 100), bottom.getBounds());
    }

    @Test
    public void justifiedTextKeepsAWordWiderThanTheLine() {
        String word = "Pneumonoultramicroscopicsilicovolcanoconiosis-and-more-letters";
        ExtendedTextView text = new ExtendedTextView(activity, null);
        // 40 is the line width, and the exact 40 px measure below matches it. The long word cannot
        // fit on that line, so it moves whole onto its own line instead of being split.
        text.setJustifiedText("Hi " + word, 40);
        text.measure(View.MeasureSpec.makeMeasureSpec(40, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        // The layout's text shows that break as a newline after Hi.
        assertEquals("Hi\n" + word, text.getLayout().getText().toString());
    }

    /** The main looper run until the view shows an image, for at most 10 s. */
    private static Bitmap shown(ImageView view) throws InterruptedException {
        // Images arrive from another thread, so the loop takes turns idling the main looper and
        // sleeping 20 ms until a drawable appears or 10 s have passed.
        for (long end = System.currentTimeMillis() + 10000; view.getDrawable() == null && System.currentTimeMillis() < end; Thread.sleep(20))
            shadowOf(Looper.getMainLooper()).idle();
        assertNotNull("no image came", view.getDrawable());
        // The shown drawable is expected to be a BitmapDrawable, and its bitmap is returned so the
        // caller can check its size.
        return ((BitmapDrawable) view.getDrawable()).getBitmap();
    }

    @Test
    public void remoteImageShowsTheLastUrlGivenAndLoadingGoesOnAfterACancel() throws Exception {
        // The loader's HTTP client cannot reach the https stand-in on this JVM (android-all's own
        // org.apache.http.conn.ssl classes stand in the way), so circuit 502's images are served
        // over http here.
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", exchange -> {
            // Each request path is read as a file name under the circuit's files folder. A missing
            // file throws before any 200 is sent.
            byte[] png = Files.readAllBytes(Paths.get("stubs/server-data/circuit502/files", exchange.getRequestURI().getPath()));
            // The exact body length goes out as Content-Length, and close ends the exchange.
            exchange.sendResponseHeaders(200, png.length);
            exchange.getResponseBody().write(png);
            exchange.close();
        });
        server.start();
        try {
            // Port 0 asks the system for a free port, so the base URL is built from the address
            // the server actually bound.
            String base = "http://" + server.getAddress().getAddress().getHostAddress() + ":" + server.getAddress().getPort() + "/";
            String icon = base + "c502_icon.png"; // 64x64
            String header = base + "c502_header.png"; // 320x120
            List<Integer> widths = new ArrayList<>();
            // The subclass records each bitmap's width before the normal handling, so the test
            // sees every image handed to this view, not only the last one.
            RemoteCachedImageView row = new RemoteCachedImageView(activity) {
                @Override
                public void setImageBitmap(Bitmap image) {
                    widths.add(image.getWidth());
                    super.setImageBitmap(image);
                }
            };
            row.setImageURL(icon);
            // the row is given another image before the first came: only that one is shown
            row.setImageURL(header);
            shown(row);
            // Only the 320-wide header came through, so the icon was never set on this view.
            assertEquals(Arrays.asList(320), widths);

            // a request dropped before the idle loader wakes to take it (holding the queue's
            // monitor, as both calls do, keeps the loader from waking in between)
            Cache.Callback dropped = new Cache.Callback() {
                public void loaded(String url, Bitmap img) {
                }

                public void failure(String url, Throwable error) {
                }
            };
            Thread.sleep(200); // the loader goes back to waiting once it has handed its image over
            // fQueue is private, so it is reached by reflection, and the lock taken is that very
            // object.
            Field queue = Cache.class.getDeclaredField("fQueue");
            queue.setAccessible(true);
            synchronized (queue.get(Cache.get())) {
                Cache.get().getImage(header, dropped);
                Cache.get().removeCallback(dropped);
            }
            RemoteCachedImageView next = new RemoteCachedImageView(activity);
            next.setImageURL(icon);
            // The icon, 64 px wide, reaches a brand-new view, which shows the loader kept serving
            // requests after the dropped one.
            assertEquals(64, shown(next).getWidth());
        } finally {
            // stop(0) shuts the server at once, even when an assertion has failed, and frees the
            // port.
            server.stop(0);
        }
    }

    @Test
    public void videoToBitmapModeCanBeLeftAndTakenAgain() {
        CustomVideoView video = new CustomVideoView(activity);
        video.modeRenderToBitmap(true);
        // Turning the mode on adds a second child, turning it off removes it, and turning it on
        // again adds it back, so the mode can go round more than once.
        assertEquals(2, video.getChildCount());
        video.modeRenderToBitmap(false);
        assertEquals(1, video.getChildCount());
        video.modeRenderToBitmap(true);
        assertEquals(2, video.getChildCount());
    }

    @Test
    public void videoLoopsAsAskedPlaysAgainAfterStopAndLoadsAnotherVideo() throws Exception {
        // Every data source is reported as 1000 ms long with a preparation delay of 0.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
        List<MediaPlayer> players = new ArrayList<>();
        // Each MediaPlayer the view creates is recorded here, so the test can inspect the one it
        // gets.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> {
            // as on a device, a call in a state that does not allow it throws
            shadow.setInvalidStateBehavior(ShadowMediaPlayer.InvalidStateBehavior.ASSERT);
            players.add(player);
        });
        CustomVideoView video = new CustomVideoView(activity);
        video.load(Uri.fromFile(new File(activity.getCacheDir(), "first.mp4")));
        // asked before the view has a surface
        video.play(true, null);
        // no TextureView surface under Robolectric: the view is given one as its TextureView would
        SurfaceTexture texture = new SurfaceTexture(0);
        // The arrival of the surface creates the single player and carries out the earlier
        // play(true), as the count of one and the STARTED state show.
        video.onSurfaceTextureAvailable(texture, 64, 64);
        assertEquals(1, players.size());
        MediaPlayer player = players.get(0);
        assertEquals(ShadowMediaPlayer.State.STARTED, shadowOf(player).getState());
        // The true passed to play becomes the player's looping flag.
        assertTrue(player.isLooping());

        video.stop();
        // A stopped MediaPlayer must be prepared again before start, or the ASSERT mode would
        // throw. The same player is back in STARTED, so play(false) does that work.
        video.play(false, null);
        assertEquals(ShadowMediaPlayer.State.STARTED, shadowOf(player).getState());

        Uri second = Uri.fromFile(new File(activity.getCacheDir(), "second.mp4"));
        video.load(second);
        assertEquals(DataSource.toDataSource(activity, second), shadowOf(player).getDataSource());
        // Loading another video reuses the one player: it gets the second URI as its data source
        // and is left PREPARED, not started.
        assertEquals(ShadowMediaPlayer.State.PREPARED, shadowOf(player).getState());

        video.onSurfaceTextureDestroyed(texture);
        // Losing the surface releases the player, and END is the state a MediaPlayer reaches after
        // release.
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(player).getState());
    }

    /**
     * NATIVE graphics mode decodes the resource at its density as a device does, so the expected
     * ratio is 160 / 320 = 0.5.
     */
    @Test
    @Config(qualifiers = "xhdpi")
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void densityRatioComparesThePlaceholderToTheScreen() {
        // the placeholder (drawable/, 160 dpi) against the 320 dpi screen
        assertEquals(0.5f, Misc.getDensityBitmapDisplayRatio(activity.getResources()), 0.001f);
    }
}
