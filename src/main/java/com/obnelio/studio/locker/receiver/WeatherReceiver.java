/*
 * Starts FancyLockerService on connectivity broadcasts. It does so when the network is connected
 * over wifi or mobile, and also for any state other than connected. A connected network of another
 * type, or a broadcast without networkInfo, starts nothing.
 */
package com.obnelio.studio.locker.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.obnelio.studio.locker.device.Logger;
import com.obnelio.studio.locker.modules.locker.FancyLockerService;

public class WeatherReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {

		Logger.log("weather","onReceive");
		if(ConnectivityManager.CONNECTIVITY_ACTION.equals(intent.getAction())){
			Logger.log("weather","CONNECTIVITY_ACTION:");
			// If the broadcast carries no networkInfo extra, the receiver does nothing.
			NetworkInfo networkinfo = intent.getParcelableExtra("networkInfo");
			if(networkinfo!=null){
				if(NetworkInfo.State.CONNECTED==networkinfo.getState()){

					Logger.log("weather","CONNECTED:");

					//connected via wifi or mobile
					if(networkinfo.getType()==ConnectivityManager.TYPE_WIFI
							||networkinfo.getType()==ConnectivityManager.TYPE_MOBILE){

						Logger.log("weather","getType:");

						Intent serviceIntent = new Intent(context,
								FancyLockerService.class);
						serviceIntent.setFlags(1);
						context.startService(serviceIntent);
					}

				}else{
					// States such as connecting or disconnected also start the service, using the
					// same flags as the connected case.
					Intent serviceIntent = new Intent(context,
							FancyLockerService.class);
					serviceIntent.setFlags(1);
					context.startService(serviceIntent);
				}
			}
		}

	}

}
