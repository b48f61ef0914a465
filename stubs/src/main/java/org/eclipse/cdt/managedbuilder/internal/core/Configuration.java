// Stand-in for org.eclipse.cdt.managedbuilder.internal.core.Configuration (CDT managed build), written from its callers.
package org.eclipse.cdt.managedbuilder.internal.core;

import java.io.File;
import java.util.Properties;

import org.eclipse.cdt.core.settings.model.extension.CConfigurationData;
import org.eclipse.cdt.managedbuilder.core.IBuildObjectProperties;
import org.eclipse.cdt.managedbuilder.core.IBuilder;
import org.eclipse.cdt.managedbuilder.core.IConfiguration;
import org.eclipse.cdt.managedbuilder.core.IToolChain;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.Workspace;
import org.eclipse.core.runtime.CoreException;

/**
 * A managed build configuration of the project; every value set is stored at once in
 * <project>/.settings/managedbuild.properties, which a new configuration starts anew.
 */
public class Configuration implements IConfiguration {
    private final IProject project_;
    private final Properties state_;
    private final ToolChain toolChain_;

    public Configuration(final ManagedProject managed, final IToolChain toolChain, final String id, final String name)
           throws CoreException {
        this(managed.getProject(), new Properties());
        state_.setProperty("id", id);
        state_.setProperty("name", name);
        state_.setProperty("toolchain", toolChain.getId());
        // Written to disk as soon as it is made, whereas CDT keeps a new configuration in memory
        // until the project description is saved.
        Workspace.store(state_, file(project_));
    }

    private Configuration(final IProject project, final Properties state) {
        project_ = project;
        state_ = state;
        toolChain_ = new ToolChain(state);
    }

    private static File file(final IProject project) {
        return project.getLocation().append(".settings").append("managedbuild.properties").toFile();
    }

    /** The configuration stored for the project, null when none was. */
    public static Configuration load(final IProject project) {
        try {
            return file(project).isFile() ? new Configuration(project, Workspace.load(file(project))) : null;
        }
        catch (CoreException e) {
            return null;
        }
    }

    public void set(final String key, final String value) throws CoreException {
        state_.setProperty(key, value);
        Workspace.store(state_, file(project_));
    }

    @Override
    public String getId() {
        return state_.getProperty("id");
    }

    @Override
    public String getName() {
        return state_.getProperty("name");
    }

    @Override
    public IToolChain getToolChain() {
        return toolChain_;
    }

    @Override
    public void setBuildArtefactType(final String type) throws CoreException {
        set("artefactType", type);
    }

    @Override
    public void setArtifactName(final String name) throws CoreException {
        set("artifactName", name);
    }

    @Override
    public String getArtifactName() {
        return state_.getProperty("artifactName");
    }

    @Override
    public void setPostbuildStep(final String step) throws CoreException {
        set("postbuildStep", step);
    }

    @Override
    public String getPostbuildStep() {
        return state_.getProperty("postbuildStep");
    }

    @Override
    public IBuildObjectProperties getBuildProperties() {
        // Any id and value are stored here, while CDT's build properties throw a CoreException for
        // a property or value they do not define.
        return (id, value) -> set("property." + id, value);
    }

    @Override
    public IBuilder getEditableBuilder() {
        return new IBuilder() {
            @Override
            public void setManagedBuildOn(final boolean on) throws CoreException {
                set("managedBuildOn", Boolean.toString(on));
            }

            @Override
            public boolean isManagedBuildOn() {
                return Boolean.parseBoolean(state_.getProperty("managedBuildOn", "true"));
            }
        };
    }

    @Override
    public CConfigurationData getConfigurationData() {
        return new CConfigurationData(getId(), getName());
    }
}
