// Stand-in for org.eclipse.cdt.dsf.mi.service.command.output.MINotifyAsyncOutput (CDT DSF/MI), written from its callers.
package org.eclipse.cdt.dsf.mi.service.command.output;

import java.util.Arrays;
import java.util.stream.Collectors;

/**
 * A notification record, e.g. =memory-changed,thread-group="i1",addr="0x20000000",len="0x10".
 */
public class MINotifyAsyncOutput extends MIOOBRecord {
    private final String asyncClass_;
    private final MIResult[] results_;

    /**
     * Real class, under MIAsyncRecord, gets these through setAsyncClass and setMIResults.
     */
    public MINotifyAsyncOutput(String asyncClass, MIResult[] results) {
        asyncClass_ = asyncClass;
        results_ = results;
    }

    public String getAsyncClass() {
        return asyncClass_;
    }

    public MIResult[] getMIResults() {
        return results_;
    }

    @Override
    public String toString() {
        return "=" + asyncClass_ + Arrays.stream(results_).map(r -> "," + r).collect(Collectors.joining());
    }
}
