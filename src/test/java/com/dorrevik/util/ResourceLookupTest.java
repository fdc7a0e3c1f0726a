package com.dorrevik.util;

import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.widget.FrameLayout;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Stream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ResourceLookupTest {

    /**
     * Every ResourceLookup field names a resource that src/main/res holds: a lookup that finds
     * nothing yields 0. Of the layouts, only those that src/main/java reads need a file.
     */
    @Test
    public void everyHolderFieldResolves() throws Exception {
        // Run before any holder field is read, against the Robolectric application.
        ResourceLookup.init(RuntimeEnvironment.getApplication());
        Set<String> readLayouts = new HashSet<>();
        try (Stream<Path> sources = Files.walk(Paths.get("src/main/java"))) {
            for (Path source : (Iterable<Path>) sources::iterator) {
                // ResourceLookup itself is skipped, so only uses elsewhere count as reads.
                if (source.toString().endsWith(".java")
                        && !source.endsWith("ResourceLookup.java")) {
                    // A text match, so a LayoutRes name inside a comment or string also counts as
                    // read.
                    Matcher read = Pattern.compile("LayoutRes\\.(\\w+)").matcher(Files.readString(source));
                    while (read.find()) {
                        readLayouts.add(read.group(1));
                    }
                }
            }
        }
        List<String> missing = new ArrayList<>();
        for (Class<?> holder : ResourceLookup.class.getDeclaredClasses()) {
            for (Field field : holder.getDeclaredFields()) {
                // Instance fields are skipped, and so are layouts no source reads; && binds
                // tighter than ||.
                if (!Modifier.isStatic(field.getModifiers()) || holder == ResourceLookup.LayoutRes.class
                        && !readLayouts.contains(field.getName())) {
                    continue;
                }
                // A null target works because only static fields get this far.
                Object value = field.get(null);
                // A styleable's int fields are indexes into its array, so 0 is a valid one.
                boolean unresolved = value instanceof int[] ? contains((int[]) value, 0)
                        : value instanceof Integer && (Integer) value == 0
                                && holder != ResourceLookup.StyleableRes.class;
                // An array fails if any entry is 0, a plain int only when it is 0 outside
                // StyleableRes; other types never fail.
                if (unresolved) {
                    missing.add(holder.getSimpleName() + "." + field.getName());
                }
            }
        }
        assertTrue("fields that resolve to no resource: " + missing, missing.isEmpty());
    }

    /**
     * Every layout file inflates under the SDK theme, custom views included. FMSettingsPositionView
     * applies the saved position to the running SDK while it is built, so the layouts that hold it
     * inflate only under a started SDK (as in FloatSettingsJobTest) and are left out here.
     */
    @Test
    public void everyLayoutInflates() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        ResourceLookup.init(app);
        Context themed = new ContextThemeWrapper(app, ResourceLookup.StyleRes.dcnSdkTheme);
        List<String> failed = new ArrayList<>();
        // The path is relative to the working directory, the module root under Gradle; a missing
        // folder gives null and a NullPointerException.
        for (File file : new File("src/main/res/layout").listFiles()) {
            // A text match, so a layout is skipped even when the tag sits only in a comment.
            if (Files.readString(file.toPath()).contains("<com.dorrevik.widget.FMSettingsPositionView")) {
                continue;
            }
            // Strips the extension: main.xml gives main; every file is assumed to end in .xml.
            String name = file.getName().substring(0, file.getName().length() - ".xml".length());
            try {
                // Inflated into an attached parent, so the root's layout_ attributes are applied
                // too.
                LayoutInflater.from(themed).inflate(app.getResources().getIdentifier(name, "layout",
                        app.getPackageName()), new FrameLayout(themed), true);
            } catch (RuntimeException e) {
                failed.add(name + ": " + e);
            }
        }
        assertTrue("layouts that do not inflate: " + failed, failed.isEmpty());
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
