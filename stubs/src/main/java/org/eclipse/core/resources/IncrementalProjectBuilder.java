// Stand-in for org.eclipse.core.resources.IncrementalProjectBuilder (Eclipse resources), written from its callers.
package org.eclipse.core.resources;

public abstract class IncrementalProjectBuilder {
    public static final int FULL_BUILD = 6;
    public static final int INCREMENTAL_BUILD = 10;
    public static final int CLEAN_BUILD = 15;
}
