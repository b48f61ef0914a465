/*
 * Customises the CDT GDB JTAG launch in three ways. The service factory swaps in a GDB-backed
 * command control, a memory service and a focus service. The services sequence gets one extra
 * final step that creates and initialises the focus service. The launch object resolves the GDB
 * executable from the project's toolchain config. Memory reads and writes use a focus-supplied
 * execution context when the caller's context has none, and GDB memory-changed notifications
 * refresh the cache and notify views. The delegate itself is an ITerminate whose flag is set when
 * a launch is created and cleared on terminate; the launch terminates the delegate before itself.
 */
package com.minetor.ide.debugger.launch;

import com.minetor.ide.debugger.GDB;
import com.minetor.ide.debugger.focus.Focus;
import com.minetor.ide.debugger.focus.IFocus;
import com.minetor.ide.logging.Log;
import com.minetor.ide.model.Config;
import com.minetor.ide.model.Path;
import com.minetor.ide.model.Project;
import com.minetor.ide.model.Toolchain;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Hashtable;
import java.util.List;

import org.eclipse.cdt.core.IAddress;
import org.eclipse.cdt.debug.gdbjtag.core.GDBJtagDSFLaunchConfigurationDelegate;
import org.eclipse.cdt.dsf.concurrent.DataRequestMonitor;
import org.eclipse.cdt.dsf.concurrent.ImmediateRequestMonitor;
import org.eclipse.cdt.dsf.concurrent.RequestMonitor;
import org.eclipse.cdt.dsf.concurrent.Sequence;
import org.eclipse.cdt.dsf.datamodel.DMContexts;
import org.eclipse.cdt.dsf.datamodel.IDMContext;
import org.eclipse.cdt.dsf.debug.service.IDsfDebugServicesFactory;
import org.eclipse.cdt.dsf.debug.service.IMemory;
import org.eclipse.cdt.dsf.debug.service.command.ICommandControl;
import org.eclipse.cdt.dsf.debug.service.command.ICommandControlService;
import org.eclipse.cdt.dsf.debug.service.command.IEventListener;
import org.eclipse.cdt.dsf.gdb.launching.GdbLaunch;
import org.eclipse.cdt.dsf.gdb.launching.ServicesLaunchSequence;
import org.eclipse.cdt.dsf.gdb.service.GDBMemory;
import org.eclipse.cdt.dsf.gdb.service.GdbDebugServicesFactory;
import org.eclipse.cdt.dsf.gdb.service.IGDBMemory;
import org.eclipse.cdt.dsf.gdb.service.IGDBMemory2;
import org.eclipse.cdt.dsf.gdb.service.command.CommandFactory_6_8;
import org.eclipse.cdt.dsf.mi.service.IMIContainerDMContext;
import org.eclipse.cdt.dsf.mi.service.IMIExecutionDMContext;
import org.eclipse.cdt.dsf.mi.service.IMIProcesses;
import org.eclipse.cdt.dsf.mi.service.MIMemory;
import org.eclipse.cdt.dsf.mi.service.command.output.MIConst;
import org.eclipse.cdt.dsf.mi.service.command.output.MINotifyAsyncOutput;
import org.eclipse.cdt.dsf.mi.service.command.output.MIOOBRecord;
import org.eclipse.cdt.dsf.mi.service.command.output.MIOutput;
import org.eclipse.cdt.dsf.mi.service.command.output.MIResult;
import org.eclipse.cdt.dsf.mi.service.command.output.MIValue;
import org.eclipse.cdt.dsf.service.DsfSession;
import org.eclipse.cdt.utils.Addr64;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.debug.core.DebugException;
import org.eclipse.debug.core.ILaunch;
import org.eclipse.debug.core.ILaunchConfiguration;
import org.eclipse.debug.core.model.ISourceLocator;
import org.eclipse.debug.core.model.ITerminate;
import org.eclipse.debug.core.model.MemoryByte;

public class Launcher extends GDBJtagDSFLaunchConfigurationDelegate implements ITerminate { 
	/**
	 * GDB memory service that is also an MI event listener. It is registered under each memory
	 * interface name so lookups by any of them find it, and it is subscribed to the command
	 * control between initialize and shutdown.
	 */
	private static class Memory_ extends GDBMemory implements IEventListener {
	    /**
	     * Command control found during initialization; when it is null no listener is added, so no
	     * memory-changed events are handled.
	     */
	    ICommandControlService connection_;
	    
