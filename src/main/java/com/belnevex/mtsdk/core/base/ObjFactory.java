/*
 * Reflection helpers for classes that may be absent at run time.
 */
package com.belnevex.mtsdk.core.base;

/**
 * Reflection helpers for optional classes (channel implementations, ad plug-ins).
 */
public class ObjFactory {

    /**
     * True when the class can be loaded.
     */
    public static boolean isHaveClass(String className) {
        try {
            // Loading also runs the class's static initialisers; NoClassDefFoundError is caught as
            // well, which covers a class that is present but has a missing dependency.
            Class.forName(className);
            return true;
        } catch (ClassNotFoundException | NoClassDefFoundError e) {
            return false;
        }
    }

    /**
     * A new instance made with the public no-argument constructor.
     */
    public static Object create(Class<?> clazz) throws ReflectiveOperationException {
        return clazz.getConstructor().newInstance();
    }
}
