// Stand-in for org.eclipse.cdt.dsf.datamodel.DMContexts (CDT DSF), written from its callers.
package org.eclipse.cdt.dsf.datamodel;

public class DMContexts {
    private DMContexts() {
    }

    /**
     * The context itself or its nearest ancestor (depth first through the parents) of the type.
     */
    public static <V extends IDMContext> V getAncestorOfType(IDMContext ctx, Class<V> ancestorType) {
        if (ctx == null) {
            return null;
        }
        if (ancestorType.isInstance(ctx)) {
            return ancestorType.cast(ctx);
        }
        for (IDMContext parent : ctx.getParents()) {
            V result = getAncestorOfType(parent, ancestorType);
            if (result != null) {
                return result;
            }
        }
        return null;
    }
}
