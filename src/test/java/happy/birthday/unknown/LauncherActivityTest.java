package happy.birthday.unknown;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

@RunWith(RobolectricTestRunner.class)
public class LauncherActivityTest {

    private LauncherActivity activity;

    @Before
    public void startFromLauncher() {
        // The device's player: media info for the song, so that MediaPlayer.create gives a player.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("android.resource://happy.birthday.unknown/"
                + R.raw.happy_birthday_instrumental), new ShadowMediaPlayer.MediaInfo(1000, 0));
        Context app = RuntimeEnvironment.getApplication();
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        assertEquals(LauncherActivity.class.getName(), launch.getComponent().getClassName());
        activity = Robolectric.buildActivity(LauncherActivity.class, launch).setup().get();
    }

    private View view(int id) {
        return activity.findViewById(id);
    }

    private void assertShown(boolean shown, int... ids) {
        for (int id : ids) {
            assertEquals(shown ? View.VISIBLE : View.INVISIBLE, view(id).getVisibility());
        }
    }

    @Test
    public void startShowsOnlyTheLightsControl() {
        assertShown(true, R.id.turnOnLights);
        assertShown(false, R.id.musicOn, R.id.noVol, R.id.decorate, R.id.birthdayCake, R.id.message,
                R.id.b1, R.id.b2, R.id.b3, R.id.b4, R.id.b5, R.id.banner, R.id.cakeImageView, R.id.fire);
    }
}
