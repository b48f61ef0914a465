/*
 * Checks the plug-ins' extension contributions through the extension registry. For each extension
 * point in TYPES, every class or delegate attribute on any element, nested ones included, must
 * load and be assignable to the expected type. Each point must name at least one class, and no
 * name or label may still begin with "%". Last, it checks that ids and make targets shared between
 * the plug-ins' property bundles agree.
 */
package com.minetor.ide.view;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.ResourceBundle;

import org.eclipse.cdt.debug.gdbjtag.core.IGDBJtagConnection;
import org.eclipse.core.commands.IHandler;
import org.eclipse.core.resources.IProjectNature;
import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.Platform;
import org.eclipse.debug.core.model.ILaunchConfigurationDelegate;
import org.eclipse.debug.ui.AbstractLaunchConfigurationTabGroup;
import org.eclipse.debug.ui.ILaunchConfigurationTab;
import org.eclipse.debug.ui.ILaunchShortcut;
import org.eclipse.equinox.launcher.Framework;
import org.eclipse.ui.INewWizard;
import org.eclipse.ui.IWorkbenchPreferencePage;
import org.eclipse.ui.IWorkbenchPropertyPage;
import org.eclipse.ui.console.IConsolePageParticipant;
import org.junit.jupiter.api.Test;

class PluginXmlTest {
    /**
     * Maps each extension point id to the type that every class named under that point must extend
     * or implement.
     */
    private static final Map<String, Class<?>> TYPES = Map.ofEntries(
        Map.entry("org.eclipse.ui.handlers", IHandler.class),
        Map.entry("org.eclipse.ui.console.consolePageParticipants", IConsolePageParticipant.class),
        Map.entry("org.eclipse.ui.newWizards", INewWizard.class),
        Map.entry("org.eclipse.ui.preferencePages", IWorkbenchPreferencePage.class),
        Map.entry("org.eclipse.ui.propertyPages", IWorkbenchPropertyPage.class),
        Map.entry("org.eclipse.core.resources.natures", IProjectNature.class),
        Map.entry("org.eclipse.debug.core.launchConfigurationTypes", ILaunchConfigurationDelegate.class),
        Map.entry("org.eclipse.debug.ui.launchConfigurationTabGroups", AbstractLaunchConfigurationTabGroup.class),
        Map.entry("org.eclipse.debug.ui.launchConfigurationTabs", ILaunchConfigurationTab.class),
        Map.entry("org.eclipse.debug.ui.launchShortcuts", ILaunchShortcut.class),
        Map.entry("org.eclipse.cdt.debug.gdbjtag.core.JTagDevice", IGDBJtagConnection.class));

    @Test
    void everyNamedClassHasItsExtensionsTypeAndSharedIdsAgree() throws Exception {
        for (Map.Entry<String, Class<?>> point : TYPES.entrySet()) {
            List<IConfigurationElement> elements = new ArrayList<>();
            // collect flattens the element tree depth-first, so class attributes on child elements
            // are checked as well.
            collect(Platform.getExtensionRegistry().getConfigurationElementsFor(point.getKey()), elements);
            int classes = 0;
            for (IConfigurationElement element : elements) {
                for (String attribute : List.of("class", "delegate")) {
                    String name = element.getAttribute(attribute);
                    if (name != null) {
                        // Loading with initialize false checks the type without running the
                        // class's static initializers.
                        Class<?> type = Class.forName(name, false, getClass().getClassLoader());
                        assertTrue(point.getValue().isAssignableFrom(type), point.getKey() + ": " + name);
                        classes++;
                    }
                }
                for (String attribute : List.of("name", "label")) {
                    // String.valueOf turns a missing attribute into "null", which passes. A value
                    // that still starts with "%" is a property key that was never replaced by its
                    // text.
                    assertFalse(String.valueOf(element.getAttribute(attribute)).startsWith("%"), element + " " + attribute);
                }
            }
            // A point with no class named anywhere fails here, even when it has elements.
            assertTrue(classes > 0, point.getKey());
        }

        ResourceBundle controller = Platform.getResourceBundle(Framework.getBundle("com.minetor.ide.controller"));
        ResourceBundle debugger = Platform.getResourceBundle(Framework.getBundle("com.minetor.ide.debugger"));
        ResourceBundle model = Platform.getResourceBundle(Framework.getBundle("com.minetor.ide.model"));
        // There must be exactly one JTAG device contribution, and its id must be the one in the
        // controller's properties.
        assertEquals(List.of(controller.getString("ide.property.plugin.debugger.JTAG.id")),
            ids("org.eclipse.cdt.debug.gdbjtag.core.JTagDevice"));
        // Exactly two launch configuration types are expected, device then simulator, in the order
        // the registry returns them.
        assertEquals(List.of(debugger.getString("ide.property.plugin.debugger.launch.device.type"),
            debugger.getString("ide.property.plugin.debugger.launch.simulator.type")), ids("org.eclipse.debug.core.launchConfigurationTypes"));
        for (String target : List.of("ramwrite", "flashwrite", "reset")) {
            String key = "ide.property.plugin.model.project.make." + target;
            // Each make target name must have the same value in the model's and the controller's
            // properties.
            assertEquals(model.getString(key), controller.getString(key), key);
        }
    }

    private static void collect(IConfigurationElement[] elements, List<IConfigurationElement> result) {
        for (IConfigurationElement element : elements) {
            result.add(element);
            collect(element.getChildren(), result);
        }
    }

    private static List<String> ids(String point) {
        List<String> result = new ArrayList<>();
        for (IConfigurationElement element : Platform.getExtensionRegistry().getConfigurationElementsFor(point)) {
            result.add(element.getAttribute("id"));
        }
        return result;
    }
}