		private Memory_(DsfSession session) {
			super(session);
		}
		@Override
		public void initialize(final RequestMonitor rm) {
			Log.debug("initializing memory model");
			
			super.initialize(new ImmediateRequestMonitor(rm) {
                // after base class initialization
				@Override
				public void handleSuccess() {
					// Registration and listener setup run only in the success path of the base
					// initialization, so a failed base initialization leaves the service
					// unregistered.
					register(
							new String[]{
								MIMemory.class.getName(), IMemory.class.getName(), IGDBMemory.class.getName(), 
								IGDBMemory2.class.getName(), GDBMemory.class.getName()
							},
							new Hashtable<String, String>()
	                );

	                connection_ = getServicesTracker().getService(ICommandControlService.class);
	                if (connection_ == null)
	                    Log.error("c&c service unavailable");
	                else
	                    connection_.addEventListener(Memory_.this);

					// The caller's monitor completes only after registration and listener setup,
					// so the next launch step starts with both in place.
					rm.done();
				}
			});
		}
		@Override
		public void shutdown(RequestMonitor rm) {
			Log.debug("shutting down launcher");
			
			connection_.removeEventListener(this);
			unregister();

			super.shutdown(rm);
		}
		
		/**
		 * Keeps dmc when it already has an IMIExecutionDMContext ancestor. Otherwise it returns
		 * the focus service's current context, replacing the caller's context outright; for
		 * example, a container context with no thread is swapped for the focused thread's context.
		 */
		private IDMContext context(IDMContext dmc) {
		    Log.debug("return context");
		    IDMContext result = dmc;
		    
		    IMIExecutionDMContext ctx = DMContexts.getAncestorOfType(dmc, IMIExecutionDMContext.class);
		    if (ctx == null) {
		        Log.debug("assigning focus service context");
                IFocus service = getServicesTracker().getService(IFocus.class);
		        ctx = service.context();
		        
		        result = ctx;
		    }
            Log.debug("context = " + result);
            
		    return result;
		}
	    /**
	     * Reads and writes both go through context(), so every block access reaches the base class
	     * with an execution context where possible.
	     */
	    @Override
	    protected void readMemoryBlock(IDMContext dmc, IAddress address, long offset, int word_size, int word_count, DataRequestMonitor<MemoryByte[]> drm) {
            Log.debug("read memory block: offset = " + offset + " words = " + word_count);

            super.readMemoryBlock(context(dmc), address, offset, word_size, word_count, drm);
	    }
	    
	    @Override
	    protected void writeMemoryBlock(IDMContext dmc, IAddress address, long offset, int word_size, int word_count, byte[] buffer, RequestMonitor rm) {
            Log.debug("write memory block: offset = " + offset + " words = " + word_count);

            super.writeMemoryBlock(context(dmc), address, offset, word_size, word_count, buffer, rm);
        }
        
        // monitor events & call back as required
        
