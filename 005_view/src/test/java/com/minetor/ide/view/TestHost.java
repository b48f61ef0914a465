package com.minetor.ide.view;

import static org.junit.jupiter.api.Assertions.assertTrue;

import com.minetor.ide.view.wizards.Wizard;

import java.io.File;
import java.io.OutputStream;
import java.io.PrintStream;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.equinox.launcher.Framework;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.wizard.WizardDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.PlatformUI;

/**
 * What the tests share: the plug-ins started on a workspace, the lines printed to the host's
 * console, and projects made through the New Project wizard as a user makes them.
 */
public final class TestHost {
    /** A port the IO page accepts (an existing device) on any machine */
    public static final String PORT = new File("/dev/ttyS0").exists() ? "/dev/ttyS0" : "/dev/null";

    /** Every line printed to standard output or error since the host started */
    public static final List<String> out_ = new CopyOnWriteArrayList<>();

    private static boolean teed_ = false;

    private TestHost() {
    }

    /** Starts the plug-ins on the workspace ws, with the display and the workbench. */
    public static void start(Path ws) throws Exception {
        System.setProperty("osgi.instance.area", ws.toString());
        if (!teed_) {
            System.setOut(tee(System.out));
            System.setErr(tee(System.err));
            teed_ = true;
        }
        Display.getDefault();
        Framework.start();
    }

    /** The SDK stand-in */
    public static String sdk() throws Exception {
        return new File("../stubs/sdk").getCanonicalPath();
    }

    /** The wizard as the workbench opens it, in an open dialog, its project named. */
    public static WizardDialog open(String name) throws Exception {
        Wizard wizard = new Wizard();
        wizard.setInitializationData(null, "class", null);
        wizard.init(PlatformUI.getWorkbench(), StructuredSelection.EMPTY);
        WizardDialog result = new WizardDialog(new Shell(), wizard);
        result.create();
        widgets(wizard.getPages()[0].getControl(), Text.class).get(0).setText(name);
        return result;
    }

    /** Makes a project with the riscv toolchain and the ccrv32-dev board, as a user does with the wizard. */
    public static IProject project(String name) throws Exception {
        WizardDialog dialog = open(name);
        Wizard wizard = (Wizard) dialog.getCurrentPage().getWizard();
        List<Combo> target = widgets(wizard.getPages()[1].getControl(), Combo.class);
        target.get(0).setText(sdk());
        pick(target.get(1), "toolchain/riscv-cc-elf");
        pick(target.get(3), "ccrv32-dev (riscv-cc-elf)");
        List<Combo> io = widgets(wizard.getPages()[2].getControl(), Combo.class);
        io.get(0).setText(PORT);
        io.get(2).setText(PORT);
        assertTrue(wizard.performFinish());
        dialog.close();
        return ResourcesPlugin.getWorkspace().getRoot().getProject(name);
    }

    /** Selects item in the combo as a user does. */
    public static void pick(Combo combo, String item) {
        combo.select(combo.indexOf(item));
        combo.notifyListeners(SWT.Selection, new Event());
    }

    /** The widgets of the type in the control's tree, in order */
    public static <T> List<T> widgets(Control control, Class<T> type) {
        List<T> result = new ArrayList<>();
        if (type.isInstance(control)) {
            result.add(type.cast(control));
        }
        if (control instanceof Composite) {
            Arrays.stream(((Composite) control).getChildren()).forEach(c -> result.addAll(widgets(c, type)));
        }
        return result;
    }

    /** Copies each line printed into out_. */
    private static PrintStream tee(PrintStream console) {
        return new PrintStream(new OutputStream() {
            private final StringBuilder line_ = new StringBuilder();

            @Override
            public synchronized void write(int b) {
                console.write(b);
                if (b != '\n') {
                    line_.append((char) b);
                } else {
                    out_.add(line_.toString());
                    line_.setLength(0);
                }
            }
        }, true);
    }
}
