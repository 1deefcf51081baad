/*
 * Plays the bundled raw track from a started service. The one MediaPlayer and the play/pause flag
 * are static fields, and other code drives them directly through startMusic and pauseMusic. A PLAY
 * start creates the player and starts it. Destroying the service releases the player and clears
 * both the running flag and the instance.
 */
package com.calnetor.sankatmochan;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.IBinder;

/**
 * Plays the bundled track. The player and its state are static, so the activity and the call
 * listener reach them whether or not the service has started.
 */
public class MyMusicService extends Service{
	public enum State {Playing, Paused}

	public static State mState = State.Paused;
	public static MediaPlayer mMediaPlayer;
	private static MyMusicService instance;
	private static boolean running;

	public static MyMusicService getInstance() {
		return instance;
	}

	public static boolean isRunning(Context context) {
		return running;
	}

	public void setRunning(boolean running) {
		MyMusicService.running = running;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		instance = this;
		setRunning(true);
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		if("PLAY".equals(intent.getAction()))
		{
			mMediaPlayer = MediaPlayer.create(this, R.raw.track);
			startMusic();
		}
		return START_NOT_STICKY;
	}

	/**
	 * Precondition: a PLAY start has already created mMediaPlayer.
	 */
	public static void startMusic() {
		mMediaPlayer.start();
		mState = State.Playing;
	}

	public static void pauseMusic() {
		if(mMediaPlayer != null)
		{
			mMediaPlayer.pause();
		}
		// The flag becomes Paused even when no player exists.
		mState = State.Paused;
	}

	@Override
	public void onDestroy() {
		if(mMediaPlayer != null)
		{
			mMediaPlayer.release();
			// Nulling the field after release lets pauseMusic and callers see that no player is
			// left.
			mMediaPlayer = null;
		}
		setRunning(false);
		instance = null;
		super.onDestroy();
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
}
