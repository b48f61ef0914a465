// Stand-in for org.eclipse.cdt.dsf.mi.service.command.output.MIOutput (CDT DSF/MI), written from its callers.
package org.eclipse.cdt.dsf.mi.service.command.output;

/**
 * Output of GDB handed to the command control's event listeners.
 */
public class MIOutput {
    private final MIOOBRecord[] records_;

    public MIOutput(MIOOBRecord[] records) {
        records_ = records;
    }

    public MIOOBRecord[] getMIOOBRecords() {
        return records_;
    }
}
