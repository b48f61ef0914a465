// Stand-in for org.eclipse.cdt.dsf.mi.service.command.output.MIValue (CDT DSF/MI), written from its callers.
package org.eclipse.cdt.dsf.mi.service.command.output;

public abstract class MIValue {
}
