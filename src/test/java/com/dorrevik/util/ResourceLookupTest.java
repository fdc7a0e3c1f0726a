package com.dorrevik.util;

import static org.junit.Assert.assertTrue;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ResourceLookupTest {

    /**
     * Every ResourceLookup field names a resource that src/main/res holds: a lookup that finds
     * nothing yields 0. Layouts are left out until the screens that inflate them bring them.
     */
    @Test
    public void everyHolderFieldResolves() throws Exception {
        ResourceLookup.init(RuntimeEnvironment.getApplication());
        List<String> missing = new ArrayList<>();
        for (Class<?> holder : ResourceLookup.class.getDeclaredClasses()) {
            if (holder == ResourceLookup.LayoutRes.class) {
                continue;
            }
            for (Field field : holder.getDeclaredFields()) {
                if (!Modifier.isStatic(field.getModifiers())) {
                    continue;
                }
                Object value = field.get(null);
                // A styleable's int fields are indexes into its array, so 0 is a valid one.
                boolean unresolved = value instanceof int[] ? contains((int[]) value, 0)
                        : value instanceof Integer && (Integer) value == 0
                                && holder != ResourceLookup.StyleableRes.class;
                if (unresolved) {
                    missing.add(holder.getSimpleName() + "." + field.getName());
                }
            }
        }
        assertTrue("fields that resolve to no resource: " + missing, missing.isEmpty());
    }

    private static boolean contains(int[] ids, int id) {
        for (int each : ids) {
            if (each == id) {
                return true;
            }
        }
        return false;
    }
}
