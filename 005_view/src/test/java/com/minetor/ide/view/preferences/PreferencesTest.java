/*
 * Starts the platform in a temporary instance area and drives the log-level preference page
 * through a bare PreferenceDialog. It checks the combo's five levels, and that choosing DEBUG and
 * pressing the default button sets the log severity for the running process. Reopening the page
 * must show DEBUG, and the page's composition must be recorded in the workspace log. A LogLevel
 * handler given an unknown name must leave the severity as it is. The finally block resets the
 * severity to WARNING for other tests.
 */
package com.minetor.ide.view.preferences;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.minetor.ide.controller.listeners.LogLevel;
import com.minetor.ide.logging.Log;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import org.eclipse.equinox.launcher.Framework;
import org.eclipse.jface.preference.PreferenceDialog;
import org.eclipse.jface.preference.PreferenceManager;
import org.eclipse.jface.preference.PreferenceNode;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.ui.PlatformUI;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class PreferencesTest {
    @Test
    void chosenLevelHoldsForTheRunAndAnUnknownNameChangesNothing(@TempDir Path ws) throws Exception {
        // Set before Framework.start, so the workspace and its .metadata/.log live in the
        // temporary directory.
        System.setProperty("osgi.instance.area", ws.toString());
        // Creates the display on this thread before the workbench needs one.
        Display.getDefault();
        Framework.start();
        Log.severity(Log.Severity.WARNING);
        try {
            PreferenceDialog dialog = open();
            Combo level = combo(dialog.getShell());
            assertEquals(List.of("NONE", "ERROR", "WARNING", "INFO", "DEBUG"), List.of(level.getItems()));
            assertEquals("WARNING", level.getText());
            // Index 4 is "DEBUG" in the list checked above. select() fires no event, so Selection
            // is sent by hand.
            level.select(4);
            level.notifyListeners(SWT.Selection, new Event());
            // The default button is the dialog's OK, which makes the page store the chosen level.
            dialog.getShell().getDefaultButton().notifyListeners(SWT.Selection, new Event());
            assertEquals(Log.Severity.DEBUG, Log.severity());

            dialog = open();
            assertEquals("DEBUG", combo(dialog.getShell()).getText());
            dialog.close();
            assertTrue(Files.readString(ws.resolve(".metadata/.log")).contains("compose Preferences preference page"));

            // An unknown level name must be ignored, so DEBUG stays in force.
            LogLevel.factory(() -> "VERBOSE").handleEvent(new Event());
            assertEquals(Log.Severity.DEBUG, Log.severity());
        }
        finally {
            Log.severity(Log.Severity.WARNING);
        }
    }

    /**
     * Builds a one-page dialog around a new page each time, so the second open shows the stored
     * level rather than state kept in the first page. create() builds the controls without opening
     * a blocking dialog.
     */
    private static PreferenceDialog open() {
        Preferences page = new Preferences();
        page.init(PlatformUI.getWorkbench());
        PreferenceManager manager = new PreferenceManager();
        manager.addToRoot(new PreferenceNode("preferences", page));
        PreferenceDialog result = new PreferenceDialog(null, manager);
        result.create();
        return result;
    }

    /**
     * Depth-first search through the control tree that returns the first Combo, or null when there
     * is none.
     */
    private static Combo combo(Control control) {
        if (control instanceof Combo) {
            return (Combo) control;
        }
        for (Control child : control instanceof Composite ? ((Composite) control).getChildren() : new Control[0]) {
            Combo result = combo(child);
            if (result != null) {
                return result;
            }
        }
        return null;
    }
}
