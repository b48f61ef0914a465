/*
 * Passes newly activated debug contexts to the focus service of the matching DSF session. On an
 * ACTIVATED event it takes the current debug context, adapts it to a data-model context and keeps
 * it only if it is a container, execution or stack frame context. It then checks that the
 * context's session is still active and, on that session's executor, looks up the IFocus service
 * through a services tracker and hands it the context. Any other kind of event is ignored.
 */
package com.minetor.ide.controller.listeners;

import com.minetor.ide.controller.IDsfServicesTrackerObtainer;
import com.minetor.ide.debugger.focus.IFocus;
import com.minetor.ide.logging.Log;

import java.lang.invoke.MethodHandles;

import org.eclipse.cdt.dsf.datamodel.IDMContext;
import org.eclipse.cdt.dsf.debug.service.IStack;
import org.eclipse.cdt.dsf.mi.service.IMIContainerDMContext;
import org.eclipse.cdt.dsf.mi.service.IMIExecutionDMContext;
import org.eclipse.cdt.dsf.service.DsfServicesTracker;
import org.eclipse.cdt.dsf.service.DsfSession;
import org.eclipse.core.runtime.IAdaptable;
import org.eclipse.debug.ui.DebugUITools;
import org.eclipse.debug.ui.contexts.DebugContextEvent;
import org.eclipse.debug.ui.contexts.IDebugContextListener;

public class DebugContext implements IDebugContextListener {
	
//////////////////////////////////////////////////////////////////////////////////////////
// members section

	private IDsfServicesTrackerObtainer obtainer_;

//////////////////////////////////////////////////////////////////////////////////////////
// CTOR/DTOR/factory section
	
	private DebugContext() {}
	
	/**
	 * The obtainer supplies a new services tracker for a session id each time a context is
	 * handled.
	 */
	public static DebugContext factory(IDsfServicesTrackerObtainer obtainer) {
		Log.debug("create " + MethodHandles.lookup().lookupClass().getSimpleName());
		DebugContext result = new DebugContext();
		result.obtainer_ = obtainer;
		return result;
	}
	
//////////////////////////////////////////////////////////////////////////////////////////
// methods section
	
	@Override
	public void debugContextChanged(DebugContextEvent event) {
		Log.debug("change debug context");
		// The flags are compared as a whole, so only an event whose flags equal ACTIVATED exactly
		// is handled.
		switch (event.getFlags()) {
		case DebugContextEvent.ACTIVATED:
			// get a new context
			IAdaptable debug_ctx = DebugUITools.getDebugContext();
			if (debug_ctx == null) {
				Log.debug("adaptable context is null");
				return;
			}
			final IDMContext dmc = debug_ctx.getAdapter(IDMContext.class);
			if (dmc == null) {
				Log.debug("dm context is null");
				return;
			}
			// Other data-model context types are ignored and never reach the focus service.
			if (!(dmc instanceof IMIContainerDMContext) &&
				!(dmc instanceof IMIExecutionDMContext) &&
				!(dmc instanceof IStack.IFrameDMContext)) {
				Log.debug("not proper type of object, abandoning");
				return;
			}
			final String eventSessionId = dmc.getSessionId();
			// A context from a session that has already shut down is dropped here, before the
			// session is looked up.
			if (!DsfSession.isSessionActive(eventSessionId)) {
				return;
			}
			DsfSession session = DsfSession.getSession(eventSessionId);
			// DSF services are meant to be used on the session's executor thread, so the lookup
			// and the focus call run there and not on the calling thread.
			session.getExecutor().execute(new Runnable() {

				@Override
				public void run() {
					DsfServicesTracker tracker = obtainer_.obtain(eventSessionId);
					IFocus focus = tracker.getService(IFocus.class);
					if (focus != null) {
						// Without a registered IFocus service the context is dropped, but the
						// tracker is still disposed.
						focus.context(dmc);
					}
					// Each event gets its own tracker, so it is disposed here once the call is
					// done.
					tracker.dispose();
				}});
			break;
		default:
			break;
		}
	}
}
