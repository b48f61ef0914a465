// Stand-in for org.eclipse.cdt.dsf.concurrent.ReflectionSequence (CDT DSF), written from its callers.
package org.eclipse.cdt.dsf.concurrent;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

/**
 * Sequence whose steps are the @Execute methods named by getExecutionOrder(GROUP_TOP_LEVEL); a
 * name that is no such method is a group, expanded through getExecutionOrder(name).
 */
public abstract class ReflectionSequence extends Sequence {
    public static final String GROUP_TOP_LEVEL = "GROUP_TOP_LEVEL";

    @Retention(RetentionPolicy.RUNTIME)
    @Target(ElementType.METHOD)
    public @interface Execute {
    }

    public ReflectionSequence(DsfExecutor executor, RequestMonitor rm) {
        super(executor, rm);
    }

    /**
     * Step and group names of a group, in execution order; empty for a group it doesn't know.
     */
    protected String[] getExecutionOrder(String group) {
        return new String[0];
    }

    @Override
    public Step[] getSteps() {
        List<Step> steps = new ArrayList<>();
        addSteps(GROUP_TOP_LEVEL, steps);
        return steps.toArray(new Step[0]);
    }

    private void addSteps(String group, List<Step> steps) {
        for (String name : getExecutionOrder(group)) {
            Method method = method(name);
            if (method == null) {
                addSteps(name, steps);
                continue;
            }
            steps.add(new Step() {
                @Override
                public void execute(RequestMonitor rm) {
                    try {
                        method.invoke(ReflectionSequence.this, rm);
                    } catch (InvocationTargetException e) {
                        throw new RuntimeException(name, e.getCause());
                    } catch (IllegalAccessException e) {
                        throw new RuntimeException(name, e);
                    }
                }
            });
        }
    }

    private Method method(String name) {
        for (Class<?> c = getClass(); c != null; c = c.getSuperclass()) {
            try {
                Method method = c.getDeclaredMethod(name, RequestMonitor.class);
                if (method.isAnnotationPresent(Execute.class)) {
                    method.setAccessible(true);
                    return method;
                }
            } catch (NoSuchMethodException e) {
                // look in the superclass
            }
        }
        return null;
    }
}
