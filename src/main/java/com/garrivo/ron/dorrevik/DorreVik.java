/*
 * Activity for the dorrevik channel: after super.onCreate it stores itself in the inherited
 * actInstance that static helpers read, and getSDK supplies a new Sdk_dorrevik.
 */
package com.garrivo.ron.dorrevik;

import android.os.Bundle;

import com.garrivo.ron.RoN;
import com.garrivo.ron.util.IChannelSDK;

import dorrevik.Sdk_dorrevik;

public class DorreVik extends RoN {
    /**
     * SDK引导Activity集成此Activity后，需要ps加如下代码
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        actInstance = this;
    }

    @Override
    protected IChannelSDK getSDK() {
        return new Sdk_dorrevik(this);
    }

    public static native void appDestory();
}
