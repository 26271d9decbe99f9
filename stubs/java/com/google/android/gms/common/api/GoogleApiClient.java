// Stand-in for Google Play services (served by no registry here): the API client connects when a
// player is signed in on the device (Plus.setDevicePlayer), else fails with a sign-in resolution
// that starts the stand-in's sign-in screen. Callbacks run on the main looper.
package com.google.android.gms.common.api;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.plus.Plus;

public class GoogleApiClient
{
    public static final String ACTION_SIGN_IN = "com.google.android.gms.SIGN_IN";

    /**
     * Declares only onConnected here; the Google Play services interface also declares
     * onConnectionSuspended.
     */
    public interface ConnectionCallbacks
    {
        void onConnected(Bundle connectionHint);
    }

    public interface OnConnectionFailedListener
    {
        void onConnectionFailed(ConnectionResult result);
    }

    public static class Builder
    {
        private final ConnectionCallbacks callbacks;
        private final OnConnectionFailedListener failedListener;

        /**
         * The context is ignored here.
         */
        public Builder(Context context, ConnectionCallbacks callbacks, OnConnectionFailedListener failedListener)
        {
            this.callbacks = callbacks;
            this.failedListener = failedListener;
        }

        /**
         * Builds with no API added, unlike Google Play services, whose build() throws until addApi
         * is called.
         */
        public GoogleApiClient build()
        {
            return new GoogleApiClient(callbacks, failedListener);
        }
    }

    private final ConnectionCallbacks callbacks;
    private final OnConnectionFailedListener failedListener;
    private boolean connected, connecting;

    GoogleApiClient(ConnectionCallbacks callbacks, OnConnectionFailedListener failedListener)
    {
        this.callbacks = callbacks;
        this.failedListener = failedListener;
    }

    public void connect()
    {
        connecting = true;
        new Handler(Looper.getMainLooper()).post(new Runnable()
        {
            @Override
            public void run()
            {
                connecting = false;
                connected = Plus.PeopleApi.getCurrentPerson(GoogleApiClient.this) != null;
                if (connected)
                    callbacks.onConnected(null);
                else
                    failedListener.onConnectionFailed(new ConnectionResult(ConnectionResult.SIGN_IN_REQUIRED, new Intent(ACTION_SIGN_IN)));
            }
        });
    }

    public void disconnect()
    {
        connected = false;
    }

    public boolean isConnected()
    {
        return connected;
    }

    public boolean isConnecting()
    {
        return connecting;
    }
}
