// Stand-in for org.eclipse.cdt.dsf.gdb.launching.GdbLaunch (CDT DSF-GDB), written from its callers.
package org.eclipse.cdt.dsf.gdb.launching;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.eclipse.cdt.debug.core.ICDTLaunchConfigurationConstants;
import org.eclipse.cdt.dsf.concurrent.DefaultDsfExecutor;
import org.eclipse.cdt.dsf.concurrent.RequestMonitor;
import org.eclipse.cdt.dsf.concurrent.Sequence;
import org.eclipse.cdt.dsf.debug.service.IDsfDebugServicesFactory;
import org.eclipse.cdt.dsf.service.DsfSession;
import org.eclipse.cdt.dsf.service.IDsfService;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.Path;
import org.eclipse.debug.core.DebugEvent;
import org.eclipse.debug.core.DebugException;
import org.eclipse.debug.core.DebugPlugin;
import org.eclipse.debug.core.ILaunch;
import org.eclipse.debug.core.ILaunchConfiguration;
import org.eclipse.debug.core.Launch;
import org.eclipse.debug.core.model.ISourceLocator;

/**
 * A GDB launch: it owns a DSF session (own executor; the launch is its ILaunch model adapter).
 * Terminating it shuts the session's services down in reverse registration order, ends the
 * session and terminates the launch's processes.
 */
public class GdbLaunch extends Launch {
    private final DefaultDsfExecutor executor_ = new DefaultDsfExecutor();
    private final DsfSession session_;
    private IDsfDebugServicesFactory factory_;
    private boolean shutdown_;

    public GdbLaunch(ILaunchConfiguration launchConfiguration, String mode, ISourceLocator locator) {
        super(launchConfiguration, mode, locator);
        session_ = DsfSession.startSession(executor_, "org.eclipse.cdt.dsf.gdb");
        session_.registerModelAdapter(ILaunch.class, this);
    }

    public DsfSession getSession() {
        return session_;
    }

    public void setServiceFactory(IDsfDebugServicesFactory factory) {
        factory_ = factory;
    }

    public IDsfDebugServicesFactory getServiceFactory() {
        return factory_;
    }

    /**
     * The GDB to run: the configuration's org.eclipse.cdt.dsf.gdb.DEBUG_NAME, else "gdb".
     */
    public IPath getGDBPath() {
        try {
            // Unlike CDT, which takes the default command from the GDB preferences and substitutes
            // string variables in the attribute, this stub falls back to "gdb" and uses the
            // attribute as written.
            return new Path(getLaunchConfiguration().getAttribute("org.eclipse.cdt.dsf.gdb.DEBUG_NAME", "gdb"));
        } catch (CoreException e) {
            return new Path("gdb");
        }
    }

    /**
     * The program (ATTR_PROGRAM_NAME); a relative path is taken in the project's location.
     */
    public String getProgramPath() throws CoreException {
        ILaunchConfiguration config = getLaunchConfiguration();
        IPath program = new Path(config.getAttribute(ICDTLaunchConfigurationConstants.ATTR_PROGRAM_NAME, ""));
        String project = config.getAttribute(ICDTLaunchConfigurationConstants.ATTR_PROJECT_NAME, "");
        if (!program.isAbsolute() && !project.isEmpty()) {
            IProject handle = ResourcesPlugin.getWorkspace().getRoot().getProject(project);
            if (handle.getLocation() != null) {
                program = handle.getLocation().append(program);
            }
        }
        return program.toOSString();
    }

    @Override
    public boolean canTerminate() {
        return !shutdown_;
    }

    @Override
    public boolean isTerminated() {
        return shutdown_;
    }

    @Override
    public void terminate() throws DebugException {
        synchronized (this) {
            if (shutdown_) {
                return;
            }
            shutdown_ = true;
        }
        final List<IDsfService> services = new ArrayList<>(session_.getServices());
        Collections.reverse(services);
        Sequence shutdown = new Sequence(executor_, null) {
            @Override
            public Step[] getSteps() {
                return services.stream().map(service -> new Step() {
                    @Override
                    public void execute(RequestMonitor rm) {
                        service.shutdown(rm);
                    }
                }).toArray(Step[]::new);
            }
        };
        executor_.execute(shutdown);
        if (!executor_.isInExecutorThread()) {
            try {
                shutdown.get();
            } catch (Exception e) {
                e.printStackTrace();
            }
            executor_.shutdown();
        }
        DsfSession.endSession(session_);
        super.terminate();
        DebugPlugin.getDefault().fireDebugEventSet(new DebugEvent[] { new DebugEvent(this, DebugEvent.TERMINATE) });
    }
}
