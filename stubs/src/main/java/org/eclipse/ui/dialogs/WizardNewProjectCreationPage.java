// Stand-in for org.eclipse.ui.dialogs.WizardNewProjectCreationPage (Eclipse IDE workbench), written from its callers.
package org.eclipse.ui.dialogs;

import java.net.URI;

import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.Path;
import org.eclipse.core.runtime.Platform;
import org.eclipse.jface.wizard.WizardPage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;

/**
 * Project name and location fields. With the default location checked the location is the
 * workspace root (getLocationURI null: the project goes to <workspace>/<name>); unchecked, it is
 * the typed directory. Every edit sets the page complete when the name (and a typed location) is
 * not empty.
 */
public class WizardNewProjectCreationPage extends WizardPage {
    private Text name_;
    private Button defaults_;
    private Text location_;

    public WizardNewProjectCreationPage(String pageName) {
        super(pageName);
    }

    @Override
    public void createControl(Composite parent) {
        Composite composite = new Composite(parent, SWT.NONE);
        composite.setLayout(new GridLayout(2, false));
        new Label(composite, SWT.NONE).setText("Project name:");
        name_ = new Text(composite, SWT.BORDER);
        name_.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
        defaults_ = new Button(composite, SWT.CHECK);
        defaults_.setText("Use default location");
        defaults_.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 2, 1));
        defaults_.setSelection(true);
        new Label(composite, SWT.NONE).setText("Location:");
        location_ = new Text(composite, SWT.BORDER);
        location_.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
        location_.setText(Platform.getLocation().toOSString());
        location_.setEnabled(false);
        name_.addListener(SWT.Modify, event -> validate());
        location_.addListener(SWT.Modify, event -> validate());
        defaults_.addListener(SWT.Selection, event -> {
            location_.setEnabled(!defaults_.getSelection());
            validate();
        });
        setControl(composite);
        validate();
    }

    private void validate() {
        setPageComplete(!getProjectName().isEmpty() && (useDefaults() || !location_.getText().trim().isEmpty()));
    }

    public String getProjectName() {
        return name_ != null ? name_.getText().trim() : "";
    }

    public boolean useDefaults() {
        return defaults_ == null || defaults_.getSelection();
    }

    public IPath getLocationPath() {
        return useDefaults() ? Platform.getLocation() : Path.fromOSString(location_.getText().trim());
    }

    public URI getLocationURI() {
        return useDefaults() ? null : getLocationPath().toFile().toURI();
    }
}
