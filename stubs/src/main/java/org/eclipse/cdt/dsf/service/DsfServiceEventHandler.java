// Stand-in for org.eclipse.cdt.dsf.service.DsfServiceEventHandler (CDT DSF), written from its callers.
package org.eclipse.cdt.dsf.service;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Marks a one-argument method of a session event listener that receives the events its parameter
 * type accepts.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface DsfServiceEventHandler {
}
