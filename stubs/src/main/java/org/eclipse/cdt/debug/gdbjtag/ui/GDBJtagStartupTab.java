// Stand-in for org.eclipse.cdt.debug.gdbjtag.ui.GDBJtagStartupTab (CDT GDB JTAG UI), written from its callers.
package org.eclipse.cdt.debug.gdbjtag.ui;

import java.util.LinkedHashMap;
import java.util.Map;

import org.eclipse.cdt.debug.gdbjtag.core.IGDBJtagConstants;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.debug.core.ILaunchConfiguration;
import org.eclipse.debug.core.ILaunchConfigurationWorkingCopy;
import org.eclipse.debug.ui.AbstractLaunchConfigurationTab;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Spinner;
import org.eclipse.swt.widgets.Text;

/**
 * Startup tab of GDB JTAG launches: a check box per switch, the delay and the breakpoint, bound to
 * the IGDBJtagConstants attributes.
 */
public class GDBJtagStartupTab extends AbstractLaunchConfigurationTab {
    private static final Object[][] CHECKS = {
        { IGDBJtagConstants.ATTR_DO_RESET, "Reset", IGDBJtagConstants.DEFAULT_DO_RESET },
        { IGDBJtagConstants.ATTR_DO_HALT, "Halt", IGDBJtagConstants.DEFAULT_DO_HALT },
        { IGDBJtagConstants.ATTR_LOAD_SYMBOLS, "Load symbols", IGDBJtagConstants.DEFAULT_LOAD_SYMBOLS },
        { IGDBJtagConstants.ATTR_LOAD_IMAGE, "Load image", IGDBJtagConstants.DEFAULT_LOAD_IMAGE },
        { IGDBJtagConstants.ATTR_SET_STOP_AT, "Set breakpoint at", IGDBJtagConstants.DEFAULT_SET_STOP_AT },
        { IGDBJtagConstants.ATTR_SET_RESUME, "Resume", IGDBJtagConstants.DEFAULT_SET_RESUME },
    };

    private final Map<String, Button> checks_ = new LinkedHashMap<>();
    private Spinner delay_;
    private Text stopAt_;

    /**
     * This stub builds only the switch check boxes, a delay spinner and a breakpoint field. The
     * CDT tab also has fields for the initialization and run commands and for the image and symbol
     * files, and this stub neither shows, reads nor writes those.
     */
    @Override
    public void createControl(Composite parent) {
        Composite composite = new Composite(parent, SWT.NONE);
        composite.setLayout(new GridLayout(2, false));
        for (Object[] check : CHECKS) {
            Button button = new Button(composite, SWT.CHECK);
            button.setText((String)check[1]);
            button.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 2, 1));
            button.addListener(SWT.Selection, e -> scheduleUpdateJob());
            checks_.put((String)check[0], button);
        }
        new Label(composite, SWT.NONE).setText("Delay (seconds)");
        delay_ = new Spinner(composite, SWT.BORDER);
        delay_.addListener(SWT.Modify, e -> scheduleUpdateJob());
        new Label(composite, SWT.NONE).setText("Breakpoint");
        stopAt_ = new Text(composite, SWT.BORDER);
        stopAt_.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
        stopAt_.addListener(SWT.Modify, e -> scheduleUpdateJob());
        setControl(composite);
    }

    @Override
    public void setDefaults(ILaunchConfigurationWorkingCopy configuration) {
        for (Object[] check : CHECKS) {
            configuration.setAttribute((String)check[0], (boolean)check[2]);
        }
        configuration.setAttribute(IGDBJtagConstants.ATTR_DELAY, IGDBJtagConstants.DEFAULT_DELAY);
        configuration.setAttribute(IGDBJtagConstants.ATTR_STOP_AT, IGDBJtagConstants.DEFAULT_STOP_AT);
    }

    @Override
    public void initializeFrom(ILaunchConfiguration configuration) {
        try {
            for (Object[] check : CHECKS) {
                checks_.get(check[0]).setSelection(configuration.getAttribute((String)check[0], (boolean)check[2]));
            }
            delay_.setSelection(configuration.getAttribute(IGDBJtagConstants.ATTR_DELAY, IGDBJtagConstants.DEFAULT_DELAY));
            stopAt_.setText(configuration.getAttribute(IGDBJtagConstants.ATTR_STOP_AT, IGDBJtagConstants.DEFAULT_STOP_AT));
        } catch (CoreException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void performApply(ILaunchConfigurationWorkingCopy configuration) {
        checks_.forEach((name, button) -> configuration.setAttribute(name, button.getSelection()));
        configuration.setAttribute(IGDBJtagConstants.ATTR_DELAY, delay_.getSelection());
        configuration.setAttribute(IGDBJtagConstants.ATTR_STOP_AT, stopAt_.getText());
    }

    @Override
    public String getName() {
        return "Startup";
    }
}
