package com.calnetor.sankatmochan;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

public class CallReceiver extends BroadcastReceiver{

	static CallListener phoneListener;
	
	@Override
	public void onReceive(Context context, Intent intent) {

	    // The comparison result is discarded, so every received broadcast registers a listener; a
	    // null action would throw here.
	    intent.getAction().equals("android.intent.action.NEW_OUTGOING_CALL");
	    // A new listener is created and registered on each broadcast, after the one before it is
	    // unregistered.
	    TelephonyManager telephony = (TelephonyManager)
	    context.getSystemService(Context.TELEPHONY_SERVICE); 
	    if(phoneListener!=null)
	    	telephony.listen(phoneListener,PhoneStateListener.LISTEN_NONE);
	    phoneListener=new CallListener(context);
	                telephony.listen(phoneListener,PhoneStateListener.LISTEN_CALL_STATE);
	}

}
