/*
 * Drives NameDisplayActivity under Robolectric to check the record it shows, its end-of-range
 * button images, closing, asset loading and audio playback. Each test starts the activity from the
 * package's launch intent, sometimes with a "name" extra. It then clicks views and reads their
 * text, the resource ids of their drawables and the activity's player field. Audio tests first set
 * a clip length so that playback can end when the main looper is advanced.
 */
package com.pelmenix.free.games.asmaulhusna;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;

import com.pelmenix.free.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class NameDisplayActivityTest {

	/**
	 * setup() takes the activity through create, start and resume, so its views are bound and a
	 * record is shown before a test reads fields.
	 */
	private static NameDisplayActivity start(Intent intent) {
		return Robolectric.buildActivity(NameDisplayActivity.class, intent).setup().get();
	}

	/**
	 * Resolving the intent through the package manager also checks that the manifest makes this
	 * activity the launch entry.
	 */
	private static Intent launcher() {
		return RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage("com.pelmenix.free");
	}

	/**
	 * Gives the resource id the view's drawable was built from, so tests can compare it with
	 * R.drawable constants.
	 */
	private static int image(ImageView view) {
		return shadowOf(view.getDrawable()).getCreatedFromResId();
	}

	@Test
	public void launcherShowsFirstName() {
		Intent intent = launcher();
		assertEquals(NameDisplayActivity.class.getName(), intent.getComponent().getClassName());
		NameDisplayActivity activity = start(intent);
		assertEquals("الرحمن", activity.arabicWord.getText().toString());
		assertEquals("The Most Gracious", activity.engWord.getText().toString());
		assertEquals("بے حد مہربان", activity.urduWord.getText().toString());
		assertEquals("Ar-Rahman", activity.transWord.getText().toString());
		assertEquals("1", activity.kalmaNo.getText().toString());
		assertEquals("1/99", activity.kalmaDetail.getText().toString());
		assertEquals(R.drawable.nav_back_btn_p, image(activity.preBtn));
	}

	@Test
	public void nameExtraShowsThatRecordAndNextStopsAtTheLast() {
		// Extra 9 selects a record, and after one next click the test expects Al-Mutakabbir and
		// the pressed next image that marks the end.
		NameDisplayActivity activity = start(launcher().putExtra("name", 9));
		activity.nextBtn.performClick();
		assertEquals("Al-Mutakabbir", activity.transWord.getText().toString());
		assertEquals(R.drawable.nav_next_btn_p, image(activity.nextBtn));
	}

	@Test
	public void nextAndBackMoveOneRecordAndBackStopsAtTheFirst() {
		NameDisplayActivity activity = start(launcher());
		// Back on the first record must leave it in place, so one next then gives 2/99.
		activity.preBtn.performClick();
		activity.nextBtn.performClick();
		assertEquals("2/99", activity.kalmaDetail.getText().toString());
		assertEquals(R.drawable.back_button_selector, image(activity.preBtn));
		assertEquals(R.drawable.next_button_selector, image(activity.nextBtn));
		activity.preBtn.performClick();
		assertEquals("1/99", activity.kalmaDetail.getText().toString());
		assertEquals(R.drawable.nav_back_btn_p, image(activity.preBtn));
	}

	@Test
	public void closeFinishesAndTheBannerStaysHidden() {
		NameDisplayActivity activity = start(launcher());
		assertEquals(View.GONE, activity.findViewById(R.id.adView).getVisibility());
		activity.findViewById(R.id.closeBtn).performClick();
		assertTrue(activity.isFinishing());
	}

	@Test
	public void missingAssetLoadsAsEmptyText() {
		// An asset name that matches no file must give an empty string, not an exception.
		assertEquals("", NameDisplayActivity.LoadData("-", RuntimeEnvironment.getApplication()));
	}

	private static ImageView playButton(NameDisplayActivity activity) {
		// Robolectric decodes no audio: it plays a clip of the length given here.
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
		return activity.findViewById(R.id.playBtn);
	}

	@Test
	public void playPausesResumesAndShowsPlayWhenTheClipEnds() {
		NameDisplayActivity activity = start(launcher());
		ImageView play = playButton(activity);
		play.performClick();
		assertTrue(activity.player.isPlaying());
		assertEquals(R.drawable.pause_button_selector, image(play));
		play.performClick();
		assertFalse(activity.player.isPlaying());
		assertEquals(R.drawable.play_button_selector, image(play));
		play.performClick();
		assertEquals(R.drawable.pause_button_selector, image(play));
		// Two seconds passes the 1000 ms clip, so completion fires and the button returns to play.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		assertFalse(activity.player.isPlaying());
		assertEquals(R.drawable.play_button_selector, image(play));
	}

	@Test
	public void stopAndNextReleaseThePlayer() {
		NameDisplayActivity activity = start(launcher());
		ImageView play = playButton(activity);
		play.performClick();
		// The reference is kept because stop sets the field to null, and the shadow's END state
		// shows the player was released.
		MediaPlayer stopped = activity.player;
		activity.findViewById(R.id.stopBtn).performClick();
		assertNull(activity.player);
		assertEquals(ShadowMediaPlayer.State.END, shadowOf(stopped).getState());
		assertEquals(R.drawable.play_button_selector, image(play));
		play.performClick();
		// Next during playback must also release the player, and a later click builds a new one
		// that plays.
		activity.nextBtn.performClick();
		assertNull(activity.player);
		play.performClick();
		assertTrue(activity.player.isPlaying());
	}
}
