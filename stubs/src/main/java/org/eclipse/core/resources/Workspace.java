// Stand-in for Eclipse's workspace implementation (org.eclipse.core.internal.resources), written from its callers.
package org.eclipse.core.resources;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URI;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.TreeMap;
import java.util.TreeSet;

import org.eclipse.cdt.core.CCorePlugin;
import org.eclipse.cdt.core.envvar.IEnvironmentVariable;
import org.eclipse.cdt.core.model.CoreModel;
import org.eclipse.cdt.core.settings.model.ICProjectDescription;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.OperationCanceledException;
import org.eclipse.core.runtime.Path;
import org.eclipse.core.runtime.Status;

/**
 * A workspace on a root directory. Nothing is cached but the project handles (one per name, so
 * handles compare by reference too): every state is read from and written to small properties
 * files, <root>/.metadata/projects.properties (project name = location) and <project>/.project
 * (natures, virtual folders, links).
 */
public class Workspace implements IWorkspace {
    private static final String PROJECT_FILE = ".project";
    private static final String NATURES = "natures";
    private static final String LINK_KEY = "link.";
    private static final String VIRTUAL_KEY = "virtual.";

    private final File root_;
    private final Map<String, ProjectHandle> projects_ = new HashMap<>();
    private final Root workspaceRoot_ = new Root();

    Workspace(final File root) {
        root_ = root;
    }

    File root() {
        return root_;
    }

    @Override
    public IWorkspaceRoot getRoot() {
        return workspaceRoot_;
    }

    @Override
    public IProjectDescription newProjectDescription(final String projectName) {
        return new Description(projectName, null, new String[0]);
    }

    /**
     * Runs the action directly, whereas Eclipse's Workspace.run also holds the workspace lock and
     * defers resource change notifications until the action ends.
     */
    @Override
    public void run(final IWorkspaceRunnable action, final IProgressMonitor monitor) throws CoreException {
        action.run(monitor);
    }

    /** Reads a properties file; empty when the file is missing. */
    public static Properties load(final File file) throws CoreException {
        Properties result = new Properties();
        if (file.isFile()) {
            try (InputStream in = new FileInputStream(file)) {
                result.load(in);
            }
            catch (IOException e) {
                throw error("cannot read " + file, e);
            }
        }
        return result;
    }

    /** Writes a properties file, keys sorted, creating its folder. */
    public static void store(final Properties properties, final File file) throws CoreException {
        file.getParentFile().mkdirs();
        Properties sorted = new Properties() {
            @Override
            public Set<Map.Entry<Object, Object>> entrySet() {
                return new TreeMap<>(properties).entrySet();
            }
        };
        try (OutputStream out = new FileOutputStream(file)) {
            sorted.store(out, null);
        }
        catch (IOException e) {
            throw error("cannot write " + file, e);
        }
    }

    public static CoreException error(final String message, final Throwable cause) {
        return new CoreException(new Status(IStatus.ERROR, "org.eclipse.core.resources", message, cause));
    }

    private File projectList() {
        return new File(new File(root_, ".metadata"), "projects.properties");
    }

