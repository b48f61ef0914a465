// Stand-in for org.eclipse.cdt.dsf.mi.service.command.output.MIOOBRecord (CDT DSF/MI), written from its callers.
package org.eclipse.cdt.dsf.mi.service.command.output;

/**
 * An out-of-band (asynchronous) record of GDB's MI output.
 */
public abstract class MIOOBRecord {
}
