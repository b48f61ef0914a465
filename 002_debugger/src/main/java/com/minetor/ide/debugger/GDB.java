/*
 * Replaces the JTAG launch steps of the CDT GDB control with its own steps. These connect GDB to a
 * debug server on a local port, send reset, halt and delay monitor commands chosen from launch
 * attributes, and mark memory regions. The constructor keeps the launch configuration and hands it
 * to the nested sequence through its factory. The sequence's first step reads the control and
 * processes services and the port from the IFocus service, so every later step depends on it
 * running first. Each step ends by completing its request monitor, either at once or when its
 * queued GDB commands finish.
 */
package com.minetor.ide.debugger;

import com.minetor.ide.debugger.focus.IFocus;
import com.minetor.ide.logging.Log;
import com.minetor.ide.model.Attribute;
import com.minetor.ide.model.tools.Debugger;

import java.lang.invoke.MethodHandles;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.eclipse.cdt.debug.gdbjtag.core.GDBJtagDSFFinalLaunchSequence_7_12;
import org.eclipse.cdt.debug.gdbjtag.core.dsf.gdb.service.GDBJtagControl_7_12;
import org.eclipse.cdt.dsf.concurrent.CountingRequestMonitor;
import org.eclipse.cdt.dsf.concurrent.DataRequestMonitor;
import org.eclipse.cdt.dsf.concurrent.RequestMonitor;
import org.eclipse.cdt.dsf.concurrent.RequestMonitorWithProgress;
import org.eclipse.cdt.dsf.concurrent.Sequence;
import org.eclipse.cdt.dsf.gdb.service.IGDBProcesses;
import org.eclipse.cdt.dsf.gdb.service.command.IGDBControl;
import org.eclipse.cdt.dsf.mi.service.command.CommandFactory;
import org.eclipse.cdt.dsf.mi.service.command.commands.CLICommand;
import org.eclipse.cdt.dsf.service.DsfServicesTracker;
import org.eclipse.cdt.dsf.service.DsfSession;
import org.eclipse.collections.api.map.ImmutableMap;
import org.eclipse.collections.impl.factory.Maps;
import org.eclipse.debug.core.ILaunchConfiguration;

public class GDB extends GDBJtagControl_7_12 {
	/**
	 * Used when a reset is requested, keyed by whether to halt: halting gives a reset-and-halt
	 * monitor op, and not halting gives a reset-and-run op.
	 */
	private final static ImmutableMap<Boolean, Debugger.IOp> reset_halt_ops_ = Maps.immutable.with(
			true,  Debugger.Op.MONITOR.RESET.HALT,
			false, Debugger.Op.MONITOR.RESET.RUN
	);
	private final static ImmutableMap<Boolean, Debugger.IOp> no_reset_halt_ops_ = Maps.immutable.with(
			true,  Debugger.Op.MONITOR.HALT,
			false, Debugger.Op.NOP
	);
	/**
	 * Two-level lookup used by the reset step, first by the reset attribute and then by the halt
	 * attribute; for example, reset false and halt true gives the plain halt op, and both false
	 * give the no-op.
	 */
	private final static ImmutableMap<Boolean, ImmutableMap<Boolean, Debugger.IOp>> ops_ = Maps.immutable.with(
			true,  reset_halt_ops_,
			false, no_reset_halt_ops_
	);

	public static class Sequence_ extends GDBJtagDSFFinalLaunchSequence_7_12 {
		private final static String LOCALHOST_ = ":";

		private IGDBControl control_;
		private DsfServicesTracker tracker_;
		private IGDBProcesses processes_;
		private ILaunchConfiguration config_;
		private String debugport_;

		/**
		 * Sends every command in the list and completes rm only after all of them finish. Each
		 * command's monitor reports to one counting monitor, whose expected count is set after
		 * queuing to the list size, for example 2 for the memory region step.
		 */
		private void queueCommand(List<String> commands, RequestMonitor rm) {
			CountingRequestMonitor crm = new CountingRequestMonitor(getExecutor(), rm);
			for (String cmd : commands) {
				Log.debug("queue command: " + cmd);
				control_.queueCommand(new CLICommand<>(control_.getContext(), cmd),
						new DataRequestMonitor<>(getExecutor(), crm));
			}
			crm.setDoneCount(commands.size());
		}

		private void queueCommand(String command, RequestMonitor rm) {
			Log.debug("queue command: " + command);
			control_.queueCommand(new CLICommand<>(control_.getContext(), command),
					new DataRequestMonitor<>(getExecutor(), rm));
		}

		private Sequence_(DsfSession session, Map<String, Object> attributes, RequestMonitorWithProgress rm) {
			super(session, attributes, rm);
		}

		/**
		 * Instances come only from here, so the launch configuration is attached after the
		 * superclass constructor has run.
		 */
		public static Sequence_ factory(DsfSession session, Map<String, Object> attributes,
				ILaunchConfiguration config, RequestMonitorWithProgress rm) {
			Log.debug("create " + MethodHandles.lookup().lookupClass().getSimpleName());
			Sequence_ result = new Sequence_(session, attributes, rm);
			result.config_ = config;

			return result;
		}

