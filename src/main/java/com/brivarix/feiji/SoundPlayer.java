/*
 * Owns one SoundPool for up to ten effects and at most one MediaPlayer for music. init must run
 * before any other call, since playEffect and release use the pool it creates. Starting music
 * always stops the previous track first, so two tracks never overlap.
 */
package com.brivarix.feiji;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.SoundPool;

/**
 * Music through MediaPlayer, effects through SoundPool; effect n is the raw sound "sound_n". The
 * menu's left switch (GameView.musicOn) governs playMusic, the right one (GameView.effectsOn) the
 * effects.
 */
public class SoundPlayer {
	private SoundPool pool;
	private int[] effects = new int[10];
	private MediaPlayer music;

	/** GameView passes 0 as mode; nothing here depends on it. */
	public void init(Context context, int mode) {
		// At most four effects can sound at the same time.
		pool = new SoundPool(4, AudioManager.STREAM_MUSIC, 0);
		for (int i = 0; i < effects.length; i++) {
			int resId = context.getResources().getIdentifier("sound_" + i, "raw", context.getPackageName());
			// A missing sound keeps id 0, which playEffect skips.
			if (resId != 0)
				effects[i] = pool.load(context, resId, 1);
		}
	}

	public void playEffect(int index) {
		if (GameView.effectsOn && effects[index] != 0)
			pool.play(effects[index], 1F, 1F, 0, 0, 1F);
	}

	public void playMusic(Context context, int resId, boolean loop) {
		// Stopping comes before the musicOn check, so a call made while music is off still
		// silences the current track.
		stopMusic();
		if (!GameView.musicOn)
			return;
		music = MediaPlayer.create(context, resId);
		// create answers null when the file cannot be played
		if (music != null) {
			music.setLooping(loop);
			music.start();
		}
	}

	public void stopMusic() {
		if (music != null) {
			music.stop();
			music.release();
			music = null;
		}
	}

	public boolean isMusicPlaying() {
		return music != null && music.isPlaying();
	}

	public void release() {
		stopMusic();
		pool.release();
	}
}
