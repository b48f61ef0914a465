// Stand-in for org.eclipse.cdt.make.core.MakeCorePlugin (CDT make), written from its callers.
package org.eclipse.cdt.make.core;

import java.io.File;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import org.eclipse.cdt.core.CCorePlugin;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.Workspace;
import org.eclipse.core.runtime.CoreException;

/**
 * Its target manager keeps a project's make targets in <project>/.settings/maketargets.properties.
 */
public class MakeCorePlugin {
    public static final String MAKE_TARGET_BUILDER_ID = "org.eclipse.cdt.make.core.makeTargetBuilder";

    private static final MakeCorePlugin default_ = new MakeCorePlugin();

    public static MakeCorePlugin getDefault() {
        return default_;
    }

    public IMakeTargetManager getTargetManager() {
        // A new manager on each call, unlike CDT, which hands out one shared target manager; here
        // the targets live only in the file, so separate managers still agree.
        return new TargetManager();
    }

    private static final class TargetManager implements IMakeTargetManager {
        private static File file(final IProject project) {
            return project.getLocation().append(".settings").append("maketargets.properties").toFile();
        }

        private static Map<String, IMakeTarget> load(final IProject project) throws CoreException {
            Map<String, IMakeTarget> result = new LinkedHashMap<>();
            Properties properties = Workspace.load(file(project));
            for (int i = 0; properties.containsKey("target." + i + ".name"); i++) {
                String key = "target." + i + ".";
                Target target = new Target(properties.getProperty(key + "name"), properties.getProperty(key + "builder"));
                target.useDefault_ = Boolean.parseBoolean(properties.getProperty(key + "defaultCmd"));
                for (String name : properties.getProperty(key + "attributes", "").split(";")) {
                    if (!name.isEmpty()) {
                        target.attributes_.put(name, properties.getProperty(key + "attribute." + name));
                    }
                }
                result.put(target.name_, target);
            }
            return result;
        }

        @Override
        public String[] getTargetBuilders(final IProject project) {
            try {
                if (List.of(project.getDescription().getNatureIds()).contains(CCorePlugin.C_NATURE_ID)) {
                    return new String[] {MAKE_TARGET_BUILDER_ID};
                }
            }
            catch (CoreException e) {
                // a missing project has no builders
            }
            return new String[0];
        }

        @Override
        public IMakeTarget createTarget(final IProject project, final String name, final String targetBuilderId) {
            // The project is ignored and the target keeps no reference to it, whereas a CDT make
            // target holds the container it was created for.
            return new Target(name, targetBuilderId);
        }

        @Override
        public void addTarget(final IProject project, final IMakeTarget target) throws CoreException {
            Map<String, IMakeTarget> targets = load(project);
            targets.put(target.getName(), target);
            Properties properties = new Properties();
            int i = 0;
            for (IMakeTarget item : targets.values()) {
                Target each = (Target) item;
                String key = "target." + i++ + ".";
                properties.setProperty(key + "name", each.name_);
                properties.setProperty(key + "builder", each.builder_);
                properties.setProperty(key + "defaultCmd", Boolean.toString(each.useDefault_));
                properties.setProperty(key + "attributes", String.join(";", each.attributes_.keySet()));
                each.attributes_.forEach((name, value) -> properties.setProperty(key + "attribute." + name, value));
            }
            Workspace.store(properties, file(project));
        }

        @Override
        public IMakeTarget findTarget(final IProject project, final String name) throws CoreException {
            // Each call loads new copies from the file, so a change to the returned target is kept
            // only by passing it to addTarget again; CDT returns the target object it holds.
            return load(project).get(name);
        }
    }

    private static final class Target implements IMakeTarget {
        private final String name_;
        private final String builder_;
        private final Map<String, String> attributes_ = new LinkedHashMap<>();
        private boolean useDefault_;

        Target(final String name, final String builder) {
            name_ = name;
            builder_ = builder;
        }

        @Override
        public String getName() {
            return name_;
        }

        @Override
        public String getTargetBuilderID() {
            return builder_;
        }

        @Override
        public void setBuildAttribute(final String name, final String value) {
            attributes_.put(name, value);
        }

        @Override
        public String getBuildAttribute(final String name, final String defaultValue) {
            return attributes_.getOrDefault(name, defaultValue);
        }

        @Override
        public void setUseDefaultBuildCmd(final boolean useDefault) {
            useDefault_ = useDefault;
        }

        @Override
        public boolean isDefaultBuildCmd() {
            return useDefault_;
        }

        @Override
        public String toString() {
            return name_ + " (make " + attributes_.get(BUILD_TARGET) + ")";
        }
    }
}
