// Stand-in for the host's localized messages (com.tibco.neo.localized): fills a class's static BundleMessage fields from the resource bundle its BUNDLE_NAME names (the field name where the bundle lacks a key); a field's error code is its place among the class's messages.
package com.tibco.neo.localized;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

public class MessageBundle {

    public static void initializeMessages(Class<?> cls) {
        ResourceBundle bundle = null;
        try {
            bundle = ResourceBundle.getBundle((String) cls.getField("BUNDLE_NAME").get(null), java.util.Locale.getDefault(), cls.getClassLoader());
        } catch (MissingResourceException | ReflectiveOperationException e) {
            // no bundle: the messages read as their names
        }
        int code = 0;
        for (Field f : cls.getDeclaredFields()) {
            if (f.getType() != BundleMessage.class || !Modifier.isStatic(f.getModifiers())) {
                continue;
            }
            String text = bundle != null && bundle.containsKey(f.getName()) ? bundle.getString(f.getName()) : f.getName();
            try {
                f.setAccessible(true);
                f.set(null, new BundleMessage(f.getName(), text, ++code));
            } catch (IllegalAccessException e) {
                throw new IllegalStateException(e);
            }
        }
    }
}
