/*
 * Looks up a static int field by name on the given class by reflection, returning -1 when the
 * lookup or read fails.
 */
package com.zennomex.dowloadmanagerplus.utils.string;

import java.lang.reflect.Field;

public class ResourceUtil {
    public static int getResId(String resourceName, Class<?> c) {
        try {
            Field idField = c.getDeclaredField(resourceName);
            return idField.getInt(idField);
        } catch (Exception e) {
            e.printStackTrace();
            return -1;
        }
    }
}