	    public void eventReceived(Object output) {
	    	// Only MIOutput carries MI records; any other object the command control broadcasts is
	    	// ignored.
	    	if (!(output instanceof MIOutput)) return;

            Log.debug("receive event");
	    	
	        for (MIOOBRecord r : ((MIOutput)output).getMIOOBRecords()) {
                Log.debug("handling MIOOBRecord event");
	    		// Only async notifications are of interest; stream and other out-of-band records
	    		// are skipped.
	    		if (!(r instanceof MINotifyAsyncOutput)) {     		    
                    Log.debug("event is not MINotifyAsyncOutput");
	    		    continue;
	    		}
                MINotifyAsyncOutput notifyOutput = (MINotifyAsyncOutput)r;
	    		
	    		String asyncClass = notifyOutput.getAsyncClass();
	    		Log.debug("asyncClass = " + asyncClass);
	    		        
 	    		if ("memory-changed".equals(asyncClass)) {
 	    		    Log.debug("memory-changed");
 	    		    
	    		    // Values collected from the notification's results; the refresh below needs
	    		    // all three, with count above zero.
	    		    String groupId = null, addr = null;
	    		    int count = 0;
	    		    for (MIResult result : notifyOutput.getMIResults()) {
	    		        String variable = result.getVariable();
	    		        MIValue value = result.getMIValue();

	    		        if (value instanceof MIConst) {
    	                    if (variable.equals("thread-group"))
    	                        groupId = ((MIConst) value).getString();
    	                    else if (variable.equals("addr"))
    	                        addr = ((MIConst) value).getString();
                            else if (variable.equals("len")) {
                                // len may come as hex with a 0x prefix or as decimal: "0x10" and
                                // "16" both give 16. With assertions off, a malformed value leaves
                                // count at 0, which skips the refresh.
                                try {
                                    String str = ((MIConst) value).getString().trim();
                                    if (str.startsWith("0x"))
                                        count = Integer.parseInt(str.substring(2), 16);
                                    else
                                        count = Integer.parseInt(str);
                                } catch (java.lang.NumberFormatException nfe) {
                                    assert(false);
                                }
                            } else if (variable.equals("type")) {
                                    if ("code".equals(((MIConst) value).getString())) {
                                        // code change... not currently handled
                                    }
                            }
                        }
	    		        
	    		    }

	    		    // fire event to any views

	    		    IMIProcesses procService = getServicesTracker().getService(IMIProcesses.class);

	    		    // If there is no process service, or the group id, address or a positive
	    		    // length is missing, the notification is dropped.
	    		    if (procService != null && groupId != null && addr != null && count > 0) {
   	    		        // The thread-group id from GDB becomes a container context under the
   	    		        // command control's root context, and the memory context is its ancestor.
   	    		        IMIContainerDMContext context = procService.createContainerContextFromGroupId(connection_.getContext(), groupId);
   	    		          	    		        
	    		        // first refresh memory cache
	    		        
	                    Log.debug("refresh memory cache");
	    		        
	                    final IMemoryDMContext memoryDMC = DMContexts.getAncestorOfType(context, IMemoryDMContext.class);
	                    final IAddress address = new Addr64(addr);

	                    // Refreshes count addressable units starting at addr with offset 0.
	                    getMemoryCache(memoryDMC).refreshMemory(memoryDMC, address, 0, getAddressableSize(memoryDMC), count, false, new RequestMonitor(getExecutor(), null) {
	                        @Override
	                        protected void handleCompleted() {
	                            // Dispatched from handleCompleted, so views are told of the change
	                            // whether or not the refresh succeeded; the event names only the
	                            // start address.
	                            getSession().dispatchEvent(new MemoryChangedEvent(Memory_.this, memoryDMC, new IAddress[]{address}), getProperties());
	                        }
                        });
	    		    }
	    		}
	    	}
	    }
	}	
	/**
	 * GDB launch that holds the delegate which created it, so terminating the launch also stops
	 * that delegate and, for a simulator launch, its process.
	 */
	private static class Launch_ extends GdbLaunch {
	    private ITerminate terminate_;
	    private ILaunchConfiguration launchConfiguration_;
	    
        private Launch_(ILaunchConfiguration launchConfiguration, String mode, ISourceLocator locator, ITerminate terminate) {
            super(launchConfiguration, mode, locator);

            launchConfiguration_ = launchConfiguration;
            terminate_ = terminate;
        }

        /**
         * Takes GDB from the toolchain configured for the project. The project comes from the
         * launch configuration, or from the generic Project.get() when the configuration yields
         * none. Any exception is logged and leaves the result at Path.ROOT.
         */
        public IPath getGDBPath()
        {
            Path result = Path.ROOT;
            
            try {
	            IProject project = Project.get(launchConfiguration_);
	            if (project == null) {
	                Log.debug("trying generic Project.get()");
	                project = Project.get();
	            }
	            Config cfg = Config.factory(project, false);
	            Toolchain.Implementation toolchain = cfg.toolchain();
	                   
	            String gdb = toolchain.component(Toolchain.Components.GDB);
	            result = Path.factory(gdb);
            } catch (Exception e) {
                Log.error("failure getting toolchain from config", e);
            }
            
            Log.debug("returning GDB path: " + result.toOSString());
            
            return result;
        }

