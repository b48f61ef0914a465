// Stand-in for org.eclipse.cdt.core.CCorePlugin (CDT), written from its callers.
package org.eclipse.cdt.core;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.cdt.core.cdtvariables.ICdtVariableManager;
import org.eclipse.cdt.core.envvar.EnvironmentVariable;
import org.eclipse.cdt.core.envvar.IContributedEnvironment;
import org.eclipse.cdt.core.envvar.IEnvironmentVariable;
import org.eclipse.cdt.core.envvar.IEnvironmentVariableManager;
import org.eclipse.cdt.core.model.CoreModel;
import org.eclipse.cdt.core.settings.model.CProjectDescription;
import org.eclipse.cdt.core.settings.model.ICConfigurationDescription;
import org.eclipse.cdt.core.settings.model.ICProjectDescription;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IProjectDescription;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;

public class CCorePlugin {
    /** The nature every CDT project has. */
    public static final String C_NATURE_ID = "org.eclipse.cdt.core.cnature";

    private static final CCorePlugin default_ = new CCorePlugin();

    /** The variables contributed to a configuration, kept in its description. */
    private static final IContributedEnvironment environment_ = new IContributedEnvironment() {
        // op and delimiter are ignored here, so every add replaces the value; CDT's contributed
        // environment also appends or prepends according to op.
        @Override
        public IEnvironmentVariable addVariable(final String name, final String value, final int op, final String delimiter,
                                                final ICConfigurationDescription cfg) {
            ((CProjectDescription.Configuration) cfg).environment(name, value);
            return new EnvironmentVariable(name, value);
        }

        @Override
        public IEnvironmentVariable getVariable(final String name, final ICConfigurationDescription cfg) {
            String value = ((CProjectDescription.Configuration) cfg).environment().get(name);
            return value == null ? null : new EnvironmentVariable(name, value);
        }

        @Override
        public IEnvironmentVariable[] getVariables(final ICConfigurationDescription cfg) {
            List<IEnvironmentVariable> result = new ArrayList<>();
            ((CProjectDescription.Configuration) cfg).environment().forEach((name, value) -> result.add(new EnvironmentVariable(name, value)));
            return result.toArray(new IEnvironmentVariable[0]);
        }
    };

    public static CCorePlugin getDefault() {
        return default_;
    }

    public IEnvironmentVariableManager getBuildEnvironmentManager() {
        return () -> environment_;
    }

    /** Substitutes ${ProjName} with the name of the configuration's project. */
    public ICdtVariableManager getCdtVariableManager() {
        // Only ${ProjName} is replaced, and nonexistentMacrosValue and listDelimiter are ignored;
        // CDT's manager resolves every build macro and uses nonexistentMacrosValue for undefined
        // ones.
        return (value, nonexistentMacrosValue, listDelimiter, cfg) ->
            value.replace("${ProjName}", cfg.getProjectDescription().getProject().getName());
    }

    public ICProjectDescription getProjectDescription(final IProject project) {
        return CoreModel.getDefault().getProjectDescriptionManager().getProjectDescription(project);
    }

    /** Creates (when missing) and opens the project, and gives it the C nature. */
    public IProject createCDTProject(final IProjectDescription description, final IProject project, final IProgressMonitor monitor)
                    throws CoreException {
        if (!project.exists()) {
            project.create(description, monitor);
        }
        project.open(monitor);
        IProjectDescription current = project.getDescription();
        List<String> natures = new ArrayList<>(List.of(current.getNatureIds()));
        if (!natures.contains(C_NATURE_ID)) {
            natures.add(C_NATURE_ID);
            current.setNatureIds(natures.toArray(new String[0]));
            project.setDescription(current, monitor);
        }
        return project;
    }
}
