/*
 * Builds banner and native adapters by reflection from a class name taken from ad configuration.
 * The name's package prefix is rewritten by resolveClassName and the class is loaded. It is then
 * checked to be a subtype of the wanted adapter type and created through its no-argument
 * constructor, which may be private because it is made accessible.
 */
package com.dorlelor.adsdk.ads;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;

import com.dorlelor.adsdk.request.response.config.keys.LaunchKey;

class AdapterFactory {
    private static AdapterFactory instance = new AdapterFactory();

    static BannerAdapter createBannerAdapter(String className) throws ClassNotFoundException, IllegalAccessException, InstantiationException, NoSuchMethodException, InvocationTargetException {
        return instance.newBannerAdapter(resolveClassName(className));
    }

    static NativeAdapter createNativeAdapter(String className) throws ClassNotFoundException, IllegalAccessException, InstantiationException, NoSuchMethodException, InvocationTargetException {
        return instance.newNativeAdapter(resolveClassName(className));
    }

    private BannerAdapter newBannerAdapter(String className)
            throws ClassNotFoundException, IllegalAccessException,
            InstantiationException, NoSuchMethodException, InvocationTargetException {
        // asSubclass throws an unchecked ClassCastException when the class is not an adapter of
        // this kind; callers catch Exception and treat it as a failed source.
        Class<? extends BannerAdapter> loadClass = Class.forName(resolveClassName(className)).asSubclass(BannerAdapter.class);
        Constructor<? extends BannerAdapter> constructor = loadClass.getDeclaredConstructor();
        constructor.setAccessible(true);
        return constructor.newInstance();
    }

    private NativeAdapter newNativeAdapter(String className)
            throws ClassNotFoundException, IllegalAccessException,
            InstantiationException, NoSuchMethodException, InvocationTargetException {
        Class<? extends NativeAdapter> loadClass = Class.forName(resolveClassName(className)).asSubclass(NativeAdapter.class);
        Constructor<? extends NativeAdapter> constructor = loadClass.getDeclaredConstructor();
        constructor.setAccessible(true);
        return constructor.newInstance();
    }

    /**
     * Replaces every occurrence of the SDK package name with the configured package value, then
     * trims surrounding spaces so padded names still resolve.
     */
    private static String resolveClassName(String className) {
        return className.replace("com.dorlelor.adsdk", LaunchKey.PS_PKG_NAME.getValue()).trim();
    }
}
