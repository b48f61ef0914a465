// Stand-in for org.eclipse.cdt.launch.ui.CMainTab2 (CDT launch UI), written from its callers.
package org.eclipse.cdt.launch.ui;

import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.stream.Stream;

import org.eclipse.cdt.core.model.CoreModel;
import org.eclipse.cdt.core.model.IBinary;
import org.eclipse.cdt.core.model.ICElement;
import org.eclipse.cdt.core.model.ICProject;
import org.eclipse.cdt.debug.core.ICDTLaunchConfigurationConstants;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.debug.core.ILaunchConfiguration;
import org.eclipse.debug.core.ILaunchConfigurationWorkingCopy;
import org.eclipse.debug.ui.AbstractLaunchConfigurationTab;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;

/**
 * Main tab of C/C++ launches: project and program. Defaults come from the configuration's project
 * (first mapped resource, else the project attribute): the project name, then
 * initializeProgramName with the project's C element.
 */
public class CMainTab2 extends AbstractLaunchConfigurationTab {
    private Text project_;
    private Text program_;

    public CMainTab2() {
    }

    /**
     * The flags (checks to leave out) make no difference here.
     */
    public CMainTab2(int flags) {
    }

    @Override
    public void createControl(Composite parent) {
        // Only two text fields; the real tab also has browse and search buttons and further
        // options.
        Composite composite = new Composite(parent, SWT.NONE);
        composite.setLayout(new GridLayout(2, false));
        new Label(composite, SWT.NONE).setText("Project");
        project_ = new Text(composite, SWT.BORDER);
        project_.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
        project_.addListener(SWT.Modify, e -> scheduleUpdateJob());
        new Label(composite, SWT.NONE).setText("C/C++ Application");
        program_ = new Text(composite, SWT.BORDER);
        program_.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
        program_.addListener(SWT.Modify, e -> scheduleUpdateJob());
        setControl(composite);
    }

    @Override
    public void setDefaults(ILaunchConfigurationWorkingCopy config) {
        IProject project = null;
        try {
            IResource[] resources = config.getMappedResources();
            String name = config.getAttribute(ICDTLaunchConfigurationConstants.ATTR_PROJECT_NAME, "");
            if (resources != null && resources.length > 0) {
                project = resources[0].getProject();
            } else if (!name.isEmpty()) {
                project = ResourcesPlugin.getWorkspace().getRoot().getProject(name);
            }
        } catch (CoreException e) {
            e.printStackTrace();
        }
        if (project != null) {
            config.setAttribute(ICDTLaunchConfigurationConstants.ATTR_PROJECT_NAME, project.getName());
            initializeProgramName(CoreModel.getDefault().create(project), config);
        }
    }

    @Override
    public void initializeFrom(ILaunchConfiguration config) {
        try {
            project_.setText(config.getAttribute(ICDTLaunchConfigurationConstants.ATTR_PROJECT_NAME, ""));
            program_.setText(config.getAttribute(ICDTLaunchConfigurationConstants.ATTR_PROGRAM_NAME, ""));
        } catch (CoreException e) {
            e.printStackTrace();
        }
    }

    /**
     * With no isValid override, the inherited check accepts any project and program text, unlike
     * the real tab, which checks that both exist.
     */
    @Override
    public void performApply(ILaunchConfigurationWorkingCopy config) {
        config.setAttribute(ICDTLaunchConfigurationConstants.ATTR_PROJECT_NAME, project_.getText().trim());
        config.setAttribute(ICDTLaunchConfigurationConstants.ATTR_PROGRAM_NAME, program_.getText().trim());
    }

    @Override
    public String getName() {
        return "Main";
    }

    /**
     * Names the new configuration's program after the element; the plug-in's tab does this.
     */
    protected void initializeProgramName(ICElement cElement, ILaunchConfigurationWorkingCopy config) {
    }

    /**
     * The ELF executables in the project (hidden files and folders left out).
     */
    protected IBinary[] getBinaryFiles(final ICProject cproject) {
        // The real tab asks the C project's binary container. Here the project folder is walked on
        // disk, and each file's ELF header is read instead.
        IProject project = cproject.getProject();
        if (project.getLocation() == null) {
            return new IBinary[0];
        }
        Path root = project.getLocation().toFile().toPath();
        try (Stream<Path> files = Files.walk(root)) {
            return files.map(root::relativize)
                    .filter(f -> Arrays.stream(f.toString().split("/")).noneMatch(s -> s.startsWith(".")))
                    .filter(f -> isExecutable(root.resolve(f)))
                    .map(f -> binary(cproject, project.getFile(f.toString())))
                    .toArray(IBinary[]::new);
        } catch (IOException e) {
            return new IBinary[0];
        }
    }

    /**
     * An ELF file of type executable or shared object (not a relocatable object file).
     */
    private static boolean isExecutable(Path file) {
        byte[] header = new byte[18];
        if (!Files.isRegularFile(file)) {
            return false;
        }
        try (InputStream in = Files.newInputStream(file)) {
            return in.readNBytes(header, 0, 18) == 18 && header[0] == 0x7f && header[1] == 'E' && header[2] == 'L'
                    && header[3] == 'F' && (header[16] == 2 || header[16] == 3);
        } catch (IOException e) {
            return false;
        }
    }

    private static IBinary binary(final ICProject cproject, final IResource file) {
        return new IBinary() {
            @Override
            public String getElementName() {
                return file.getName();
            }

            @Override
            public ICProject getCProject() {
                return cproject;
            }

            @Override
            public IResource getResource() {
                return file;
            }
        };
    }
}
