// Stand-in for org.eclipse.cdt.dsf.mi.service.command.output.MIResult (CDT DSF/MI), written from its callers.
package org.eclipse.cdt.dsf.mi.service.command.output;

/**
 * One variable=value pair of an MI record.
 */
public class MIResult {
    private final String variable_;
    private final MIValue value_;

    public MIResult(String variable, MIValue value) {
        variable_ = variable;
        value_ = value;
    }

    public String getVariable() {
        return variable_;
    }

    public MIValue getMIValue() {
        return value_;
    }

    @Override
    public String toString() {
        return variable_ + "=" + value_;
    }
}
