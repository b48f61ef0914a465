// Stand-in for Eclipse's console manager implementation (org.eclipse.ui.internal.console), written from its callers.
package org.eclipse.ui.console;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.Platform;
import org.eclipse.jface.action.GroupMarker;
import org.eclipse.jface.action.IToolBarManager;
import org.eclipse.jface.action.ToolBarManager;
import org.eclipse.ui.IActionBars;
import org.eclipse.ui.part.IPageBookViewPage;
import org.eclipse.ui.part.IPageSite;

/**
 * The consoles and their pages. A console's page is made when it is first shown: a tool bar
 * (JFace ToolBarManager with the LAUNCH_GROUP group; no SWT control until the host creates one)
 * and a new instance of every participant of org.eclipse.ui.console.consolePageParticipants
 * whose enablement (instanceof children only) accepts the console, given init(page, console).
 */
public final class ConsoleManager implements IConsoleManager {
    private static final String PARTICIPANTS = "org.eclipse.ui.console.consolePageParticipants";

    private final List<IConsole> consoles_ = new ArrayList<>();
    private final Map<IConsole, Page> pages_ = new LinkedHashMap<>();

    ConsoleManager() {
    }

    @Override
    public synchronized IConsole[] getConsoles() {
        return consoles_.toArray(new IConsole[0]);
    }

    @Override
    public synchronized void addConsoles(IConsole[] consoles) {
        for (IConsole console : consoles) {
            if (!consoles_.contains(console)) {
                consoles_.add(console);
            }
        }
    }

    @Override
    public synchronized void removeConsoles(IConsole[] consoles) {
        for (IConsole console : consoles) {
            consoles_.remove(console);
            Page page = pages_.remove(console);
            if (page != null) {
                for (IConsolePageParticipant participant : page.participants_) {
                    participant.deactivated();
                    participant.dispose();
                }
            }
            if (console instanceof IOConsole) {
                ((IOConsole) console).getInputStream().close();
            }
        }
    }

    @Override
    public synchronized void showConsoleView(IConsole console) {
        Page page = pages_.get(console);
        if (page == null) {
            page = new Page();
            pages_.put(console, page);
            for (IConfigurationElement element : Platform.getExtensionRegistry().getConfigurationElementsFor(PARTICIPANTS)) {
                if (enabled(element, console)) {
                    try {
                        IConsolePageParticipant participant = (IConsolePageParticipant) element.createExecutableExtension("class");
                        participant.init(page, console);
                        page.participants_.add(participant);
                    }
                    catch (CoreException e) {
                        System.err.println("cannot create console page participant: " + e.getStatus());
                    }
                }
            }
        }
        for (IConsolePageParticipant participant : page.participants_) {
            participant.activated();
        }
    }

    /** Host: the page of a console shown so far, or null. */
    public synchronized IPageBookViewPage getPage(IConsole console) {
        return pages_.get(console);
    }

    private static boolean enabled(IConfigurationElement participant, IConsole console) {
        for (IConfigurationElement enablement : participant.getChildren("enablement")) {
            for (IConfigurationElement test : enablement.getChildren()) {
                if (!"instanceof".equals(test.getName()) || !instanceOf(console.getClass(), test.getAttribute("value"))) {
                    return false;
                }
            }
        }
        return true;
    }

    private static boolean instanceOf(Class<?> type, String name) {
        if (type == null) {
            return false;
        }
        if (type.getName().equals(name) || instanceOf(type.getSuperclass(), name)) {
            return true;
        }
        for (Class<?> implemented : type.getInterfaces()) {
            if (instanceOf(implemented, name)) {
                return true;
            }
        }
        return false;
    }

    private static final class Page implements IPageBookViewPage, IPageSite, IActionBars {
        private final List<IConsolePageParticipant> participants_ = new ArrayList<>();
        private final ToolBarManager toolBar_ = new ToolBarManager();

        Page() {
            toolBar_.add(new GroupMarker(IConsoleConstants.LAUNCH_GROUP));
        }

        @Override
        public IPageSite getSite() {
            return this;
        }

        @Override
        public IActionBars getActionBars() {
            return this;
        }

        @Override
        public IToolBarManager getToolBarManager() {
            return toolBar_;
        }
    }
}