        @Override
        public void terminate() throws DebugException {
            // The delegate is terminated only while it still reports itself running, so a second
            // terminate does not repeat it.
            if (terminate_.canTerminate() && !terminate_.isTerminated())
                terminate_.terminate();
            
            super.terminate();
        }	    
	}	
    /**
     * Services launch sequence with one step appended after all inherited steps, so the focus
     * service starts after the standard services.
     */
    private static class Sequence_ extends ServicesLaunchSequence
    {
        DsfSession session_;
        GdbLaunch  launch_;
        
        private Sequence_(DsfSession session, GdbLaunch launch, IProgressMonitor pm) {
            super(session, launch, pm);
            
            session_ = session;
            launch_ = launch;
        }

        @Override
        public Step[] getSteps() {
            // Copied into an ArrayList because the list from Arrays.asList is fixed-size and
            // cannot take the extra step.
            List<Step> steps = new ArrayList<Step>(Arrays.asList(super.getSteps()));

            // extra step: create and initialize the focus service
            steps.add(new Step() {
                @Override
                public void execute(RequestMonitor rm) {
                    // Asking the launch's own service factory for IFocus lets Services_ supply a
                    // Focus when that factory is in use. initialize completes rm, which lets the
                    // sequence continue.
                    IFocus service = launch_.getServiceFactory().createService(IFocus.class, session_, launch_.getLaunchConfiguration());
                    service.initialize(rm);
                }
            });
            
            return steps.toArray(new Step[0]);
        }
    }
	
	/**
	 * Service factory that supplies the custom command control, memory service and focus service,
	 * and defers every other service to the GDB default factory.
	 */
	private static class Services_ extends GdbDebugServicesFactory {
		private Services_(ILaunchConfiguration config, String version) {
			// The base constructor takes the version first, the reverse of this constructor's
			// parameter order.
			super(version, config);
		}
		
		protected ICommandControl createCommandControl(DsfSession session, ILaunchConfiguration config) {
    		return new GDB(session, config, new CommandFactory_6_8());
		}
		protected IMemory createMemoryService(DsfSession session) {
			return new Memory_(session);
		}
        protected IFocus createThreadTracker(DsfSession session) {
            return new Focus(session);
        }        
		@Override
		public <V> V createService(Class<V> clazz, DsfSession session, Object... optionalArguments) {
		    V result = null;
		    
		    // Requests for IFocus or any subtype of it get a new Focus for the session; every
		    // other class goes to the base factory with its optional arguments.
		    if (IFocus.class.isAssignableFrom(clazz)) {
		        try {
		            result = (V) createThreadTracker(session);
		        }
		        catch (ClassCastException e) {
		            Log.error("failure casting service", e);
		        }
		    }
		    else
                result = super.createService(clazz, session, optionalArguments);
	        
		    return result;
		}
	}

    /**
     * Creating a launch marks the delegate terminable and hands the delegate to the launch as the
     * ITerminate it will stop.
     */
    protected GdbLaunch createGdbLaunch(ILaunchConfiguration launchConfiguration, String mode, ISourceLocator locator) throws CoreException {
        terminable_ = true;
	    return new Launch_(launchConfiguration, mode, locator, this);
	}
	protected IDsfDebugServicesFactory newServiceFactory(ILaunchConfiguration config, String version) {
		return new Services_(config, version);
	}
    /**
     * The launch must be a GdbLaunch, or the cast throws.
     */
    protected Sequence getServicesSequence(DsfSession session, ILaunch launch, IProgressMonitor pm)
    {
        return new Sequence_(session, (GdbLaunch)launch, pm);
    }	
	
    /**
     * The one flag behind all three ITerminate methods. It is true from launch creation until
     * terminate(), so canTerminate() and isTerminated() are always opposites.
     */
    private boolean terminable_ = false;

    @Override
    public boolean canTerminate() {
        return terminable_;
    }
    @Override
    public boolean isTerminated() {
        return !terminable_;
    }
    /**
     * Only clears the flag; subclasses that own resources, such as Simulator, release them and
     * then call this.
     */
    @Override
    public void terminate() throws DebugException {
        Log.debug("calling terminate");
        
        terminable_ = false;
    }
}
