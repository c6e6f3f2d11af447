/*
 * Shows one name at a time from the asset text file "Allah_Name_Data.txt", with its number and an
 * optional audio clip. The starting index comes from the launching intent's "name" extra. The next
 * and back handlers move nameIndex, then re-read and re-split the whole file, and stop any audio.
 * A single MediaPlayer is toggled by playAudio: a null player means nothing is loaded. playImage
 * remembers the last tapped play view, so the navigation, stop and completion code can reset its
 * icon.
 */
package com.pelmenix.free.games.asmaulhusna;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.res.AssetFileDescriptor;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnCompletionListener;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.pelmenix.free.R;

import java.io.IOException;
import java.io.InputStream;

public class NameDisplayActivity extends Activity {

	TextView engWord;
	TextView arabicWord;
	TextView transWord;
	TextView urduWord;
	TextView kalmaDetail;
	TextView kalmaNo;
	ImageView nextBtn;
	ImageView preBtn;

	/**
	 * Zero-based position in nameList; the audio file number and the shown counter are both
	 * nameIndex + 1.
	 */
	private int nameIndex = 0;
	public MediaPlayer player = null;
	String[] nameList = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.name_display);
		// setGUI must run before getDataFromFile, because it binds the views and sets nameIndex,
		// which the loader indexes with.
		setGUI();
		showAds();
		getDataFromFile();
	}

	private void showAds() {
		final AdView adView = findViewById(R.id.adView);
		AdRequest adRequest = new AdRequest.Builder()
				.addTestDevice(AdRequest.DEVICE_ID_EMULATOR)
				.addTestDevice("TEST_DEVICE_ID").build();
		adView.loadAd(adRequest);
		// The ad stays hidden until onAdLoaded makes it visible, so a failed load leaves no empty
		// space.
		adView.setVisibility(View.GONE);
		adView.setAdListener(new AdListener() {
			@Override
			public void onAdLoaded() {
				super.onAdLoaded();
				adView.setVisibility(View.VISIBLE);
			}
		});
	}

	private void setGUI() {
		engWord = findViewById(R.id.engWord);
		arabicWord = findViewById(R.id.arabicWord);
		transWord = findViewById(R.id.transWord);
		urduWord = findViewById(R.id.urduWord);
		kalmaDetail = findViewById(R.id.kalmaDetail);
		kalmaNo = findViewById(R.id.kalmaNo);
		nextBtn = findViewById(R.id.nextBtn);
		preBtn = findViewById(R.id.backBtn);

		// get the extras stored in bundle
		Bundle extras = getIntent().getExtras();
		if (extras == null) {
			nameIndex = 0;
		} else {
			// getInt returns 0 when the key is missing, so a bundle without "name" also starts at
			// the first name.
			nameIndex = extras.getInt("name");
		}
	}

	/**
	 * Loads the names from the assets text file and shows the current one
	 */
	private void getDataFromFile() {
		// Records are split on "@@@" and fields on "###"; trimming and removing carriage returns
		// keep line endings out of the fields, e.g. "a###b###c###d@@@e###f###g###h" yields two
		// records.
		nameList = removeCharacter(LoadData("Allah_Name_Data.txt", this).trim())
				.split("@@@");
		// Each record needs at least four fields, and nameIndex must be below nameList.length.
		String[] kalmaData = nameList[nameIndex].split("###");
		engWord.setText(kalmaData[1]);
		arabicWord.setText(removeCharacter(kalmaData[0].trim()));
		transWord.setText(kalmaData[3]);
		urduWord.setText(kalmaData[2]);
		kalmaNo.setText((nameIndex + 1) + "");
		kalmaDetail.setText((nameIndex + 1) + "/99");
		// Only sets the end-of-list images; restoring the normal images happens in setNextBackBtn
		// after a button click.
		setNextPreButton();

	}

	private void playAudioCode() {
		try {
			player = new MediaPlayer();
			AssetFileDescriptor afd;
			// the audios are saved in assets folder in apk
			afd = getAssets().openFd("Allah_Name/" + (nameIndex + 1) + ".mp3");
			player.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(),
					afd.getLength());
			afd.close();
			player.prepare();
			player.start(); // the audio is playing
			// Completion only resets the icon and leaves player non-null, so the next tap goes to
			// the resume branch, and start() then plays the track again from the beginning.
			player.setOnCompletionListener(new OnCompletionListener() {
				@Override
				public void onCompletion(MediaPlayer mp) {
					// after playing audio, set the play button
					if (playImage != null)
						playImage.setImageResource(R.drawable.play_button_selector);
				}
			});
		} catch (Exception e) {
		}
	}

	public void playAudio(View v) {
		// Expects the clicked view to be an ImageView; it is stored so other handlers can update
		// the same icon.
		playImage = (ImageView) v;
		if (player == null) {
			// If player is blank, play
			// the audio
			playAudioCode();
			if (playImage != null)
				playImage.setImageResource(R.drawable.pause_button_selector);
		} else {
			if (player.isPlaying()) {
				// pause if audio is already playing
				player.pause();
				if (playImage != null)
					playImage
							.setImageResource(R.drawable.play_button_selector);
			} else {
				// resume play if audio is paused
				player.start();
				if (playImage != null)
					playImage
							.setImageResource(R.drawable.pause_button_selector);
			}
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		resetPlayer();
	}

	@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
	public void nextBtnClick(View v) {
		// if the audio is playing, stop it
		if (nameIndex < nameList.length - 1) {
			nameIndex++;
			getDataFromFile();
			// Dropping the player means the next play tap loads the new name's clip instead of
			// resuming the old one.
			resetPlayer();
		}
		setNextBackBtn(nextBtn, preBtn);
	}

	public void backBtnClick(View v) {
		if (nameIndex > 0) {
			nameIndex--;
			getDataFromFile();
			resetPlayer();
		}
		setNextBackBtn(nextBtn, preBtn);
	}

	private void setNextPreButton() {
		if (nameIndex == 0) {
			preBtn.setImageResource(R.drawable.nav_back_btn_p);
		} else if (nameIndex == nameList.length - 1) {
			nextBtn.setImageResource(R.drawable.nav_next_btn_p);
		}
	}

	/**
	 * Shows the end image when at the first or last index and the selector otherwise, then resets
	 * the play icon because playback was stopped.
	 */
	private void setNextBackBtn(ImageView next, ImageView pre) {
		if (pre != null)
			if (nameIndex == 0) {
				if (pre != null)
					pre.setImageResource(R.drawable.nav_back_btn_p);
			} else {
				if (pre != null)
					pre.setImageResource(R.drawable.back_button_selector);
			}

		if (next != null) {
			if (nameIndex == nameList.length - 1) {
				if (next != null)
					next.setImageResource(R.drawable.nav_next_btn_p);
			} else {
				if (next != null)
					next.setImageResource(R.drawable.next_button_selector);
			}
		}
		if (playImage != null)
			playImage.setImageResource(R.drawable.play_button_selector);
	}

	public void kalmaBackBtn(View v) {
		finish();
	}

	private ImageView playImage;

	/**
	 * The icon is reset only while playing; a paused player already shows the play image.
	 */
	public void stopBtn(View v) {
		if (player != null) {
			if (player.isPlaying()) {
				if (playImage != null)
					playImage
							.setImageResource(R.drawable.play_button_selector);

			}
			resetPlayer();
		}

	}

	/**
	 * stop(), reset() and release() run before the reference is dropped, so a stopped or finished
	 * player frees its decoder and can be replaced cleanly.
	 */
	private void resetPlayer() {
		if (player != null) {
			player.stop();
			player.reset();
			player.release();
			player = null;
		}
	}

	/**
	 * Reads the whole asset into one buffer sized by available(), decodes it with the default
	 * charset, and returns "" on IOException.
	 */
	public static String LoadData(String inFile, Context con) {
		String tContents = "";
		try {
			InputStream stream = con.getAssets().open(inFile);

			int size = stream.available();
			byte[] buffer = new byte[size];
			stream.read(buffer);
			stream.close();
			tContents = new String(buffer);
		} catch (IOException e) {
		}
		return tContents;
	}

	public static String removeCharacter(String str) {
		// Removes only '\r', turning Windows line endings into plain '\n'.
		return str.replace("\r", "");
	}
}
