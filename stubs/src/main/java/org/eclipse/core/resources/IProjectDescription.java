// Stand-in for org.eclipse.core.resources.IProjectDescription (Eclipse resources), written from its callers.
package org.eclipse.core.resources;

import java.net.URI;

public interface IProjectDescription {
    String getName();

    URI getLocationURI();

    void setLocationURI(URI location);

    String[] getNatureIds();

    void setNatureIds(String[] natures);
}
