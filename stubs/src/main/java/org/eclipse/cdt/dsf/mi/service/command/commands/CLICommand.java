// Stand-in for org.eclipse.cdt.dsf.mi.service.command.commands.CLICommand (CDT DSF/MI), written from its callers.
package org.eclipse.cdt.dsf.mi.service.command.commands;

import org.eclipse.cdt.dsf.datamodel.IDMContext;
import org.eclipse.cdt.dsf.debug.service.command.ICommand;
import org.eclipse.cdt.dsf.mi.service.command.output.MIInfo;

/**
 * A command line given to GDB as it is.
 */
public class CLICommand<V extends MIInfo> implements ICommand<V> {
    private final IDMContext context_;
    private final String operation_;

    public CLICommand(IDMContext ctx, String operation) {
        context_ = ctx;
        operation_ = operation;
    }

    @Override
    public IDMContext getContext() {
        return context_;
    }

    @Override
    public String toString() {
        return operation_;
    }
}