    private static void deleteTree(final File file) {
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteTree(child);
            }
        }
        file.delete();
    }

    private class Root implements IWorkspaceRoot {
        @Override
        public IProject getProject(final String name) {
            synchronized (projects_) {
                return projects_.computeIfAbsent(name, ProjectHandle::new);
            }
        }

        @Override
        public IProject[] getProjects() {
            List<IProject> result = new ArrayList<>();
            try {
                for (String name : new TreeSet<>(load(projectList()).stringPropertyNames())) {
                    result.add(getProject(name));
                }
            }
            catch (CoreException e) {
                // an unreadable list has no projects
            }
            return result.toArray(new IProject[0]);
        }

        @Override
        public IFile getFile(final IPath path) {
            ProjectHandle project = (ProjectHandle) getProject(path.segment(0));
            return new FileHandle(project, path.removeFirstSegments(1));
        }

        @Override
        public IPath getLocation() {
            return Path.fromOSString(root_.getPath());
        }
    }

    /** A resource handle: a project and a path relative to it. */
    private abstract class Resource implements IResource {
        protected final ProjectHandle project_;
        protected final IPath path_;

        Resource(final ProjectHandle project, final IPath path) {
            project_ = project;
            path_ = path.makeRelative();
        }

        @Override
        public String getName() {
            return path_.lastSegment();
        }

        @Override
        public IProject getProject() {
            return project_;
        }

        @Override
        public IPath getFullPath() {
            return Path.ROOT.append(project_.name_).append(path_);
        }

        @Override
        public IPath getProjectRelativePath() {
            return path_;
        }

        /** The nearest link decides: its target, or none inside a virtual folder. */
        @Override
        public IPath getLocation() {
            Properties settings = project_.settings();
            for (int i = path_.segmentCount(); i > 0; i--) {
                String key = path_.uptoSegment(i).toString();
                String link = settings.getProperty(LINK_KEY + key);
                if (link != null) {
                    return Path.fromOSString(link).append(path_.removeFirstSegments(i));
                }
                if (settings.containsKey(VIRTUAL_KEY + key)) {
                    return null;
                }
            }
            return project_.getLocation().append(path_);
        }

        protected boolean linked() {
            Properties settings = project_.settings();
            return settings.containsKey(LINK_KEY + path_) || settings.containsKey(VIRTUAL_KEY + path_);
        }

        /**
         * Does nothing, whereas Eclipse brings its resource tree in line with the file system down
         * to the given depth.
         */
        @Override
        public void refreshLocal(final int depth, final IProgressMonitor monitor) {
            // nothing is cached
        }

        /**
         * Only returns a type this handle already implements, while Eclipse resources also ask the
         * platform adapter manager for other types.
         */
        @Override
        public <T> T getAdapter(final Class<T> adapter) {
            return adapter.isInstance(this) ? adapter.cast(this) : null;
        }

        @Override
        public boolean equals(final Object other) {
            return other != null && other.getClass() == getClass() && ((Resource) other).getFullPath().equals(getFullPath());
        }

        @Override
        public int hashCode() {
            return getFullPath().hashCode();
        }

        @Override
        public String toString() {
            return getFullPath().toString();
        }
    }

    private class ProjectHandle extends Resource implements IProject {
        private final String name_;

        ProjectHandle(final String name) {
            super(null, Path.EMPTY);
            name_ = name;
        }

        @Override
        public String getName() {
            return name_;
        }

        @Override
        public IProject getProject() {
            return this;
        }

        @Override
        public IPath getFullPath() {
            return Path.ROOT.append(name_);
        }

        private File location() {
            String location = null;
            try {
                location = load(projectList()).getProperty(name_);
            }
            catch (CoreException e) {
                // the default location is used
            }
            return location != null ? new File(location) : new File(root_, name_);
        }

        @Override
        public IPath getLocation() {
            return Path.fromOSString(location().getPath());
        }

        private File settingsFile() {
            return new File(location(), PROJECT_FILE);
        }

        Properties settings() {
            try {
                return load(settingsFile());
            }
            catch (CoreException e) {
                return new Properties();
            }
        }

        void settings(final Properties settings) throws CoreException {
            store(settings, settingsFile());
        }

        @Override
        public boolean exists() {
            try {
                return load(projectList()).containsKey(name_);
            }
            catch (CoreException e) {
                return false;
            }
        }

        /**
         * An already listed project has its location entry overwritten here, whereas Eclipse's
         * IProject.create throws when the project already exists.
         */
        @Override
        public void create(final IProjectDescription description, final IProgressMonitor monitor) throws CoreException {
            URI uri = description.getLocationURI();
            File location = uri != null ? new File(uri) : new File(root_, name_);
            location.mkdirs();
            synchronized (Workspace.this) {
                Properties list = load(projectList());
                list.setProperty(name_, location.getAbsolutePath());
                store(list, projectList());
            }
            setDescription(description, monitor);
        }

        /**
         * As in Eclipse, an unlisted project throws; no opening step follows, since this stub
         * keeps no open or closed state.
         */
        @Override
        public void open(final IProgressMonitor monitor) throws CoreException {
            if (!exists()) {
                throw error("project " + name_ + " does not exist", null);
            }
        }

        @Override
        public IProjectDescription getDescription() throws CoreException {
            open(null);
            String natures = settings().getProperty(NATURES, "");
            File location = location();
            URI uri = location.equals(new File(root_, name_)) ? null : location.toURI();
            return new Description(name_, uri, natures.isEmpty() ? new String[0] : natures.split(","));
        }

        @Override
        public void setDescription(final IProjectDescription description, final IProgressMonitor monitor) throws CoreException {
            Properties settings = settings();
            settings.setProperty(NATURES, String.join(",", description.getNatureIds()));
            settings(settings);
        }

        @Override
        public IFile getFile(final String name) {
            return new FileHandle(this, new Path(name));
        }

        @Override
        public IFolder getFolder(final String name) {
            return new FolderHandle(this, new Path(name));
        }

        /** As CDT's make builder with managed build off: make clean, else make all. */
        @Override
        public void build(final int kind, final IProgressMonitor monitor) throws CoreException {
            String goal = kind == IncrementalProjectBuilder.CLEAN_BUILD ? "clean" : "all";
            // Eclipse runs the builders named in the project description and shows output in a
            // build console; here make always runs, and its merged output is copied to standard
            // output.
            ProcessBuilder builder = new ProcessBuilder("make", goal).directory(location()).redirectErrorStream(true);
            ICProjectDescription description = CoreModel.getDefault().getProjectDescriptionManager().getProjectDescription(this, false);
            if (description != null) {
                IEnvironmentVariable[] variables = CCorePlugin.getDefault().getBuildEnvironmentManager()
                    .getContributedEnvironment().getVariables(description.getActiveConfiguration());
                for (IEnvironmentVariable variable : variables) {
                    builder.environment().put(variable.getName(), variable.getValue());
                }
            }
            try {
                Process process = builder.start();
                process.getInputStream().transferTo(System.out);
                System.out.flush();
                process.waitFor();
            }
            catch (IOException e) {
                throw error("cannot run make " + goal + " in " + location(), e);
            }
            catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                throw new OperationCanceledException();
            }
        }
    }

    private class FolderHandle extends Resource implements IFolder {
        FolderHandle(final ProjectHandle project, final IPath path) {
            super(project, path);
        }

        @Override
        public boolean exists() {
            IPath location = getLocation();
            return linked() || location != null && location.toFile().isDirectory();
        }

        /**
         * updateFlags is read only for VIRTUAL, and mkdirs also creates missing parents, whereas
         * Eclipse fails when the parent is missing or the folder already exists.
         */
        @Override
        public void create(final int updateFlags, final boolean local, final IProgressMonitor monitor) throws CoreException {
            if ((updateFlags & IResource.VIRTUAL) != 0) {
                Properties settings = project_.settings();
                settings.setProperty(VIRTUAL_KEY + path_, "");
                project_.settings(settings);
            }
            else {
                getLocation().toFile().mkdirs();
            }
        }

        /** A virtual or linked folder loses its record and the links below it; a plain one its directory. */
        @Override
        public void delete(final boolean force, final boolean keepHistory, final IProgressMonitor monitor) throws CoreException {
            if (!linked()) {
                deleteTree(getLocation().toFile());
                return;
            }
            Properties settings = project_.settings();
            for (String key : settings.stringPropertyNames()) {
                for (String prefix : Arrays.asList(LINK_KEY, VIRTUAL_KEY)) {
                    if (key.equals(prefix + path_) || key.startsWith(prefix + path_ + "/")) {
                        settings.remove(key);
                    }
                }
            }
            project_.settings(settings);
        }

        @Override
        public IFile getFile(final String name) {
            return new FileHandle(project_, path_.append(name));
        }
    }

    private class FileHandle extends Resource implements IFile {
        FileHandle(final ProjectHandle project, final IPath path) {
            super(project, path);
        }

        @Override
        public boolean exists() {
            IPath location = getLocation();
            return linked() || location != null && location.toFile().isFile();
        }

        /**
         * A missing target always throws here, whatever updateFlags holds, whereas Eclipse accepts
         * one when ALLOW_MISSING_LOCAL is set.
         */
        @Override
        public void createLink(final IPath localLocation, final int updateFlags, final IProgressMonitor monitor) throws CoreException {
            if (!localLocation.toFile().exists()) {
                throw error("link target " + localLocation.toOSString() + " does not exist", null);
            }
            Properties settings = project_.settings();
            settings.setProperty(LINK_KEY + path_, localLocation.toOSString());
            project_.settings(settings);
        }
    }

    private static class Description implements IProjectDescription {
        private final String name_;
        private URI location_;
        private String[] natures_;

        Description(final String name, final URI location, final String[] natures) {
            name_ = name;
            location_ = location;
            natures_ = natures;
        }

        @Override
        public String getName() {
            return name_;
        }

        @Override
        public URI getLocationURI() {
            return location_;
        }

        @Override
        public void setLocationURI(final URI location) {
            location_ = location;
        }

        @Override
        public String[] getNatureIds() {
            return natures_.clone();
        }

        @Override
        public void setNatureIds(final String[] natures) {
            natures_ = natures.clone();
        }
    }
}