		@Override
		protected String [] getExecutionOrder(String group) {
			Log.debug("get execution order for group " + group);
			List<String> list = new ArrayList<>(Arrays.asList(super.getExecutionOrder(group)));

			if ("GROUP_JTAG".equals(group)) {
				list.removeAll(Arrays.asList(
						"stepConnectToTarget", "stepResetBoard", "stepDelayStartup", "stepHaltBoard"
				));
				// Init must come first because it fills control_ and debugport_, which the
				// connect, reset and regions steps read.
				list.add(0, "com_minetor_ide_debugger_GDB_init");
				list.add(list.indexOf("stepLoadSymbols") + 1, "com_minetor_ide_debugger_GDB_connect");
				list.add(list.indexOf("stepLoadImage") + 1, "com_minetor_ide_debugger_GDB_reset");
				list.add(list.indexOf("stepInitializeMemory") + 1, "com_minetor_ide_debugger_GDB_regions");
			}

			return list.toArray(new String[0]);
		}

		@Execute
		public void com_minetor_ide_debugger_GDB_init(final RequestMonitor rm) {
			Log.debug("initialize ChipCraft's GDB debugging");

			// Looks up services in this session; the IFocus service must already be registered,
			// because its port is read below.
			tracker_ = new DsfServicesTracker(Activator.getBundleContext(), getSession().getId());
			processes_ = tracker_.getService(IGDBProcesses.class);
			control_ = tracker_.getService(IGDBControl.class);
			IFocus focus = tracker_.getService(IFocus.class);
			// The services are kept in fields, so the tracker is no longer needed.
			tracker_.dispose();
			debugport_ = focus.debugport();

			setContainerContext(processes_.createContainerContextFromGroupId(control_.getContext(), ""));
			rm.done();
		}

		@Execute
		public void com_minetor_ide_debugger_GDB_connect(final RequestMonitor rm) {
			Log.debug("connect to ChipCraft's GDB debugging");
			List<String> command = new ArrayList<>();
			command.add("-target-select");
			command.add("remote");
			// With the host part empty, the address is just a colon and the port, for example
			// :3333, which GDB reads as the local machine.
			command.add(LOCALHOST_ + debugport_);
			String commandLine = String.join(" ", command);

			Log.debug("execute: " + commandLine);
			queueCommand(commandLine, rm);
		}

		@Execute
		public void com_minetor_ide_debugger_GDB_reset(final RequestMonitor rm) {
			Log.debug("ChipCraft's GDB debugging reset");
			// Defaults apply when an attribute is missing: no reset, no halt, load the image and
			// no delay.
			boolean isReset = Attribute.get(getAttributes(), "org.eclipse.cdt.debug.gdbjtag.core.doReset", false);
			boolean isHalt = Attribute.get(getAttributes(), "org.eclipse.cdt.debug.gdbjtag.core.doHalt", false);
			boolean isLoadImage = Attribute.get(getAttributes(), "org.eclipse.cdt.debug.gdbjtag.core.loadImage", true);
			int delaySec = Attribute.get(getAttributes(), "org.eclipse.cdt.debug.gdbjtag.core.delay", 0);
			List<String> commands = new ArrayList<>();

			// Monitor commands are sent only when no image is loaded; with loading on, commands
			// stays empty and the step finishes at once. Otherwise there is at least one command,
			// since even the no-reset, no-halt case adds the no-op.
			if (!isLoadImage) {
				Debugger.IOp operation = ops_.get(isReset).get(isHalt);

				commands.add(Debugger.op(operation));

				// A halt drops any delay; without a halt, a delay of 3 seconds becomes the monitor
				// delay op followed by 3000.
				if (isHalt) {
					delaySec = 0;
				}

				if (delaySec > 0) {
					commands.add(Debugger.op(Debugger.Op.MONITOR.DELAY) + " " + (delaySec * 1000));
				}

				// After a halt, the pre-sync and sync ops follow the reset or halt command in that
				// order.
				if (isHalt) {
					commands.add(Debugger.op(Debugger.Op.PRESYNC));
					commands.add(Debugger.op(Debugger.Op.SYNC));
				}
			}

			if (commands.isEmpty()) {
				rm.done();
			}
			else {
				queueCommand(commands, rm);
			}
		}

		@Execute
		public void com_minetor_ide_debugger_GDB_regions(final RequestMonitor rm) {
			Log.debug("ChipCraft's GDB debugging set memory regions");
			List<String> commands = new ArrayList<>();
			// In GDB's mem command an upper bound of 0 means the end of the address space, so
			// these two lines split memory at 0x20000000: a read-only part below and a read-write
			// part from there up.
			commands.add("mem 0 0x20000000 ro");
			commands.add("mem 0x20000000 0 rw");
			queueCommand(commands, rm);
		}
	}

	public GDB(DsfSession session, ILaunchConfiguration config, CommandFactory factory) {
		super(session, config, factory);
		config_ = config;
	}
	
	/**
	 * Called by the superclass to build its startup sequence; returning the custom sequence makes
	 * the rewritten JTAG order take effect.
	 */
	@Override
	protected Sequence getCompleteInitializationSequence(Map<String, Object> attributes, RequestMonitorWithProgress rm) {
		return Sequence_.factory(getSession(), attributes, config_, rm);
	}

	/**
	 * Set once in the constructor and passed on to each sequence built.
	 */
	private ILaunchConfiguration config_;
}
