package com.minetor.ide.view.preferences;

import com.minetor.ide.controller.initializers.LogLevel;
import com.minetor.ide.logging.Log;
import com.minetor.ide.view.Activator;
import com.minetor.ide.view.ICompositor;
import com.minetor.ide.view.components.parts.LabeledInput;

import java.lang.invoke.MethodHandles;

import org.eclipse.jface.preference.PreferencePage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.IWorkbenchPreferencePage;

/**
 * IDE preference page: user defined IDE preferences.
 */
public class Preferences
    extends
        PreferencePage
    implements
        IWorkbenchPreferencePage {

    /** IDE preferences title */
    private static final String PREFERENCE_TITLE    = 
        "ide.property.plugin.view.preferences.title";

    /** IDE log level label */
    private static final String LOGLEVEL_LABEL      = 
        "ide.property.plugin.view.preferences.loglevel";



    /**
     * Construct Preferences page.
     */
    public Preferences() {
        super();

        /* setup the preference store */
        this.noDefaultAndApplyButton();
        // The page reads and writes the plugin's own preference store. The Default and Apply
        // buttons are switched off just above; that call must come before the page control is
        // created, which is why it sits in the constructor.
        this.setPreferenceStore(Activator.getDefault().getPreferenceStore());

        /* setup the
         * preference page
         * description */
        this.setDescription(Activator.getProperties().getString(PREFERENCE_TITLE));
    }



    /**
     * Construct user preferences content.
     *
     * @param parent preferences parent composite
     */
    @Override
    protected Control createContents (Composite parent) {
        Composite result;

        // lookupClass() yields the enclosing class, so this logs "compose Preferences preference
        // page".
        Log.debug("compose ".concat(MethodHandles.lookup().lookupClass().getSimpleName()).concat(" preference page"));

        /* setup proper preference page layout */
        GridLayout layout = new GridLayout();

        /* setup proper preference page layout data */
        GridData grid = new GridData();
        // Fill the width and take any extra width, but keep the natural height. The Boolean
        // constants are unboxed into the boolean fields.
        grid.horizontalAlignment = GridData.FILL;
        grid.verticalAlignment   = GridData.CENTER;
        grid.grabExcessHorizontalSpace = Boolean.TRUE;
        grid.grabExcessVerticalSpace   = Boolean.FALSE;



        /* create preference
         * page composite */
        result = new Composite(parent, SWT.NONE);
        result.setLayout(layout);
        // This layout data is only used when the parent is laid out by a GridLayout.
        result.setLayoutData(grid);



        /* create IDE log
         * level display */
        loglevel_ = LabeledInput.factory(
            result,
            Activator.getProperties().getString(LOGLEVEL_LABEL),
            null,
            LabeledInput.Interactivity.READONLY);
        // The initializer is set before the compose loop below and the listener only after it.
        // LogLevel here is the initializers class; the listener's LogLevel is written out in full
        // because this simple name is already taken by the import.
        loglevel_.initializer(LogLevel.factory(loglevel_, loglevel_));



        /* compose all components */
        for(ICompositor component : new ICompositor[]{
                loglevel_
            }) {
            // The log level input is the only component; new inputs go into this array so they get
            // composed.
            component.compose();
        }

        /* setup
         * listeners */
        loglevel_.listener(com.minetor.ide.controller.listeners.LogLevel.factory(loglevel_));

        return result;
    }

    /**
     * Initialize preferences content.
     * 
     * @param workbench workbench
     */
    @Override
    public void init(IWorkbench workbench) {

        // Nothing to do here; the store was set in the constructor.
        return;
    }


    /** IDE log level input */
    private LabeledInput loglevel_;
}
