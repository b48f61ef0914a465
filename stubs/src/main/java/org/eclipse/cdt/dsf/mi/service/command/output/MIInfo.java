// Stand-in for org.eclipse.cdt.dsf.mi.service.command.output.MIInfo (CDT DSF/MI), written from its callers.
package org.eclipse.cdt.dsf.mi.service.command.output;

import org.eclipse.cdt.dsf.debug.service.command.ICommandResult;

public class MIInfo implements ICommandResult {
}
