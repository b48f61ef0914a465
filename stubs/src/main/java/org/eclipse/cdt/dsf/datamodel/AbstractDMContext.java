// Stand-in for org.eclipse.cdt.dsf.datamodel.AbstractDMContext (CDT DSF), written from its callers.
package org.eclipse.cdt.dsf.datamodel;

import java.util.Arrays;
import java.util.Objects;

/**
 * Context of one session with its parents and an id; equal when class, session, id and parents
 * are equal. It adapts to any type it implements.
 */
public class AbstractDMContext implements IDMContext {
    private final String sessionId_;
    private final IDMContext[] parents_;
    private final String id_;

    public AbstractDMContext(String sessionId, IDMContext[] parents, String id) {
        sessionId_ = sessionId;
        parents_ = parents;
        id_ = id;
    }

    @Override
    public String getSessionId() {
        return sessionId_;
    }

    @Override
    public IDMContext[] getParents() {
        return parents_;
    }

    public String getId() {
        return id_;
    }

    @Override
    public <T> T getAdapter(Class<T> adapter) {
        return adapter.isInstance(this) ? adapter.cast(this) : null;
    }

    @Override
    public boolean equals(Object other) {
        if (other == null || other.getClass() != getClass()) {
            return false;
        }
        AbstractDMContext context = (AbstractDMContext)other;
        return sessionId_.equals(context.sessionId_) && Objects.equals(id_, context.id_)
                && Arrays.equals(parents_, context.parents_);
    }

    @Override
    public int hashCode() {
        return Objects.hash(sessionId_, id_, Arrays.hashCode(parents_));
    }

    @Override
    public String toString() {
        String parent = parents_.length > 0 ? parents_[0] + "." : sessionId_ + ".";
        return parent + getClass().getSimpleName() + "(" + id_ + ")";
    }
}
