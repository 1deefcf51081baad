/*
 * Pauses playback in MyMusicService whenever the phone's call state changes. Ringing, off-hook and
 * idle all run the same check, so any call event pauses the music, and nothing here ever resumes
 * it.
 */
package com.calnetor.sankatmochan;

import android.content.Context;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.util.Log;

import com.android.internal.telephony.ITelephony;

public class CallListener extends PhoneStateListener{
	 Context context;
	 ITelephony telephonyService;

		
	 public CallListener(Context context){
		 this.context = context;
		 Log.i("CallRecorder","PhoneListener constructor");
	 }
	 
	 @Override
	 public void onCallStateChanged(int state, String incomingNumber) {
		 switch(state){
		    case TelephonyManager.CALL_STATE_IDLE:
		     	// Only a running service whose state is not Paused gets pauseMusic, so a player
		     	// that is already paused is not paused again.
		     	if(MyMusicService.isRunning(context)&&!(MyMusicService.mState==MyMusicService.State.Paused))
				{
				
					MyMusicService.pauseMusic();
				}
		    break;
		    case TelephonyManager.CALL_STATE_OFFHOOK:
			   	if(MyMusicService.isRunning(context)&&!(MyMusicService.mState==MyMusicService.State.Paused))
				{
				
					MyMusicService.pauseMusic();
				}
		    break;
		    case TelephonyManager.CALL_STATE_RINGING:
		    	if(MyMusicService.isRunning(context)&&!(MyMusicService.mState==MyMusicService.State.Paused))
				{
				
					MyMusicService.pauseMusic();
				}
		    	
		    break;
		  }
	 }
	}
