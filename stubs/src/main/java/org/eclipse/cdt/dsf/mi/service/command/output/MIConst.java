// Stand-in for org.eclipse.cdt.dsf.mi.service.command.output.MIConst (CDT DSF/MI), written from its callers.
package org.eclipse.cdt.dsf.mi.service.command.output;

public class MIConst extends MIValue {
    private final String value_;

    public MIConst(String value) {
        value_ = value;
    }

    public String getString() {
        return value_;
    }

    @Override
    public String toString() {
        return "\"" + value_ + "\"";
    }
}
