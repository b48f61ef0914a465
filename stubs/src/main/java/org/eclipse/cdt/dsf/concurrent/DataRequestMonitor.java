// Stand-in for org.eclipse.cdt.dsf.concurrent.DataRequestMonitor (CDT DSF), written from its callers.
package org.eclipse.cdt.dsf.concurrent;

import java.util.concurrent.Executor;

public class DataRequestMonitor<V> extends RequestMonitor {
    private V data_;

    public DataRequestMonitor(Executor executor, RequestMonitor parentRequestMonitor) {
        super(executor, parentRequestMonitor);
    }

    public synchronized void setData(V data) {
        data_ = data;
    }

    public synchronized V getData() {
        return data_;
    }
}
