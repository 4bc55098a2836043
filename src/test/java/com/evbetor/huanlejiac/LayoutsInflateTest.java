/*
 * Checks that every XML file in the module's layout resource folder can be inflated under the
 * app's theme. Each file name is turned into its R.layout id by reflection. The layout is then
 * inflated into a throwaway FrameLayout, using the Robolectric application context wrapped in
 * AppTheme. Failures are collected rather than thrown at the first error, so one run reports every
 * broken layout with its deepest cause.
 */
package com.evbetor.huanlejiac;

import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.widget.FrameLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.TreeSet;

import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

/**
 * Every layout of the app inflates under the app's theme (a layout that can't inflate is a screen that can't open).
 * The layouts are the files in src/main/res/layout; each is looked up as a field of R.layout.
 */
@RunWith(RobolectricTestRunner.class)
public class LayoutsInflateTest {

    @Test
    public void everyLayoutInflates() {
        // The path is relative to the working directory, so the test must run from the module
        // root. If it doesn't, list() returns null and the assertion below fails and prints the
        // absolute path it tried.
        File dir = new File("src/main/res/layout");
        String[] files = dir.list();
        assertTrue("no layouts in " + dir.getAbsolutePath(), files != null && files.length > 0);
        TreeSet<String> names = new TreeSet<>();
        for (String f : files) {
            if (f.endsWith(".xml")) {
                // Dropping the 4-character ".xml" suffix turns "a_b.xml" into "a_b", the name of
                // the matching R.layout field. The TreeSet keeps the report in alphabetical order.
                names.add(f.substring(0, f.length() - 4));
            }
        }

        // Without the theme wrapper, any theme attributes referenced in a layout could not be
        // resolved during inflation.
        ContextThemeWrapper context = new ContextThemeWrapper(RuntimeEnvironment.getApplication(), R.style.AppTheme);
        LayoutInflater inflater = LayoutInflater.from(context);
        List<String> failed = new ArrayList<>();
        for (String name : names) {
            try {
                int id = R.layout.class.getField(name).getInt(null);
                // A fresh parent for each layout supplies FrameLayout layout params to the root
                // view. Passing attachToRoot=false leaves the parent itself empty.
                FrameLayout parent = new FrameLayout(context);
                if (inflater.inflate(id, parent, false) == null) {
                    failed.add(name + ": inflated to null");
                }
            } catch (NoSuchFieldException e) {
                failed.add(name + ": no R.layout field");
            } catch (Throwable t) {
                Throwable cause = t;
                // Inflation errors usually arrive wrapped, so the loop walks down to the innermost
                // cause for a useful message. The self-reference check stops it from spinning on a
                // cause that points to itself.
                while (cause.getCause() != null && cause.getCause() != cause) {
                    cause = cause.getCause();
                }
                failed.add(name + ": " + cause);
            }
        }
        if (!failed.isEmpty()) {
            fail(failed.size() + " of " + names.size() + " layouts can't inflate:\n  " + String.join("\n  ", failed));
        }
    }
}
