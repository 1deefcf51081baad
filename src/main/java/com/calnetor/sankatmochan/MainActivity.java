/*
 * Drives the single screen of a music player whose playback lives in MyMusicService. The play
 * button either toggles the existing player or starts the service, the stop button stops it, and a
 * runnable that reposts itself refreshes a position/duration label every second. A banner ad
 * follows the activity lifecycle, and an interstitial is loaded up front whose closing ends the
 * process. Back opens a quit dialog, and confirming it stops the service and exits the process.
 */
package com.calnetor.sankatmochan;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

public class MainActivity extends Activity implements View.OnClickListener{
	int counter = 1;
	AdView adViewTop;
	
	public static InterstitialAd interstitial;
	public static AdRequest adRequest;
	public static ImageButton stop,play;
	Button moreApps;
	long currentTime;
	

	
	
	Thread thread;
	boolean isRunningTime=true;
	String TotalLength;
	String CurrentLength;
	TextView MediaLength;
	Runnable updateLengthTask;
	
	/**
	 * Both paths end the app: a loaded interstitial is shown and its onAdClosed listener from
	 * onCreate finishes and exits, otherwise the process exits at once.
	 */
	public static void displayInterstitial() {
		if (interstitial.isLoaded()) {
			interstitial.show();
		} else {
			System.exit(0);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
	
		super.onCreate(savedInstanceState);
		// Must come before setContentView, because Android rejects window feature requests once
		// content has been set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_main);
		
		WindowManager wm = (WindowManager)getApplicationContext().getSystemService(WINDOW_SERVICE);
		Display display = wm.getDefaultDisplay();
		DisplayMetrics metrics = new DisplayMetrics();
		display.getMetrics(metrics);
	
		adViewTop = this.findViewById(R.id.adViewtop);

        AdRequest request = new AdRequest.Builder()
        .addTestDevice(AdRequest.DEVICE_ID_EMULATOR)
        .addTestDevice(getString(R.string.ad_mydevapps))
        .build();


        adViewTop.loadAd(request);
        
        
        int width = metrics.widthPixels;
		int height = metrics.heightPixels;
		// Built on the application context and stored statically, so each onCreate replaces the ad
		// that displayInterstitial will show.
		interstitial = new InterstitialAd(getApplicationContext());
		interstitial.setAdUnitId(getString(R.string.ad_interstitial));

		adRequest = new AdRequest.Builder()
		.addTestDevice(AdRequest.DEVICE_ID_EMULATOR)
		.addTestDevice(getString(R.string.ad_mydevapps)).build();

		interstitial.loadAd(adRequest);
		interstitial.setAdListener(new AdListener() {

			public void onAdClosed() {
				
				finish();
				System.exit(0);
			}
		});
		
		
		
		wallpaper = findViewById(R.id.imageview);
		 play = findViewById(R.id.btn_play);
		 stop = findViewById(R.id.btn_stop);
		 moreApps=findViewById(R.id.moreapps);
		 
		MediaLength=findViewById(R.id.textMediaLength);
		// Caps the image at 40 percent of the screen height; multiplying before dividing keeps
		// integer precision, e.g. 1920 px gives 1920*40/100 = 768.
		wallpaper.setMaxHeight(height*40/100);
		wallpaper.setMinimumHeight(height*40/100);
		
		
		
		play.setOnClickListener(this);
		stop.setOnClickListener(this);

		moreApps.setOnClickListener(this);
		
		
		
	
	}
	/**
	 * Formats a duration as [h:]m:ss, and only seconds are zero-padded. For example 65,000 ms
	 * gives 0 hours, 1 minute and 5 seconds and returns "1:05", while 3,725,000 ms gives 1, 2 and
	 * 5 and returns "1:2:05".
	 */
	public String milliSecondsToTimer(long milliseconds) {
		String finalTimerString = "";
		String secondsString = "";

		// Convert total duration into time
		int hours = (int) (milliseconds / (1000*60*60));
		int minutes = (int) (milliseconds % (1000*60*60)) / (1000*60);
		int seconds = (int) ((milliseconds % (1000*60*60)) % (1000*60) / 1000);
		// Add hours if there
		if (hours > 0) {
			finalTimerString = hours + ":";
		}

		// Prepending 0 to seconds if it is one digit
		if (seconds < 10) {
			secondsString = "0" + seconds;
		} else {
			secondsString = "" + seconds;
		}

		finalTimerString = finalTimerString + minutes + ":" + secondsString;

		// return timer string
		return finalTimerString;
	}

	ImageView wallpaper;

	@Override
	public void onPause () {

		adViewTop.pause();
		
		super.onPause();
	}

	@Override
	public void onResume() {
		super.onResume();
		
		adViewTop.resume();
		
	}

	@Override
	public void onDestroy(){
		adViewTop.destroy();
		
		// Stops the playback service only if it is running, then exits the process.
		if(MyMusicService.isRunning(getApplicationContext()))
		{
			Intent i=new Intent(getApplicationContext(),MyMusicService.class);
			stopService(i);
		}
		System.exit(0);

		super.onDestroy();
	}

	


	@Override
	public void onClick(View v) {
		switch(v.getId())
		{
		
		case R.id.btn_play:
			// A non-null player means playback was started earlier, so the button only toggles
			// between pause and start and swaps its icon to show the next action.
			if(MyMusicService.getInstance().mMediaPlayer!=null)
			{
				if(MyMusicService.getInstance().mMediaPlayer.isPlaying())
				{
					MyMusicService.getInstance().pauseMusic();
					play.setBackgroundResource(R.drawable.ic_media_play);
					
				}
				else
				{
					MyMusicService.getInstance().startMusic();
					play.setBackgroundResource(R.drawable.ic_media_pause);
									}	
			}
			else
			{
				// With no player yet, the service is started with the PLAY action, the stop button
				// is revealed and a once-a-second label refresh begins.
				Intent i=new Intent(getApplicationContext(),MyMusicService.class);
				i.setAction("PLAY");
				startService(i);
				play.setBackgroundResource(R.drawable.ic_media_pause);
				stop.setVisibility(View.VISIBLE);
				updateLengthTask=new Runnable() {
					
					@Override
					public void run() {
						
						
						// The label is only rewritten while the player exists and is playing;
						// otherwise the runnable just reschedules itself, so the loop keeps
						// running after pause or stop.
						if(MyMusicService.getInstance().mMediaPlayer!=null)
						{
							if(MyMusicService.getInstance().mMediaPlayer.isPlaying())
							{
								CurrentLength=milliSecondsToTimer(MyMusicService.getInstance().mMediaPlayer.getCurrentPosition());
								TotalLength =milliSecondsToTimer(MyMusicService.getInstance().mMediaPlayer.getDuration());

								MediaLength.setText(CurrentLength+"/"+TotalLength);
							}
						}
						// The loop posts through the field, so reassigning updateLengthTask on a later
						// start changes what runs next.
						MediaLength.postDelayed(MainActivity.this.updateLengthTask, 1000);
						
					}
				};
				MediaLength.postDelayed(updateLengthTask, 1000);
				
			}
			break;
		case R.id.btn_stop:
			if(MyMusicService.isRunning(getApplicationContext()))
			{
				MyMusicService.getInstance().pauseMusic();
				// The duration is read before the player reference is cleared, so the label can
				// show 0:00 against the full length; clearing it sends the next play click down
				// the start-service branch.
				TotalLength=milliSecondsToTimer(MyMusicService.getInstance().mMediaPlayer.getDuration());
				MyMusicService.getInstance().mMediaPlayer=null;
				Intent i=new Intent(getApplicationContext(),MyMusicService.class);
				stopService(i);
				
				play.setBackgroundResource(R.drawable.ic_media_play);
				stop.setVisibility(View.INVISIBLE);
				MediaLength.setText("0:00/"+TotalLength);			}
			break;
		

		case R.id.moreapps:

			// Opens a store search; if no app handles market: links, the exception is swallowed
			// and nothing happens.
			try {
				Intent rate = new Intent(Intent.ACTION_VIEW, 
						Uri.parse("market://search?q=exampledevstudio"));
				rate.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				startActivity(rate);
			}
			catch (ActivityNotFoundException e) {
				
			}
			break;
		}
	}
	
	@Override
	public void onBackPressed()
	{
		ExitApp();
	}
	/**
	 * Shown on back press instead of leaving: Yes stops playback and exits, No only closes the
	 * dialog, and Rate Us opens this package's store page, ignoring a missing store app.
	 */
	public void ExitApp()
	{
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("Quit");
		builder.setIcon(R.drawable.icon);
		builder.setMessage("Do You Really Want to Close the Application. \n\n")
		.setCancelable(true)
		.setPositiveButton("Yes",
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						
						dialog.dismiss();
						onYesClick();
					}
				})
				.setNegativeButton("No",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int id) {
								dialog.cancel();
								onNoClick();
							}
						})
						.setNeutralButton("Rate Us", new DialogInterface.OnClickListener()
						{
							@Override
								public void onClick(DialogInterface dialog, int id) {

								dialog.cancel();
								try {
									Intent rate = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id="+getPackageName()));
									rate.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
									startActivity(rate);
								}
								catch (ActivityNotFoundException e) {
									
								}

							}
						});


		AlertDialog alert = builder.create();
		alert.show();
	}
	public void onYesClick() {
		if(MyMusicService.isRunning(getApplicationContext()))
		{
			// The service's running flag is cleared before the service is stopped, and the banner
			// is destroyed before System.exit ends the process.
			MyMusicService.getInstance().setRunning(false);
			stopService(new Intent(MainActivity.this, MyMusicService.class));
		}
		adViewTop.destroy();
		System.exit(0);
	}
	private void onNoClick() {
		
	}


	
}
