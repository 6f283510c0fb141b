/*
 * Robolectric tests drive LauncherActivity through a staged celebration in which each tap reveals
 * the next control after a delay, and the tests advance the main looper's clock so those delays
 * run. The setup step registers media info so the song player can be created, checks that the
 * launcher intent resolves to the activity, and builds it through setup. The helpers decorate,
 * getCake, blowCandles and openMessage each call the one before, so later tests replay the whole
 * path from lights to the message dialog. Assertions read background resource ids, visibility, and
 * shadow state of MediaPlayer, TextToSpeech, Dialog and Toast.
 */
package happy.birthday.unknown;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.TransitionDrawable;
import android.os.Looper;
import android.speech.tts.TextToSpeech;
import android.view.View;
import android.widget.TextView;

import java.time.Duration;
import java.util.Locale;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowTextToSpeech;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

@RunWith(RobolectricTestRunner.class)
public class LauncherActivityTest {

    /**
     * The controller is kept so a test can drive the later lifecycle steps, such as pause, stop
     * and destroy, on the same activity instance.
     */
    private ActivityController<LauncherActivity> controller;
    private LauncherActivity activity;

    @Before
    public void startFromLauncher() {
        // The device's player: media info for the song, so that MediaPlayer.create gives a player.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("android.resource://happy.birthday.unknown/"
                + R.raw.happy_birthday_instrumental), new ShadowMediaPlayer.MediaInfo(1000, 0));
        Context app = RuntimeEnvironment.getApplication();
        // The intent comes from the package manager, so the next check fails if the manifest's
        // launcher entry names a class other than LauncherActivity.
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        assertEquals(LauncherActivity.class.getName(), launch.getComponent().getClassName());
        // setup runs create, start, resume and visible, so the views exist and respond to clicks
        // before any test taps them.
        controller = Robolectric.buildActivity(LauncherActivity.class, launch).setup();
        activity = controller.get();
    }

    private View view(int id) {
        return activity.findViewById(id);
    }

    /**
     * A thenMs of 0 lets a test inspect the state right after the click, before any delayed step
     * has run.
     */
    private void tap(int id, long thenMs) {
        view(id).performClick();
        idle(thenMs);
    }

    private static void idle(long ms) {
        // The main looper's clock moves forward by ms and runs tasks that fall due within that
        // span, so a reveal posted 2000 ms ahead runs under idle(2000).
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    private static int resOf(Drawable drawable) {
        // Returns the resource id the drawable was inflated from, so tests can compare a
        // background with R.drawable constants.
        return shadowOf(drawable).getCreatedFromResId();
    }

    private void assertShown(boolean shown, int... ids) {
        for (int id : ids) {
            // Hidden means INVISIBLE, not GONE, so a view set to GONE fails a check for false.
            assertEquals(shown ? View.VISIBLE : View.INVISIBLE, view(id).getVisibility());
        }
    }

    @Test
    public void startShowsOnlyTheLightsControl() {
        assertShown(true, R.id.turnOnLights);
        assertShown(false, R.id.musicOn, R.id.noVol, R.id.decorate, R.id.birthdayCake, R.id.message,
                R.id.b1, R.id.b2, R.id.b3, R.id.b4, R.id.b5, R.id.banner, R.id.cakeImageView, R.id.fire);
    }

    @Test
    public void lightsFadeOnThenMusicAndBalloonsShow() {
        tap(R.id.turnOnLights, 0);
        for (int id : new int[] {R.id.red_bulb, R.id.yellow_bulb, R.id.orange_bulb, R.id.pink_bulb, R.id.green_bulb, R.id.blue_bulb}) {
            assertTrue(view(id).getBackground() instanceof TransitionDrawable);
        }
        // Right after the tap, before any idling, the bulbs already hold transition backgrounds
        // and the lights button has switched to the red drawable.
        assertEquals(R.drawable.background_btn_red, resOf(view(R.id.turnOnLights).getBackground()));
        idle(2000);
        assertEquals(R.drawable.gradient_1, resOf(view(R.id.rel).getBackground()));
        assertShown(false, R.id.turnOnLights);
        assertShown(true, R.id.musicOn, R.id.b1, R.id.b2, R.id.b3, R.id.b4, R.id.b5);
        // The three animations read from the activity fields ltr, uptodown and downtoup must all
        // have started by the end of the 2000 ms.
        assertTrue(activity.ltr.hasStarted() && activity.uptodown.hasStarted() && activity.downtoup.hasStarted());
    }

    @Test
    public void laterLightsTapsChangeNothing() {
        tap(R.id.turnOnLights, 2000);
        tap(R.id.musicOn, 2000);
        tap(R.id.turnOnLights, 2000);
        // Music has already moved the background to gradient_2, and a second lights tap neither
        // restores gradient_1 nor shows musicOn again.
        assertEquals(R.drawable.gradient_2, resOf(view(R.id.rel).getBackground()));
        assertShown(false, R.id.musicOn);
    }

    @Test
    public void musicPlaysThenDecorateShows() {
        tap(R.id.turnOnLights, 2000);
        tap(R.id.musicOn, 0);
        assertTrue(activity.song.isPlaying());
        // Once the song plays, the music button is disabled, while noVol appears at once to
        // control it.
        assertFalse(view(R.id.musicOn).isEnabled());
        assertShown(true, R.id.noVol);
        idle(2000);
        assertEquals(R.drawable.gradient_2, resOf(view(R.id.rel).getBackground()));
        assertShown(false, R.id.musicOn, R.id.noVol);
        assertShown(true, R.id.decorate);
        controller.pause().stop().destroy();
        // Destroying the activity must leave the player in END, the state MediaPlayer enters after
        // release.
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(activity.song).getState());
    }

    @Test
    public void volumeTogglePausesThenPlaysAgain() {
        tap(R.id.turnOnLights, 2000);
        tap(R.id.musicOn, 0);
        // The first noVol tap pauses the song and shows the black background, and the second
        // resumes it and restores background_btn.
        tap(R.id.noVol, 0);
        assertFalse(activity.song.isPlaying());
        assertEquals(R.drawable.background_btn_black, resOf(view(R.id.noVol).getBackground()));
        tap(R.id.noVol, 0);
        assertTrue(activity.song.isPlaying());
        assertEquals(R.drawable.background_btn, resOf(view(R.id.noVol).getBackground()));
    }

    /**
     * Each earlier tap idles 2000 ms so its delayed reveal has run before the next control is
     * clicked.
     */
    private void decorate() {
        tap(R.id.turnOnLights, 2000);
        tap(R.id.musicOn, 2000);
        tap(R.id.decorate, 0);
    }

    @Test
    public void decorateShowsBannerThenCakeControl() {
        decorate();
        assertShown(true, R.id.banner);
        // A non-null animation shows that one was started on the banner view.
        assertNotNull(view(R.id.banner).getAnimation());
        idle(2000);
        assertEquals(R.drawable.gradient_3, resOf(view(R.id.rel).getBackground()));
        assertShown(true, R.id.birthdayCake);
    }

    private void getCake() {
        decorate();
        // The 2000 ms lets the cake control appear before it is tapped.
        idle(2000);
        tap(R.id.birthdayCake, 0);
    }

    @Test
    public void cakeShowsAndLabelAsksToBlowCandles() {
        getCake();
        assertShown(true, R.id.cakeImageView);
        assertEquals(R.drawable.background_btn, resOf(view(R.id.cakeLL).getBackground()));
        // The same button now serves the next step, with new text.
        assertEquals("Blow Candles", ((TextView) view(R.id.birthdayCake)).getText().toString());
    }

    private void blowCandles() {
        getCake();
        // After 1500 ms the flame is running and the button is disabled, and a further 2000 ms
        // hides it and reveals the message control.
        tap(R.id.birthdayCake, 1500);
    }

    @Test
    public void candlesFlickerThenMessageShows() {
        blowCandles();
        assertShown(true, R.id.fire);
        assertTrue(((AnimationDrawable) view(R.id.fire).getBackground()).isRunning());
        assertFalse(view(R.id.birthdayCake).isEnabled());
        idle(2000);
        assertShown(false, R.id.birthdayCake);
        assertShown(true, R.id.message);
    }

    private Dialog openMessage() {
        blowCandles();
        tap(R.id.message, 2000);
        // The dialog is read from the shadow's record of the latest dialog shown, after 2000 ms of
        // idling.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        return dialog;
    }

    @Test
    public void messageSpeaksTheWishAndBackClosesIt() {
        Dialog dialog = openMessage();
        assertEquals(R.style.DialogSlide, dialog.getWindow().getAttributes().windowAnimations);
        // The dialog cannot be cancelled, so only btnBack closes it.
        assertFalse(shadowOf(dialog).isCancelable());
        ShadowTextToSpeech tts = shadowOf(activity.textToSpeech);
        // English must be registered before the init callback, which the test fires by hand with
        // SUCCESS.
        ShadowTextToSpeech.addLanguageAvailability(Locale.ENGLISH);
        tts.getOnInitListener().onInit(TextToSpeech.SUCCESS);
        dialog.findViewById(R.id.GoogleSound).performClick();
        assertEquals("Hello Jane Doe! Wish you many many happy returns of the day... Besi nakhabi nohole pet beya hobo.."
                + " muk akou abar party dibi", tts.getLastSpokenText());
        dialog.findViewById(R.id.btnBack).performClick();
        // Back both stops and shuts down the speech engine, then dismisses the dialog.
        assertTrue(tts.isStopped());
        assertTrue(tts.isShutdown());
        assertFalse(dialog.isShowing());
    }

    @Test
    public void speakSaysNothingBeforeTheEngineIsReadyOrWithoutEnglish() {
        Dialog dialog = openMessage();
        ShadowTextToSpeech tts = shadowOf(activity.textToSpeech);
        dialog.findViewById(R.id.GoogleSound).performClick();
        assertNull(tts.getLastSpokenText());
        // Without English registered, init with SUCCESS shows a toast, and a later tap still
        // speaks nothing.
        tts.getOnInitListener().onInit(TextToSpeech.SUCCESS);
        assertEquals("Language Not Supported! Sorry!", ShadowToast.getTextOfLatestToast());
        dialog.findViewById(R.id.GoogleSound).performClick();
        assertNull(tts.getLastSpokenText());
    }
}
