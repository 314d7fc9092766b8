package com.obvizo.v2.modules;

import com.obvizo.v2.core.common.utils.GBLog;
import com.obvizo.v2.data.Settings;

/**
 * A module of the app, reached through its bridge: the class (or Kotlin object) named by getBridgeClassName(),
 * looked up by that name once. The module is active when that class is in the app and gbsettings.modules lists
 * the module's name.
 */
public abstract class AbsBaseModuleManager<T> {
    private static final String TAG = "AbsBaseModuleManager";

    private T mBridge;
    private boolean mBridgeLookedUp;

    public abstract String getModuleName();

    public abstract String getBridgeClassName();

    public boolean isModuleActivated() {
        return Settings.isModuleEnabled(getModuleName()) && getBridgeImplementation() != null;
    }

    /** The module's bridge, null when its class is not in the app */
    @SuppressWarnings("unchecked")
    public synchronized T getBridgeImplementation() {
        if (!mBridgeLookedUp) {
            mBridgeLookedUp = true;
            try {
                Class<?> bridgeClass = Class.forName(getBridgeClassName());
                Object bridge;
                try {
                    // A Kotlin object: its one instance
                    bridge = bridgeClass.getField("INSTANCE").get(null);
                } catch (NoSuchFieldException e) {
                    bridge = bridgeClass.getDeclaredConstructor().newInstance();
                }
                mBridge = (T) bridge;
            } catch (ClassNotFoundException e) {
                GBLog.i(TAG, getModuleName() + ": no bridge " + getBridgeClassName());
            } catch (ReflectiveOperationException | RuntimeException e) {
                GBLog.e(TAG, getModuleName() + ": bridge " + getBridgeClassName() + " failed", e);
            }
        }
        return mBridge;
    }
}
