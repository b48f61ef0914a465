// Stand-in for org.eclipse.ui.part.IPageBookViewPage (Eclipse workbench), written from its callers.
package org.eclipse.ui.part;

public interface IPageBookViewPage {
    IPageSite getSite();
}
