/*
 * Reacts to two broadcasts by handing work to TrackingIntentService. A connectivity change that
 * leaves a connected active network starts SEND_RETRY, so pending activation, heartbeat and cached
 * events get another chance once the device is online. An install-referrer broadcast is first
 * forwarded to CampaignTrackingReceiver; its referrer extra is then URL-decoded and split into
 * key-value pairs, and the utm_* and af_siteid values are stored in PrefsHelper. When anything was
 * parsed, it sets is_have_cached_referral and starts SEND_ACTIVATION.
 */
package com.calrarix.audience.unionsdk.tracking;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.TextUtils;
import android.util.Log;

import com.google.android.gms.analytics.CampaignTrackingReceiver;
import com.calrarix.audience.unionsdk.util.Logger;
import com.calrarix.audience.unionsdk.util.PrefsHelper;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.LinkedHashMap;

public class TrackingReceiver extends BroadcastReceiver {
    public TrackingReceiver() {
    }

    @Override
    public void onReceive(Context context, Intent intent) {

        // Broadcasts without an action are ignored before either branch runs.
        if (intent == null || TextUtils.isEmpty(intent.getAction())){
            return;
        }
        if (ConnectivityManager.CONNECTIVITY_ACTION.equals(intent.getAction())){
            ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
            // Disconnects arrive on this same action and end here without starting the service.
            if (networkInfo == null || !networkInfo.isConnected()){
                return;
            }
            Intent trackingIntent = new Intent(context, TrackingIntentService.class);
            trackingIntent.setAction("org.myteam.tracking.action.SEND_RETRY");
            context.startService(trackingIntent);
        }else if ("com.android.vending.INSTALL_REFERRER".equals(intent.getAction())){
            // Forward the referrer broadcast to Google Analytics
            new CampaignTrackingReceiver().onReceive(context, intent);
            //if referer exit, send activation to server.
            String referrer =  intent.getStringExtra("referrer");
            if (referrer != null && !TextUtils.isEmpty(referrer)){
                String decodedReferrer = "";
                try {
                    // A decoding failure, including a malformed percent escape, leaves
                    // decodedReferrer empty, and the emptiness check below then skips parsing and
                    // activation.
                    decodedReferrer = URLDecoder.decode(referrer, "UTF-8");
                } catch (UnsupportedEncodingException | IllegalArgumentException e) {
                    e.printStackTrace();
                }
                Log.d("referrer", decodedReferrer);
                Logger.logDebug("referrer:"+decodedReferrer);
                if (!TextUtils.isEmpty(decodedReferrer)){
                    // The whole string was decoded above, and parseReferrer decodes each key and
                    // value a second time.
                    LinkedHashMap<String, String> map = parseReferrer(decodedReferrer);
                    if(saveCampaignParams(context, map)){
                        PrefsHelper.putBoolean("is_have_cached_referral", true);
                        Intent trackingIntent = new Intent(context, TrackingIntentService.class);
                        trackingIntent.setAction("org.myteam.tracking.action.SEND_ACTIVATION");
                        context.startService(trackingIntent);
                    }
                }
            }
        }
    }

    /**
     * Returns true for any non-empty map, even one holding none of the six keys, and keys absent
     * from the map leave earlier stored values in place. Example: {utm_source=x, foo=y} stores
     * only utm_source and returns true.
     */
    private boolean saveCampaignParams(final Context context, LinkedHashMap<String, String> map){
        if (map != null && map.size() > 0){
            String utm_source = map.get("utm_source");
            if (utm_source != null){
                PrefsHelper.putString("utm_source",utm_source);
            }
            String utm_medium = map.get("utm_medium");
            if (utm_medium != null){
                PrefsHelper.putString("utm_medium",utm_medium);
            }
            String utm_term = map.get("utm_term");
            if (utm_term != null){
                PrefsHelper.putString("utm_term",utm_term);
            }
            String utm_content = map.get("utm_content");
            if (utm_content != null){
                PrefsHelper.putString("utm_content", utm_content);
            }
            String utm_campaign = map.get("utm_campaign");
            if (utm_campaign != null){
                PrefsHelper.putString("utm_campaign", utm_campaign);
            }
            String af_siteid = map.get("af_siteid");
            if (af_siteid != null){
                PrefsHelper.putString("af_siteid", af_siteid);
            }
            return true;
        }
        return false;
    }

    /**
     * Splits on '&' and then '=' into an insertion-ordered map. Pieces without a value are
     * skipped, a later duplicate key overwrites the earlier value, and "a=b=c" keeps only "b".
     * Example: "utm_source=g&ref&utm_medium=cpc" gives {utm_source=g, utm_medium=cpc}. An
     * exception stops parsing and returns the pairs gathered so far.
     */
    public static LinkedHashMap<String, String> parseReferrer(String str)
    {
        LinkedHashMap<String, String> referrerPairs = new LinkedHashMap<String, String>();
        try{
            if(str!=null && str.trim().length()>0)
            {
                int equalsIndex = str.indexOf('=');
                // A string with no '=', or one whose first '=' is at index 0, returns an empty map
                // without splitting.
                if(equalsIndex > 0)
                {
                    String[] list = str.split("&");
                    for (String s : list)
                    {
                        String[] pairs = s.split("=");
                        if (pairs.length < 2) {
                            continue;
                        }
                        referrerPairs.put(URLDecoder.decode(pairs[0],"UTF-8"), URLDecoder.decode(pairs[1],"UTF-8"));
                    }
                }
            }
        }catch (Exception e){
            e.printStackTrace();
        }
        return referrerPairs;
    }

}
