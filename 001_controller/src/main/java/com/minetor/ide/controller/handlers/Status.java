package com.minetor.ide.controller.handlers;

import com.minetor.ide.controller.Activator;
import com.minetor.ide.logging.Log;
import com.minetor.ide.model.consoles.IConsole;

import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.TimeUnit;

/**
 * Console status update thread.
 */
public class Status implements Runnable
    {
    /**
     * Process output introduction message property identifier.
     */
    private static final String INTRODUCTION_ = "ide.property.plugin.controller.handlers.process.introduction";
    
    /**
     * Writer offset.
     */
    private static final Integer OFFSET_ = Integer.valueOf(0);
    
    /**
     * Process builder.
     */
    private ProcessBuilder builder_;
    
    /**
     * Console in use.
     */
    private IConsole console_;
    
    /**
     * Process.
     */
    private Process process_;
    
    /**
     * Thread pool.
     */
    private ExecutorService pool_;
    
    /**
     * Handler invisible constructor.
     */
    private Status()
        {
        //NOP
        }
    
    /**
     * Creates an instance.
     * @param builder process builder
     * @param process process
     * @param console console
     * @param pool thread pool
     * @return instance
     */
    public static Status factory(ProcessBuilder builder, Process process, IConsole console, ExecutorService pool)
        {
        //create an instance
        Status result = new Status();
        
        //setup the instance
        result.builder_ = builder;
        result.process_ = process;
        result.console_ = console;
        result.pool_ = pool;
        
        //done
        return result;
        }

    /**
     * The process is registered on the console context first and cleared only at the end. While
     * the process runs, the terminal stop action can find and destroy it.
     */
    @Override
    public void run()
        {
        //set currently running process on the console
        this.console_.context().process(this.process_);
        
        //get the command
        List<String> command = this.builder_.command();
        
        //prepare introductionary message
        String introduction = Activator.getProperties().getString(INTRODUCTION_) + String.join(" ", command) + System.lineSeparator();
        Log.debug(introduction);
        
        //log intoduction
        try
            {
            //write messaqge
            byte[] bytes = introduction.getBytes();
            // getBytes() uses the platform default charset, and the whole array is written from
            // its start.
            this.console_.writer(IConsole.Stream.STATUS).write(bytes, OFFSET_, bytes.length);
            }
        catch(Exception exc)
            {
            //log exception
            Log.error("process cannot write to status", exc);
            }
        
        //wait for the process to finish
        Log.debug("wait for process to finish");
        // The value stays 1 when waiting fails or is interrupted, so the status line then reports
        // 1, not the real exit code.
        int exitCode = 1;
        // awaitTermination waits at most 100 ms and its result is ignored. Output from I/O workers
        // that are still running may appear after the exit status line.
        try
            {
            //wait for the process to finish
            exitCode = this.process_.waitFor();
            
            //log progress
            Log.debug("wait for i/o threads to finish");
            
            //wait for the i/o workers to finish
            this.pool_.awaitTermination(100, TimeUnit.MILLISECONDS);
            
            //log progress
            Log.debug("i/o threads finished");
            }
        catch(Exception exc)
            {
            //log it
            Log.error("exception while waiting for process to finish", exc);
            }
        
        // inform about exit value
        String goodbye = "Process exited with status: " + exitCode + System.lineSeparator();
        Log.debug(goodbye);
        try {
            // OFFSET_ unboxes to 0, so the message is written from its first byte.
            this.console_.writer(IConsole.Stream.STATUS).write(goodbye.getBytes(), OFFSET_, goodbye.length());
        } catch (Exception exc) {
            // This failure is only logged, so the end notification and the clearing of the process
            // still run.
            Log.error("process cannot write to status", exc);
        }

        //done
        this.console_.manager().listener().onEnd();
        
        //clear currently running process
        this.console_.context().process(null);
        
        //log it
        Log.debug("quitting");
        }
    }
