/*
 * Drives MainActivity under Robolectric with real files and faked playback. writeClips places
 * AES-encrypted clips where the app expects its downloaded audio, and registers each clip's
 * decrypted path with ShadowMediaPlayer. start opens an exercise through the same extras
 * MenuActivity sends. The playback tests then read the activity's mediaPlayer field and call
 * finishClip to step through clips one completion at a time. The repeat count is shared with the
 * app through the "my pref" preferences under "count_p".
 */
package com.IxneNix.NooraniQaida.Activities;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.IxneNix.NooraniQaida.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /**
     * Length given to each fake clip; the 0 beside it in MediaInfo is the preparation delay, so
     * each clip is ready at once.
     */
    private static final int CLIP_MS = 1000;

    private final Context context = RuntimeEnvironment.getApplication();

    @Before
    public void mountStorage() {
        // Runs before each test so the clip folders under external storage can be written and
        // read.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
    }

    private static File appFiles() {
        // The app-specific external files folder for this package, below which both the encrypted
        // and the decrypted clips live.
        return new File(Environment.getExternalStorageDirectory(), "Android/data/com.IxneNix.NooraniQaida/files");
    }

    private static File decrypted(int exercise, int j) {
        // Clips count from 0 here while the item images count from 1: exercise 2, clip 0 is
        // NewOne/ex2_0.mp3 and pairs with the image ex2_1.
        return new File(appFiles(), "NewOne/ex" + exercise + "_" + j + ".mp3");
    }

    private DataSource clip(int exercise, int j) {
        return DataSource.toDataSource(context, Uri.fromFile(decrypted(exercise, j)));
    }

    /** Writes count encrypted clips for the exercise, as the app's audio download leaves them. */
    private byte[][] writeClips(int exercise, int count) throws Exception {
        // Encrypted clips go in a folder named by the exercise number, such as
        // .Data_Audio_NQ/2/clip0; the assert fails if the folder already exists.
        File dir = new File(appFiles(), ".Data_Audio_NQ/" + exercise);
        assertTrue(dir.mkdirs());
        Cipher cipher = Cipher.getInstance("AES");
        // Clips are encrypted with AES under this 16-byte key, and the first test expects the
        // app's decrypted copies to equal the plaintext.
        cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec("YOUR_AES_KEY_16B".getBytes(), "AES"));
        byte[][] clips = new byte[count][];
        for (int j = 0; j < count; j++) {
            // The plaintext for clip j is the text "letter j", returned so the tests can compare
            // the decrypted copies with it.
            clips[j] = ("letter " + j).getBytes();
            Files.write(new File(dir, "clip" + j).toPath(), cipher.doFinal(clips[j]));
            // Registers the decrypted path, not the encrypted file, because that is the source the
            // fake player is expected to receive.
            ShadowMediaPlayer.addMediaInfo(clip(exercise, j), new ShadowMediaPlayer.MediaInfo(CLIP_MS, 0));
        }
        return clips;
    }

    private ActivityController<MainActivity> start(int exercise, String items) {
        Intent intent = new Intent(context, MainActivity.class)
                .putExtra("Position", exercise)
                .putExtra("Ex_items", items);
        // setup runs create, start and resume, so the activity is already showing when it is
        // returned.
        return Robolectric.buildActivity(MainActivity.class, intent).setup();
    }

    private static void finishClip(MainActivity activity) {
        // Simulates the end of the current clip, which lets the app move on to its next step.
        shadowOf(activity.mediaPlayer).invokeCompletionListener();
    }

    private static int background(View view) {
        // The resource id the view's background was created from, used to tell the play and pause
        // images apart.
        return shadowOf(view.getBackground()).getCreatedFromResId();
    }

    @Test
    public void openingAnExerciseShowsItsArtAndDecryptsItsClips() throws Exception {
        byte[][] clips = writeClips(2, 4);
        MainActivity activity = start(2, "4").get();

        ImageView banner = activity.findViewById(R.id.banner);
        assertEquals(R.drawable.ex2_title, shadowOf(banner.getDrawable()).getCreatedFromResId());
        RecyclerView grid = activity.findViewById(R.id.recycler_view);
        assertEquals(4, grid.getChildCount());
        for (int i = 0; i < 4; i++) {
            ImageView item = grid.getChildAt(i).findViewById(R.id.tv);
            // Looks up R.drawable.ex2_1 through ex2_4 by reflection, so item i must show the image
            // numbered i+1.
            assertEquals(R.drawable.class.getField("ex2_" + (i + 1)).getInt(null),
                    shadowOf(item.getDrawable()).getCreatedFromResId());
        }
        for (int j = 0; j < 4; j++) {
            assertArrayEquals(clips[j], Files.readAllBytes(decrypted(2, j).toPath()));
        }
    }

    @Test
    public void anExerciseWithoutAudioFolderSaysSo() {
        // No clips were written for exercise 3, so its audio folder does not exist.
        start(3, "4");
        assertEquals("Files Not Found...", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void playRepeatsEachClipByTheStoredCountThenShowsPlayAgain() throws Exception {
        writeClips(2, 4);
        // A stored count of 1 means each clip plays twice: once, then one repeat.
        context.getSharedPreferences("my pref", 0).edit().putInt("count_p", 1).commit();
        MainActivity activity = start(2, "4").get();
        ImageView play = activity.findViewById(R.id.audio_btn);

        play.performClick();
        assertEquals(R.drawable.pause_btn_pressed, background(play));
        List<DataSource> played = new ArrayList<>();
        List<MediaPlayer> players = new ArrayList<>();
        // 8 completions are 4 clips × 2 plays each; the player is read before each completion
        // because it changes from one play to the next.
        for (int k = 0; k < 8; k++) {
            played.add(shadowOf(activity.mediaPlayer).getDataSource());
            players.add(activity.mediaPlayer);
            finishClip(activity);
        }
        assertEquals(Arrays.asList(clip(2, 0), clip(2, 0), clip(2, 1), clip(2, 1),
                clip(2, 2), clip(2, 2), clip(2, 3), clip(2, 3)), played);
        assertEquals(R.drawable.play_btn_pressed, background(play));
        // Only the first seven players are checked as released; the eighth belongs to the last
        // play and is not checked.
        for (MediaPlayer finished : players.subList(0, 7)) {
            assertEquals(ShadowMediaPlayer.State.END, shadowOf(finished).getState());
        }
    }

    @Test
    public void aClipThatCannotBePreparedIsSkipped() throws Exception {
        writeClips(2, 4);
        // Clip 1 fails to prepare. With no stored count, each clip plays once, so the end of clip
        // 0 should lead straight to clip 2.
        ShadowMediaPlayer.addException(clip(2, 1), new IOException("unreadable"));
        MainActivity activity = start(2, "4").get();
        View play = activity.findViewById(R.id.audio_btn);

        play.performClick();
        finishClip(activity);
        assertEquals(clip(2, 2), shadowOf(activity.mediaPlayer).getDataSource());
        play.performClick();
        RecyclerView grid = activity.findViewById(R.id.recycler_view);
        // Tapping the unpreparable letter while stopped leaves no player behind.
        grid.findViewHolderForAdapterPosition(1).itemView.performClick();
        assertEquals(null, activity.mediaPlayer);
    }

    @Test
    public void aSecondTapOnPlayStops() throws Exception {
        writeClips(2, 4);
        MainActivity activity = start(2, "4").get();
        ImageView play = activity.findViewById(R.id.audio_btn);

        play.performClick();
        assertTrue(activity.mediaPlayer.isPlaying());
        // The second tap pauses rather than clears the player, so isPlaying can still be asked.
        play.performClick();
        assertFalse(activity.mediaPlayer.isPlaying());
        assertEquals(R.drawable.play_btn_pressed, background(play));
    }

    @Test
    public void repeatCountCyclesFromZeroToFiveAndIsStored() throws Exception {
        writeClips(2, 4);
        MainActivity activity = start(2, "4").get();
        TextView rate = activity.findViewById(R.id.rate_btn);
        assertEquals("0", rate.getText().toString());

        // Starting from 0, the count goes up to 5 and then wraps to 0. The -1 default makes a
        // count that was not stored fail the check.
        for (int expected : new int[] {1, 2, 3, 4, 5, 0}) {
            rate.performClick();
            assertEquals(String.valueOf(expected), rate.getText().toString());
            assertEquals(expected, context.getSharedPreferences("my pref", 0).getInt("count_p", -1));
        }
    }

    @Test
    public void tappingALetterPlaysItAloneOrMovesTheSequenceToIt() throws Exception {
        writeClips(2, 4);
        MainActivity activity = start(2, "4").get();
        RecyclerView grid = activity.findViewById(R.id.recycler_view);

        activity.findViewById(R.id.audio_btn).performClick();
        assertEquals(clip(2, 0), shadowOf(activity.mediaPlayer).getDataSource());
        // While the sequence plays, tapping item 2 jumps the sequence to clip 2, and the next
        // completion goes on to clip 3.
        grid.findViewHolderForAdapterPosition(2).itemView.performClick();
        assertEquals(clip(2, 2), shadowOf(activity.mediaPlayer).getDataSource());
        finishClip(activity);
        assertEquals(clip(2, 3), shadowOf(activity.mediaPlayer).getDataSource());
        finishClip(activity);

        // When stopped, a tapped letter plays alone: its completion leaves mediaPlayer null rather
        // than moving on to clip 2.
        grid.findViewHolderForAdapterPosition(1).itemView.performClick();
        assertEquals(clip(2, 1), shadowOf(activity.mediaPlayer).getDataSource());
        assertTrue(activity.mediaPlayer.isPlaying());
        finishClip(activity);
        assertEquals(null, activity.mediaPlayer);
    }

    private static long adsLoaded() {
        // Counts the app's "onAdLoaded" messages under the log tag "TAG" that ShadowLog has kept.
        return ShadowLog.getLogsForTag("TAG").stream().filter(log -> log.msg.equals("onAdLoaded")).count();
    }

    @Test
    public void resumeShowsTheLoadedInterstitialAndItsDismissalLoadsAnother() throws Exception {
        writeClips(2, 4);
        ActivityController<MainActivity> controller = start(2, "4");
        // The AdMob stub posts its load answer to the main looper, so the looper must be idled
        // before any load is counted.
        shadowOf(Looper.getMainLooper()).idle();
        long loaded = adsLoaded();
        assertTrue(loaded >= 1);

        // With the stub, a shown interstitial is dismissed on the next looper turn, so this resume
        // should bring exactly one more load.
        controller.pause().resume();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(loaded + 1, adsLoaded());
    }
}
