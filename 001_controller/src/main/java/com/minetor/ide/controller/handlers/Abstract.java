/*
 * Runs an external command for a workspace project and connects its streams to an IDE console.
 * execute(event) finds or creates a console, stops if that console's context already has a
 * process, clears and styles it, then resolves the project and calls execute(project, console).
 * That method builds the process from command and the project's environment and starts it. When
 * the console implements the model console interface, it also hands a status task and stream
 * forwarders to thread pools. Subclasses supply command and create, and may override validate,
 * customize and input.
 */
package com.minetor.ide.controller.handlers;

import com.minetor.ide.logging.Log;
import com.minetor.ide.model.Env;
import com.minetor.ide.model.Project;
import com.minetor.ide.model.consoles.IConsole.Stream;
import com.minetor.ide.model.io.Forwarder;
import com.minetor.ide.model.io.ProcessReader;
import com.minetor.ide.model.io.ProcessWriter;

import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.eclipse.cdt.core.envvar.IEnvironmentVariable;
import org.eclipse.core.commands.AbstractHandler;
import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;
import org.eclipse.core.resources.IProject;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.RGB;
import org.eclipse.ui.console.ConsolePlugin;
import org.eclipse.ui.console.IConsole;
import org.eclipse.ui.console.IConsoleManager;
import org.eclipse.ui.console.IOConsole;

public abstract class Abstract extends AbstractHandler {	
	/**
	 * customize applies these colours: red to the error stream and blue to the status stream.
	 */
	public final static RGB ERROR_COLOR_ = new RGB(255, 0, 0);
	public final static RGB STATUS_COLOR_ = new RGB(0, 0, 255);
	
    /**
     * Three forwarder threads let the stdout and stderr forwarders run at once with one input
     * forwarder from an overriding input. The one status thread runs the single status task.
     */
    private final static Integer THREAD_POOL_ = 3;
    private final static Integer STATUS_POOL_ = 1;
	
	/**
	 * Returns the first IOConsole that validate accepts, or null. With the default validate every
	 * console is rejected, so console() falls through to create.
	 */
	private IOConsole find(IConsoleManager manager) {
		IOConsole result = null;
		
		for (IConsole console : manager.getConsoles()) {
			if (console instanceof IOConsole && validate((IOConsole)console)) {
				result = (IOConsole) console;
				break;
			}
		}
		
		return result;
	}
	
	private void activate(IOConsole console) {
		IConsoleManager manager = ConsolePlugin.getDefault().getConsoleManager();
		
		activate(manager, console);
	}
	
	private void activate(IConsoleManager manager, IOConsole console) {
		manager.showConsoleView(console);
		console.activate();
	}
	
	/**
	 * Called after the console is cleared and before the process starts, so the styling is in
	 * place before any output arrives. Error text is bold red.
	 */
	protected void customize(com.minetor.ide.model.consoles.IConsole console) {
		console.writer(Stream.STATUS).color(STATUS_COLOR_);
		console.writer(Stream.ERROR).color(ERROR_COLOR_);
		console.writer(Stream.ERROR).font(SWT.BOLD);
	}
	
	/**
	 * Runs the command in the project's folder. The project's variables are laid over the
	 * inherited environment, and a name already present takes the project's value.
	 */
	protected ProcessBuilder prepare(IProject project) {
		ProcessBuilder result = new ProcessBuilder(command(project));
		
		result.directory(project.getLocation().toFile());

		// add paths to SDK
		Map<String, String> env = result.environment();
		Log.debug("raw environment: " + env);

		IEnvironmentVariable[] variables = Env.get(project);
		
		for (IEnvironmentVariable variable : Arrays.asList(variables)) {
			env.put(variable.getName(), variable.getValue());
		}
		
		Log.debug("updated environment: " + env);
		
		return result;
	}
	
	/**
	 * Override to validate console. 
	 */
	protected boolean validate(IOConsole console) {
		return false;
	}
	
	protected abstract List<String> command(IProject project);
	
	/**
	 * A null result makes console() return null. The run then starts the process without attaching
	 * any streams.
	 */
	protected abstract IOConsole create();
	
	protected IOConsole console() {
		IOConsole result = null;

		IConsoleManager manager = ConsolePlugin.getDefault().getConsoleManager();

		result = find(manager);
		
		if (null == result) {
			Log.debug("creating new console");
			result = create();
		}
		
		if (null != result) {
			Log.debug("have console: " + result.getName());
			manager.addConsoles(new IConsole[] { result });
			activate(manager, result);
		}
		
		return result;
	}
	
	/**
	 * The default does nothing, so text typed into the console reaches the process only if a
	 * subclass submits the given forwarder to the pool.
	 */
	protected void input(ExecutorService pool, Forwarder forwarder) {}
	
	protected void execute(IProject project, IOConsole console) {		
		com.minetor.ide.model.consoles.IConsole interface_ = null;
		
		if (console instanceof com.minetor.ide.model.consoles.IConsole) {
			interface_ = (com.minetor.ide.model.consoles.IConsole) console;
		}
		
		ProcessBuilder builder = prepare(project);
        
        Process process = null;

        // If the process cannot start, the failure is logged and the run ends with no streams
        // attached.
        try {
            process = builder.start();
        }
        catch (Exception e) {
            Log.error("cannot start process", e);
            return;
        }
        
        // Forwarding needs the model console interface. With a plain IOConsole the process runs
        // but its output is not shown.
        if (null != interface_) {
            ExecutorService pool = Executors.newFixedThreadPool(THREAD_POOL_);
            
    		ExecutorService status = Executors.newFixedThreadPool(STATUS_POOL_);
    		
    		// The status pool is shut down right after the task is submitted, so its thread ends
    		// once the status task finishes.
    		status.execute(Status.factory(builder, process, interface_, pool));
    		
    		status.shutdown();
            
            // The input forwarder is offered before the pool is shut down, because after shutdown
            // an overriding input could no longer submit it.
            input(pool, Forwarder.factory(
            	"input", 
            	ProcessWriter.factory(process), 
            	interface_.reader())
            );
            
            pool.execute(Forwarder.factory(
            	"stdout", 
            	interface_.writer(Stream.OUTPUT),
            	ProcessReader.factory(process, ProcessReader.Stream.STDOUT))
            );
                                            
            pool.execute(Forwarder.factory(
            	"stderr", 
            	interface_.writer(Stream.ERROR),
            	ProcessReader.factory(process, ProcessReader.Stream.STDERR))
            );
                        
            // shutdown lets the submitted forwarders run to completion but rejects new tasks. The
            // method returns without waiting for the process.
            pool.shutdown();
        }
	}
	
	@Override
	public Object execute(ExecutionEvent event) throws ExecutionException {
		IOConsole console = console();
		
		if (null != console) {
			com.minetor.ide.model.consoles.IConsole interface_ = null;
			
			if (console instanceof com.minetor.ide.model.consoles.IConsole) {
				interface_ = (com.minetor.ide.model.consoles.IConsole) console;
			}
			
			// Only a model console can report a running process. A second launch while one runs is
			// logged and returns before the console is cleared.
			if (null != interface_) {
				if (null != interface_.context().process()) {
					Log.info("process is already running");
					return null;
				}
				console.clearConsole();				
				customize(interface_);
			}
		}
		
		// The project comes from the event, with Project.get() as the fallback. Any exception
		// while resolving or running is logged and swallowed.
		IProject project = null;
		
		try {
			project = Project.get(event);
			
			if (null == project) {
				project = Project.get();
			}
			
			execute(project, console);
		}
		catch (Exception e) {
			Log.error("can't obtain project from event", e);
		}
		
		return null;
	}
}
