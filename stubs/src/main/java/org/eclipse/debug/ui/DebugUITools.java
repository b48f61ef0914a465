// Stand-in for org.eclipse.debug.ui.DebugUITools (Eclipse debug UI), written from its callers.
package org.eclipse.debug.ui;

import java.util.List;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;

import org.eclipse.core.runtime.IAdaptable;
import org.eclipse.core.runtime.NullProgressMonitor;
import org.eclipse.debug.core.DebugPlugin;
import org.eclipse.debug.core.ILaunch;
import org.eclipse.debug.core.ILaunchConfiguration;
import org.eclipse.debug.core.ILaunchDelegate;
import org.eclipse.debug.core.Launch;
import org.eclipse.debug.core.model.ILaunchConfigurationDelegate;
import org.eclipse.debug.core.model.ILaunchConfigurationDelegate2;
import org.eclipse.debug.ui.contexts.DebugContextEvent;
import org.eclipse.debug.ui.contexts.IDebugContextListener;
import org.eclipse.debug.ui.contexts.IDebugContextManager;
import org.eclipse.jface.viewers.StructuredSelection;

public class DebugUITools {
    private static volatile IAdaptable context_;
    private static final List<IDebugContextListener> listeners_ = new CopyOnWriteArrayList<>();
    private static final IDebugContextManager manager_ = new IDebugContextManager() {
        @Override
        public void addDebugContextListener(IDebugContextListener listener) {
            listeners_.add(listener);
        }

        @Override
        public void removeDebugContextListener(IDebugContextListener listener) {
            listeners_.remove(listener);
        }

        @Override
        public void activate(IAdaptable context) {
            context_ = context;
            DebugContextEvent event = new DebugContextEvent(this, new StructuredSelection(context),
                    DebugContextEvent.ACTIVATED);
            for (IDebugContextListener listener : listeners_) {
                listener.debugContextChanged(event);
            }
        }
    };

    private DebugUITools() {
    }

    /**
     * Launches in the calling thread: the type's delegate for the mode gives the launch
     * (getLaunch, else a plain Launch), which is added to the launch manager, then launch runs.
     * Failures are printed.
     */
    public static void launch(ILaunchConfiguration configuration, String mode) {
        try {
            ILaunchDelegate[] delegates = configuration.getType().getDelegates(Set.of(mode));
            if (delegates.length == 0) {
                throw new IllegalArgumentException("no " + mode + " delegate for " + configuration.getName());
            }
            // The first matching delegate is always taken here, whereas Eclipse looks for a
            // preferred delegate when several support the mode.
            ILaunchConfigurationDelegate delegate = delegates[0].getDelegate();
            ILaunch launch = null;
            // Only getLaunch is used in this stub; Eclipse also calls the
            // ILaunchConfigurationDelegate2 steps preLaunchCheck, buildForLaunch and
            // finalLaunchCheck before launch.
            if (delegate instanceof ILaunchConfigurationDelegate2) {
                launch = ((ILaunchConfigurationDelegate2)delegate).getLaunch(configuration, mode);
            }
            if (launch == null) {
                launch = new Launch(configuration, mode, null);
            }
            DebugPlugin.getDefault().getLaunchManager().addLaunch(launch);
            delegate.launch(configuration, mode, launch, new NullProgressMonitor());
        } catch (Exception e) {
            System.err.println("Launch of " + configuration + " (" + mode + ") failed");
            e.printStackTrace();
        }
    }

    public static IDebugContextManager getDebugContextManager() {
        return manager_;
    }

    /**
     * The context last activated through the debug context manager.
     */
    public static IAdaptable getDebugContext() {
        return context_;
    }
}
