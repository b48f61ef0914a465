// Stand-in for org.eclipse.ui.console.IConsolePageParticipant (Eclipse console), written from its callers.
package org.eclipse.ui.console;

import org.eclipse.core.runtime.IAdaptable;
import org.eclipse.ui.part.IPageBookViewPage;

public interface IConsolePageParticipant extends IAdaptable {
    void init(IPageBookViewPage page, IConsole console);

    void dispose();

    void activated();

    void deactivated();
}
