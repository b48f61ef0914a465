// The example host: does Eclipse's part, starting the plug-ins and running the jobs named on the command line.
package com.minetor.ide.example;

import java.io.File;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.IHandler;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.Platform;
import org.eclipse.debug.core.DebugPlugin;
import org.eclipse.debug.core.ILaunch;
import org.eclipse.debug.core.ILaunchConfiguration;
import org.eclipse.debug.core.ILaunchConfigurationType;
import org.eclipse.debug.core.ILaunchConfigurationWorkingCopy;
import org.eclipse.debug.core.ILaunchManager;
import org.eclipse.debug.ui.ILaunchShortcut;
import org.eclipse.debug.ui.LaunchConfigurationDialog;
import org.eclipse.equinox.launcher.Framework;
import org.eclipse.jface.preference.IPreferencePage;
import org.eclipse.jface.preference.PreferenceDialog;
import org.eclipse.jface.preference.PreferenceManager;
import org.eclipse.jface.preference.PreferenceNode;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.wizard.WizardDialog;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.INewWizard;
import org.eclipse.ui.IWorkbenchPreferencePage;
import org.eclipse.ui.IWorkbenchPropertyPage;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.Workbench;
import org.eclipse.ui.console.ConsolePlugin;
import org.eclipse.ui.console.IConsoleManager;
import org.eclipse.ui.console.IOConsoleInputStream;

/**
 * Usage: WORKSPACE JOB [ARGS] [JOB [ARGS]]... Jobs: new-project, properties PROJECT, preferences,
 * launch-config PROJECT device|simulator, build|clean|rebuild|program|flash|reset|terminal PROJECT,
 * run|debug PROJECT device|simulator. The classes come from the plug-ins' plugin.xml; a word such
 * as "build" or "device" picks the element whose class is named so.
 */
public final class Host {
    /**
     * Number of arguments each job takes after its name; a job missing from this map, such as
     * properties, build or terminal, takes one, the project name.
     */
    private static final Map<String, Integer> ARGUMENTS = Map.of("new-project", 0, "preferences", 0,
        "launch-config", 2, "run", 2, "debug", 2);
    /**
     * Set once in main before the first job runs; run uses it for the selection, for wizard and
     * preference page init, and for the handlers' evaluation context.
     */
    private static Workbench workbench_;

    private Host() {
    }

    public static void main(String[] args) throws Exception {
        if (args.length < 2) {
            System.err.println("usage: run WORKSPACE JOB [ARGS] [JOB [ARGS]]...");
            System.exit(2);
        }
        // osgi.instance.area is the Eclipse property for the workspace location, so it is set
        // first, before anything below starts the platform; a relative WORKSPACE is made absolute
        // against the current directory.
        System.setProperty("osgi.instance.area", new File(args[0]).getAbsolutePath());
        // The Display belongs to this thread: the dialogs the jobs open and the event loop below
        // all run on it, and it is disposed last.
        Display display = new Display();
        workbench_ = (Workbench) PlatformUI.getWorkbench();
        Framework.start();
        // i moves past each job and its arguments; for example, WORKSPACE build p1 run p1 device
        // runs build with [p1] (i goes from 1 to 3), then run with [p1, device] (i goes from 3 to
        // 6).
        for (int i = 1; i < args.length;) {
            String job = args[i];
            int count = ARGUMENTS.getOrDefault(job, 1);
            // Math.min stops the list at the end of args, so a last job given too few arguments
            // gets a shorter list, and run then sees null for what is missing.
            List<String> arguments = Arrays.asList(args).subList(i + 1, Math.min(args.length, i + 1 + count));
            i += 1 + count;
            try {
                run(job, arguments);
            }
            catch (Exception | LinkageError e) {
                System.err.println("job " + job + " " + arguments + " failed:");
                e.printStackTrace();
            }
        }
        // the IDE window stays open until standard input ends
        while (!IOConsoleInputStream.endOfInput()) {
            // readAndDispatch returns false when no event is pending; the 100 ms no-op timer then
            // wakes sleep, so endOfInput is checked again even while the UI is idle.
            if (!display.readAndDispatch()) {
                display.timerExec(100, () -> { });
                display.sleep();
            }
        }
        // Shutdown runs in order: launches are terminated and consoles removed, then the framework
        // stops, then the display is disposed; System.exit ends the JVM even if non-daemon threads
        // are left.
        for (ILaunch launch : DebugPlugin.getDefault().getLaunchManager().getLaunches()) {
            launch.terminate();
        }
        IConsoleManager consoles = ConsolePlugin.getDefault().getConsoleManager();
        consoles.removeConsoles(consoles.getConsoles());
        Framework.stop();
        display.dispose();
        System.exit(0);
    }

