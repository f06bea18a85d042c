package com.zalderel.taofuli;

import android.app.Activity;

import com.facebook.react.ReactHostStandIn;
import com.facebook.react.bridge.ReadableMap;
import com.zalderel.taofuli.bridges.BridgePackage;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Map;

/** Starts an Activity and hands it and BridgePackage to the React Native stand-in, as the app does. */
@RunWith(RobolectricTestRunner.class)
public abstract class HostTest {
    protected Activity activity;
    protected ReactHostStandIn host;

    @Before
    public void startHost() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        host = new ReactHostStandIn(activity, new BridgePackage());
    }

    /** What JS gets from module.method(args): the resolved map as a Java map. */
    protected Map<String, Object> call(String module, String method, Object... args) throws Exception {
        return ((ReadableMap) host.call(module, method, args)).toHashMap();
    }
}
