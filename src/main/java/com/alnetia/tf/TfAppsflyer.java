/*
 * Connects the AppsFlyer SDK to the activity lifecycle. comOnCreate stores the TfInfo and starts
 * tracking with the dev key, and each comOnStart reports the SDK's unique id to native code
 * through ReportUniqueId. The static helpers set the customer user id and record purchases;
 * recordPurchase reads the stored info_, so it needs comOnCreate to have run.
 */
package com.alnetia.tf;

import android.app.Application;
import android.content.Intent;

import com.appsflyer.AppsFlyerLib;

import java.util.HashMap;
import java.util.Map;

public class TfAppsflyer implements TfComponent 
{
	public static final String TAG = "TfAppsflyer";
	static final String GP_APPSFLYER_DEV_KEY = "YOUR_APPSFLYER_DEV_KEY";
	boolean has_started_ = false;
	static TfInfo info_;
	static TfAppsflyer instance_;
	
	/**
	 * The newest instance is recorded; TfActivity builds one per onCreate.
	 */
	TfAppsflyer() 
	{
		instance_ = this;
	}
	
	@Override
	public void comOnCreate(TfInfo info) 
	{
		info_ = info;
		Application app = info.activity_.getApplication();
		AppsFlyerLib.getInstance().startTracking(app, GP_APPSFLYER_DEV_KEY);
	}
	
	@Override
	public void comOnStart(TfInfo info) 
	{
		Application app = info.activity_.getApplication();
		ReportUniqueId(AppsFlyerLib.getInstance().getAppsFlyerUID(app));
	}
	
	@Override
	public void comOnStop(TfInfo info) 
	{
				
	}
	
	@Override
	public void comOnResume(TfInfo info) 
	{
				
	}
	
	@Override
	public void comOnRestart(TfInfo info) 
	{
				
	}
	
	@Override
	public void comOnPause(TfInfo info) 
	{
				
	}
	
	@Override
	public boolean comHandleActivityResult(TfInfo info, int requestCode,
			int resultCode, Intent data) {
		
		return false;
	}

	@Override
	public void comOnDestroy(TfInfo info) 
	{

	}
	
	private static native void ReportUniqueId(String uniqueId);
	
	static public void setPinkertonUserId(String userId)
	{
		AppsFlyerLib.getInstance().setCustomerUserId(userId);
	}

    /**
     * Builds the purchase event map under the SDK's parameter keys. For example, revenue 0.99f
     * with currency "USD" is stored under REVENUE and CURRENCY, next to the content id and type,
     * and then sent as a PURCHASE event from the stored activity.
     */
    static public void recordPurchase(float revenue, String currency, String contentid, String contenttype)
    {
        Map<String, Object> eventValue = new HashMap<String, Object>();

        eventValue.put(com.appsflyer.AFInAppEventParameterName.REVENUE, revenue);
        eventValue.put(com.appsflyer.AFInAppEventParameterName.CONTENT_TYPE, contenttype);
        eventValue.put(com.appsflyer.AFInAppEventParameterName.CONTENT_ID, contentid);
        eventValue.put(com.appsflyer.AFInAppEventParameterName.CURRENCY, currency);
        
        AppsFlyerLib.getInstance().trackEvent(info_.activity_, com.appsflyer.AFInAppEventType.PURCHASE, eventValue);
    }
}