    private static void run(String job, List<String> arguments) throws Exception {
        // getProject only makes a handle, so the name of a project that is not in the workspace
        // still gives a non-null project here.
        IProject project = arguments.isEmpty() ? null : ResourcesPlugin.getWorkspace().getRoot().getProject(arguments.get(0));
        // kind is the second argument, device or simulator for launch-config, run and debug; it is
        // null for jobs with fewer arguments.
        String kind = arguments.size() > 1 ? arguments.get(1) : null;
        if (project != null) {
            // Nothing here resets the selection, so a job without a project, such as preferences,
            // runs with whatever an earlier job selected.
            workbench_.select(null, new StructuredSelection(project));
        }
        switch (job) {
            case "new-project": {
                INewWizard wizard = (INewWizard) find("org.eclipse.ui.newWizards", "class", null).createExecutableExtension("class");
                wizard.init(workbench_, (IStructuredSelection) workbench_.getSelection());
                new WizardDialog(null, wizard).open();
                break;
            }
            case "properties": {
                IConfigurationElement element = find("org.eclipse.ui.propertyPages", "class", null);
                IWorkbenchPropertyPage page = (IWorkbenchPropertyPage) element.createExecutableExtension("class");
                page.setElement(project);
                open(element, page);
                break;
            }
            case "preferences": {
                IConfigurationElement element = find("org.eclipse.ui.preferencePages", "class", null);
                IWorkbenchPreferencePage page = (IWorkbenchPreferencePage) element.createExecutableExtension("class");
                page.init(workbench_);
                open(element, page);
                break;
            }
            case "launch-config": {
                ILaunchManager manager = DebugPlugin.getDefault().getLaunchManager();
                // kind picks the launch configuration type whose delegate class has that simple
                // name, ignoring case: device matches a delegate a.b.Device, and that element's id
                // attribute names the type.
                ILaunchConfigurationType type = manager.getLaunchConfigurationType(
                    find("org.eclipse.debug.core.launchConfigurationTypes", "delegate", kind).getAttribute("id"));
                ILaunchConfiguration config = null;
                for (ILaunchConfiguration existing : manager.getLaunchConfigurations()) {
                    IResource[] resources = existing.getMappedResources();
                    // config == null keeps the first match; getMappedResources is null for a
                    // configuration with no mapped resources, so such a configuration is skipped.
                    if (config == null && existing.getType() == type && resources != null && Arrays.asList(resources).contains(project)) {
                        config = existing;
                    }
                }
                if (config == null) {
                    // Otherwise a new working copy is made in the local store (container null),
                    // with a name from generateLaunchConfigurationName that does not clash with
                    // existing names, and it is mapped to the project, which is the mapping the
                    // loop above looks for.
                    ILaunchConfigurationWorkingCopy copy = type.newInstance(null, manager.generateLaunchConfigurationName(project.getName()));
                    copy.setMappedResources(new IResource[] { project });
                    config = copy;
                }
                new LaunchConfigurationDialog(null, config, ILaunchManager.DEBUG_MODE).open();
                break;
            }
            case "run":
            case "debug": {
                ILaunchShortcut shortcut = (ILaunchShortcut) find("org.eclipse.debug.ui.launchShortcuts", "class", kind).createExecutableExtension("class");
                // job serves as the launch mode, since run and debug are the values of
                // ILaunchManager.RUN_MODE and DEBUG_MODE.
                shortcut.launch(workbench_.getSelection(), job);
                break;
            }
            default: {
                // Any other job word names the handler class; for example, build matches a class
                // a.b.Build, and a word with no handler makes find throw, which main reports.
                IHandler handler = (IHandler) find("org.eclipse.ui.handlers", "class", job).createExecutableExtension("class");
                handler.execute(new ExecutionEvent(null, Collections.emptyMap(), null, workbench_.evaluationContext()));
            }
        }
    }

    /** The first element of the extension point whose attribute names a class called like word (any case), or any class if word is null. */
    private static IConfigurationElement find(String point, String attribute, String word) {
        for (IConfigurationElement element : Platform.getExtensionRegistry().getConfigurationElementsFor(point)) {
            String name = element.getAttribute(attribute);
            // The simple name is the part after the last dot, or the whole name when there is no
            // dot, because lastIndexOf then gives -1.
            if (name != null && (word == null || name.substring(name.lastIndexOf('.') + 1).equalsIgnoreCase(word))) {
                return element;
            }
        }
        throw new IllegalArgumentException("no " + word + " in " + point);
    }

    /** A PreferenceDialog showing the one page, titled by its name in plugin.xml. */
    private static void open(IConfigurationElement element, IPreferencePage page) {
        page.setTitle(element.getAttribute("name"));
        PreferenceManager manager = new PreferenceManager();
        // The page is the only root node, so the dialog shows just this page, under the id from
        // plugin.xml.
        manager.addToRoot(new PreferenceNode(element.getAttribute("id"), page));
        new PreferenceDialog(null, manager).open();
    }
}
