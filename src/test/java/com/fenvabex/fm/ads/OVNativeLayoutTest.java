/*
 * Exercises OVNativeLayout under Robolectric. The tests build the layout for each AdPosition and
 * check its view tree and colours, fill its text, and load images from a local HTTP server. They
 * also cover click forwarding, overlay placement, and visibility as driven by show and by the
 * request outcome. Countdown tests advance the paused main looper's clock to fire the delay and
 * tick timers, and check that destroy stops both timers.
 */
package com.fenvabex.fm.ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.NinePatchDrawable;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenvabex.fm.R;
import com.fenvabex.fm.ads.common.AdProperty.AdPosition;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.net.InetSocketAddress;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class OVNativeLayoutTest {
    /**
     * JUnit makes a new test instance for every method, so each test gets a freshly set-up
     * activity.
     */
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

    private OVNativeLayout layout(AdPosition position) {
        OVNativeLayout layout = new OVNativeLayout(activity, position);
        // Setting self as the content view attaches it to the window, which isShown needs. Each
        // call replaces the previous layout.
        activity.setContentView(layout.self);
        return layout;
    }

    private static int pixel(View view) {
        // The cast fails unless the background is a BitmapDrawable, so the test also checks the
        // background's type. Pixel (4, 4) is sampled as its colour.
        return ((BitmapDrawable) view.getBackground()).getBitmap().getPixel(4, 4);
    }

    @Test
    public void interstitialInPortraitStacksItsContentOnTheFrameBackgrounds() {
        OVNativeLayout ad = layout(AdPosition.INTERSTITIAL);
        // The layout's first child is the container that holds the content and the close and tag
        // overlays.
        FrameLayout container = (FrameLayout) ad.self.getChildAt(0);
        LinearLayout content = ad.self.findViewById(R.id.con_native_content_container);
        assertEquals(LinearLayout.VERTICAL, content.getOrientation());
        // Content starts hidden, and the whole layout stays GONE until show is called.
        assertEquals(View.GONE, content.getVisibility());
        assertEquals(0xFF263238, pixel(ad.self.findViewById(R.id.frame_native_root)));
        assertEquals(0xFFFAFAFA, pixel(content));
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) container.getLayoutParams();
        assertEquals(ViewGroup.LayoutParams.WRAP_CONTENT, params.width);
        assertEquals(Gravity.CENTER, params.gravity);
        // In portrait, close sits at the top-end corner and the tag at the bottom-end corner of
        // the container.
        assertEquals(Gravity.END | Gravity.TOP, ad.closeParam.gravity);
        assertEquals(Gravity.END | Gravity.BOTTOM, ad.tagParam.gravity);
        assertSame(container, ad.close().getView().getParent());
        assertEquals(View.GONE, ad.self.getVisibility());
    }

    @Test
    @Config(qualifiers = "land")
    public void landscapePicksTheSideBySideLayouts() {
        for (AdPosition position : new AdPosition[] {AdPosition.INTERSTITIAL, AdPosition.SPLASH}) {
            LinearLayout content = layout(position).self.findViewById(R.id.con_native_content_container);
            assertEquals(LinearLayout.HORIZONTAL, content.getOrientation());
        }
    }

    @Test
    public void splashFillsItsParentAndBannerTakesItsOwnContainer() {
        OVNativeLayout splash = layout(AdPosition.SPLASH);
        // A splash container fills its parent's height, unlike the interstitial container, which
        // is sized to its content.
        assertEquals(ViewGroup.LayoutParams.MATCH_PARENT, splash.self.getChildAt(0).getLayoutParams().height);
        assertEquals(LinearLayout.VERTICAL, ((LinearLayout) splash.self.findViewById(R.id.con_native_content_container)).getOrientation());

        OVNativeLayout banner = layout(AdPosition.BANNER);
        View content = banner.self.findViewById(R.id.ret_native_content_container);
        // A banner uses its own content container with a nine-patch background and leaves the
        // native frame without a background.
        assertTrue(content.getBackground() instanceof NinePatchDrawable);
        assertEquals(null, banner.self.findViewById(R.id.frame_native_root).getBackground());
    }

    @Test
    public void fillsTheAdAndLoadsTheImageFromItsUrl() throws Exception {
        // Each setter returns the layout, so calls can be chained.
        OVNativeLayout ad = layout(AdPosition.INTERSTITIAL).title("Pony").des("Ride on").clickButton("Get");
        TextView click = ad.self.findViewById(R.id.tv_native_click);
        assertEquals("Pony", ((TextView) ad.self.findViewById(R.id.tv_native_title)).getText().toString());
        assertEquals("Ride on", ((TextView) ad.self.findViewById(R.id.tv_native_desc)).getText().toString());
        assertEquals("Get", click.getText().toString());
        // The resource-ID overload of clickButton replaces the earlier text with the string
        // resource's value.
        ad.clickButton(R.string.native_click);
        assertEquals("Open", click.getText().toString());

        ByteArrayOutputStream png = new ByteArrayOutputStream();
        Bitmap.createBitmap(7, 5, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
        // Port 0 lets the system choose a free loopback port, which getAddress().getPort() then
        // reads back. Every path is answered with the same 7x5 PNG.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            exchange.sendResponseHeaders(200, png.size());
            exchange.getResponseBody().write(png.toByteArray());
            exchange.close();
        });
        server.start();
        String base = "http://127.0.0.1:" + server.getAddress().getPort();
        ImageView image = ad.self.findViewById(R.id.im_ad_image);
        ImageView icon = ad.self.findViewById(R.id.im_native_icon);
        View content = ad.self.findViewById(R.id.con_native_content_container);
        try {
            // Setting an icon shows the text content and keeps the large image hidden; setting an
            // image reverses both.
            ad.icon(base + "/icon.png");
            assertEquals(View.GONE, image.getVisibility());
            assertEquals(View.VISIBLE, content.getVisibility());
            awaitBitmap(icon);
            ad.image(base + "/image.png");
            assertEquals(View.VISIBLE, image.getVisibility());
            assertEquals(View.GONE, content.getVisibility());
            awaitBitmap(image);
        } finally {
            // Stopping in finally frees the port even when an assertion above fails.
            server.stop(0);
        }
    }

    private static void awaitBitmap(ImageView view) throws InterruptedException {
        // Polls up to 200 times at 50 ms, about ten seconds, and idles the main looper each round
        // so that results posted from a background load get delivered.
        for (int i = 0; i < 200 && !(view.getDrawable() instanceof BitmapDrawable); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // A width of 7 shows the drawable is the served bitmap and not a placeholder.
        assertEquals(7, ((BitmapDrawable) view.getDrawable()).getBitmap().getWidth());
    }

    @Test
    public void clickOnTheNativeFrameReachesTheListener() {
        OVNativeLayout ad = layout(AdPosition.BANNER);
        List<View> clicked = new ArrayList<>();
        ad.click(clicked::add);
        View frame = ad.self.findViewById(R.id.frame_native_root);
        frame.performClick();
        // The listener receives the frame view itself, exactly once.
        assertEquals(List.of(frame), clicked);
    }

    @Test
    public void logoBecomesTheTagBackgroundAndParamsMoveTheOverlays() {
        OVNativeLayout ad = layout(AdPosition.INTERSTITIAL);
        Bitmap logo = Bitmap.createBitmap(4, 2, Bitmap.Config.ARGB_8888);
        ad.logo(logo);
        // The logo bitmap becomes the tag overlay's background as-is.
        assertSame(logo, ((BitmapDrawable) ad.tag().getView().getBackground()).getBitmap());
        FrameLayout.LayoutParams tagAt = new FrameLayout.LayoutParams(10, 10, Gravity.START);
        FrameLayout.LayoutParams closeAt = new FrameLayout.LayoutParams(20, 20, Gravity.BOTTOM);
        // Passing params to tag or close installs that exact object on the overlay view.
        assertSame(tagAt, ad.tag(tagAt).getView().getLayoutParams());
        assertSame(closeAt, ad.close(closeAt).getView().getLayoutParams());
    }

    @Test
    public void theAdAppearsOnlyWhenShownAndItsRequestSucceeded() {
        OVNativeLayout ad = layout(AdPosition.SPLASH);
        View container = ad.self.getChildAt(0);
        // The container shows only while show has been called and the last request did not fail. A
        // failure hides it even after show, and a later success brings it back.
        assertFalse(container.isShown());
        ad.show();
        assertTrue(container.isShown());
        ad.adRequestFailed();
        assertFalse(container.isShown());
        ad.adRequestSuccess();
        assertTrue(container.isShown());
        ad.hide();
        assertFalse(container.isShown());
    }

    /** Records the listener's calls as text, one entry a call. */
    private static class Recorder implements OVNativeLayout.AdCountDownListener {
        final List<String> calls = new ArrayList<>();

        @Override
        public void onCountDownStart() {
            calls.add("start");
        }

        @Override
        public void onTick(int second) {
            calls.add(String.valueOf(second));
        }

        @Override
        public void onFinish() {
            calls.add("finish");
        }
    }

    private static void advance(int seconds) {
        // Moves the paused looper's clock forward and runs every message that falls due in that
        // span, so the timers fire without real waiting.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    @Test
    public void countdownShowsCloseAfterTheDelayAndTicksWholeSeconds() {
        OVNativeLayout ad = layout(AdPosition.INTERSTITIAL);
        View close = ad.close().getView();
        Recorder recorder = new Recorder();
        // A delay of 2 s before the close button appears, then a 3-second count.
        ad.setCountDownTimes(2, 3);
        ad.startCountDown(recorder);
        advance(1);
        assertEquals(View.GONE, close.getVisibility());
        // Nothing reaches the listener during the first second of the delay.
        assertEquals(List.of(), recorder.calls);
        advance(1);
        assertEquals(View.VISIBLE, close.getVisibility());
        advance(3);
        // Ticks run from the count down to 1 with no 0 tick, and finish follows; all of it is done
        // by five seconds.
        assertEquals(List.of("start", "3", "2", "1", "finish"), recorder.calls);
    }

    @Test
    public void countdownWithoutDelayShowsCloseAtOnce() {
        OVNativeLayout ad = layout(AdPosition.BANNER);
        Recorder recorder = new Recorder();
        // The one-argument form sets only the count, so close appears as soon as the countdown
        // starts.
        ad.setCountDownTimes(2);
        ad.startCountDown(recorder);
        assertEquals(View.VISIBLE, ad.close().getView().getVisibility());
        advance(2);
        assertEquals(List.of("start", "2", "1", "finish"), recorder.calls);
    }

    @Test
    public void countsBelowOneLeaveTheirTimerOut() {
        OVNativeLayout none = layout(AdPosition.INTERSTITIAL);
        Recorder recorder = new Recorder();
        none.setCountDownTimes(0, 0);
        none.startCountDown(recorder);
        // With both values at 0, neither timer is created, and startCountDown only logs a warning.
        assertTrue(ShadowLog.getLogs().stream().anyMatch(log -> log.msg.equals("timer isn't init .")));

        OVNativeLayout delayOnly = layout(AdPosition.INTERSTITIAL);
        // With a delay but a count of 0, neither the close button nor the listener is reached,
        // even two seconds later. The shared recorder also stays empty from the first layout.
        delayOnly.setCountDownTimes(1, 0);
        delayOnly.startCountDown(recorder);
        advance(2);
        assertEquals(View.GONE, delayOnly.close().getView().getVisibility());
        assertEquals(List.of(), recorder.calls);
    }

    @Test
    public void destroyStopsBothTimersAndEmptiesSelf() {
        Recorder recorder = new Recorder();
        OVNativeLayout delaying = layout(AdPosition.INTERSTITIAL);
        delaying.setCountDownTimes(2, 2);
        delaying.startCountDown(recorder);
        // Destroyed while still in its delay, so nothing from this layout may reach the shared
        // recorder during the following six seconds.
        delaying.destroy();
        OVNativeLayout counting = layout(AdPosition.INTERSTITIAL);
        counting.setCountDownTimes(3);
        counting.startCountDown(recorder);
        advance(1);
        counting.destroy();
        advance(5);
        // start and 3 arrive at once and 2 after one second; destroy stops anything later.
        assertEquals(List.of("start", "3", "2"), recorder.calls);
        assertEquals(0, counting.self.getChildCount());
        // destroy empties self but leaves it attached to its parent.
        assertNotNull(counting.self.getParent());
    }
}
