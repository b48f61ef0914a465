/*
 * Static helpers that read display data from a launch configuration working copy: the name of its
 * launch delegate, taken from the delegate's metadata, and its set of modes. Neither method
 * throws. On any failure each logs a warning and returns null, so callers must accept null.
 */
package com.minetor.ide.controller.launchers.tabs;

import com.minetor.ide.debugger.launch.ILaunchDelegateMetadata;
import com.minetor.ide.logging.Log;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

import org.eclipse.collections.api.set.ImmutableSet;
import org.eclipse.collections.impl.factory.Sets;
import org.eclipse.debug.core.ILaunchConfigurationType;
import org.eclipse.debug.core.ILaunchConfigurationWorkingCopy;
import org.eclipse.debug.core.ILaunchDelegate;
import org.eclipse.debug.core.ILaunchManager;

public class MainTabController
{
    // ------------------------------------------------------------------------
    // constants
    // ------------------------------------------------------------------------

    static final ImmutableSet<String> basic_modes_ = Sets.immutable.of(
        ILaunchManager.RUN_MODE,
        ILaunchManager.DEBUG_MODE
    );

    // ------------------------------------------------------------------------
    // private methods block
    // ------------------------------------------------------------------------

    private MainTabController()
    {
    }

    // ------------------------------------------------------------------------
    // public methods block
    // ------------------------------------------------------------------------

    static public String getDelegateName(ILaunchConfigurationWorkingCopy wc)
    {
        String result = null;

        try
        {
            ILaunchConfigurationType type = wc.getType();
            Log.debug("type name: " + type.getIdentifier());

            // Delegates from every supported mode combination are pooled in a HashSet. A delegate
            // registered for several combinations is then counted once.
            Set<Set<String>> modes = type.getSupportedModeCombinations();
            Set<ILaunchDelegate> delegates = new HashSet<>();
            for (Set<String> set : modes)
            {
                delegates.addAll(Arrays.asList(type.getDelegates(set)));
            }

            if (! delegates.isEmpty())
            {
                // The name comes from whichever delegate the set yields first. When there are
                // several distinct delegates, the choice follows HashSet iteration order.
                ILaunchDelegate delegate = delegates.toArray(new ILaunchDelegate[0])[0];
                // The cast expects the delegate object to implement ILaunchDelegateMetadata. A
                // ClassCastException is caught below, and the result stays null.
                ILaunchDelegateMetadata  meta     = (ILaunchDelegateMetadata) delegate.getDelegate();

                result = meta.name();
                Log.debug("delegate name: " + result);
            }
        }
        catch (Exception e)
        {
            // Any failure, whether from the type lookup, the delegate query or the cast, leaves
            // the result null.
            Log.warning("can't obtain delegate name", e);
        }

        return result;
    }

    static public Set<String> getModes(ILaunchConfigurationWorkingCopy wc)
    {
        Set<String> result = null;

        try
        {
            // These are the modes stored on the configuration itself, not the modes its type
            // supports.
            result = wc.getModes();
        }
        catch (Exception e)
        {
            // On failure the result stays null.
            Log.warning("can't get modes from launch configuration", e);
        }

        Log.debug("modes: " + result);
        return result;
    }
}
