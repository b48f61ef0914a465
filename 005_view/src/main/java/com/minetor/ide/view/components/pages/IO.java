/*
 * Builds the I/O property page: a three-column grid holding debug and log UART port and baud
 * inputs and a JTAG checkbox. factory only stores the config, parent, next listener and the
 * config's board. compose creates the parts, attaches initializers, composes them and wires the
 * JTAG and focus handlers, then applies the board if there is one. board() rebinds the four UART
 * change listeners to a board and refreshes their shown values. isComplete checks only the four
 * UART inputs. Every change listener is handed the caller's next listener.
 */
package com.minetor.ide.view.components.pages;

import com.minetor.ide.controller.IBoardSetter;
import com.minetor.ide.controller.initializers.Value;
import com.minetor.ide.controller.listeners.JTAG;
import com.minetor.ide.controller.listeners.UARTRefresh;
import com.minetor.ide.controller.stringifiers.UARTBaud;
import com.minetor.ide.controller.stringifiers.UARTPort;
import com.minetor.ide.logging.Log;
import com.minetor.ide.model.Board;
import com.minetor.ide.model.Config;
import com.minetor.ide.view.Activator;
import com.minetor.ide.view.ICompletionist;
import com.minetor.ide.view.ICompositor;
import com.minetor.ide.view.components.parts.LabeledCheckbox;
import com.minetor.ide.view.components.parts.LabeledInput;

import java.lang.invoke.MethodHandles;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Listener;

public class IO implements ICompositor, ICompletionist, IBoardSetter
{
	// Constants
	private static final Integer COLUMNS = 3;
	/**
	 * Every UART input spans two of the three grid columns.
	 */
	private static final Integer DEFAULT_COMBO_SPAN = 2;
	/**
	 * Fallback passed to both baud initializers; the port initializers get null instead.
	 */
	private static final String ZERO_BAUD = "0";
	private static final String DEBUG_PORT_LABEL =
			"ide.property.plugin.view.components.pages.io.port.debug";
	private static final String CFG_LOG_PORT_LABEL = 
			"ide.property.plugin.view.components.pages.io.port.cfg.log";
	private static final String DEBUG_BAUD_LABEL =
			"ide.property.plugin.view.components.pages.io.port.debug.baud";
	private static final String CFG_LOG_BAUD_LABEL = 
			"ide.property.plugin.view.components.pages.io.port.cfg.log.baud";
	private static final String JTAG_LABEL = 
			"ide.property.plugin.view.components.pages.io.jtag";

	// Members
	private Config cfg_;
	private Composite parent_;
	private Listener listener_;
	/**
	 * Taken from the config once in factory and replaced only through board(), so later config
	 * changes reach this page only through a board() call.
	 */
	private Board.Implementation board_;
	private LabeledInput debug_port_;
	private LabeledInput debug_baud_;
	private LabeledInput cfg_log_port_;
	private LabeledInput cfg_log_baud_;
	private LabeledCheckbox jtag_;
	
	
	private IO() {}
	
	/**
	 * Creates no controls. compose must run before isComplete or a non-null board() call, because
	 * both use the inputs compose creates.
	 */
	public static IO factory(Config cfg, Composite parent, Listener next)
	{
		Log.debug("create " + MethodHandles.lookup().lookupClass().
				getSimpleName() + " page");

		IO result = new IO();
		
		result.cfg_ = cfg;
		result.parent_ = parent;
		result.listener_ = next;
		result.board_ = result.cfg_.board();
		
		return result;
	}
	
	@Override
	public Composite compose()
	{
		Log.debug("compose " + MethodHandles.lookup().lookupClass().
				getSimpleName() + " page");
		
		GridLayout parentLayout = new GridLayout();
		
		parentLayout.numColumns = COLUMNS;
		
		GridData parentData = new GridData();
		
		parentData.horizontalAlignment = GridData.FILL;
		parentData.verticalAlignment = GridData.CENTER;
		parentData.grabExcessHorizontalSpace = true;
		parentData.grabExcessVerticalSpace = false;
		
		Composite result = new Composite(parent_, SWT.NONE);
		result.setLayout(parentLayout);
		result.setLayoutData(parentData);
		
		debug_port_ = LabeledInput.factory(
				result, Activator.getProperties().getString(DEBUG_PORT_LABEL), 
				DEFAULT_COMBO_SPAN, null);
		debug_port_.initializer(
				Value.factory(
				debug_port_, UARTPort.factory(Board.IO.DEBUG), board_, null));
		
		debug_baud_ = LabeledInput.factory(
				result, Activator.getProperties().getString(DEBUG_BAUD_LABEL), 
				DEFAULT_COMBO_SPAN, null);
		debug_baud_.initializer(
				Value.factory(
				debug_baud_, UARTBaud.factory(Board.IO.DEBUG), board_, ZERO_BAUD));
		
		cfg_log_port_ = LabeledInput.factory(
				result, Activator.getProperties().getString(CFG_LOG_PORT_LABEL), 
				DEFAULT_COMBO_SPAN, null);
		cfg_log_port_.initializer(
				Value.factory(
				cfg_log_port_, UARTPort.factory(Board.IO.LOG), board_,	null));
		
		cfg_log_baud_ = LabeledInput.factory(
				result, Activator.getProperties().getString(CFG_LOG_BAUD_LABEL), 
				DEFAULT_COMBO_SPAN, null);
		cfg_log_baud_.initializer(
				Value.factory(
				cfg_log_baud_, UARTBaud.factory(Board.IO.LOG), board_, ZERO_BAUD));
		
		jtag_ = LabeledCheckbox.factory(
				result, Activator.getProperties().getString(JTAG_LABEL), 
				null);
		jtag_.initializer(
				com.minetor.ide.controller.initializers.LabeledCheckbox.
				factory(
				jtag_, cfg_.jtag()));
				
		// Parts are composed only after every initializer is attached, and listeners are attached
		// after composing.
		for (ICompositor i : new ICompositor[]{debug_port_, debug_baud_, 
				cfg_log_port_, cfg_log_baud_, jtag_})
			i.compose();
		
		jtag_.listener(
				JTAG.factory(cfg_, listener_, jtag_));			
		
		// Only the two port inputs get a focus handler; each input is passed in all three roles,
		// with null as the first argument.
		debug_port_.onFocus(
			UARTRefresh.factory(null, debug_port_, debug_port_, debug_port_));
		cfg_log_port_.onFocus(
			UARTRefresh.factory(
					null, cfg_log_port_, cfg_log_port_, cfg_log_port_));
		
		// Without a board, the UART inputs keep their initializer values and get no change
		// listeners, because those are attached only in board().
		if (board_ != null)
			board(board_);
		
		return result;
	}

	@Override
	public boolean isComplete()
	{
		boolean result = true;
		
		// The JTAG checkbox is not checked. The non-short-circuit &= still calls isComplete on all
		// four inputs after one returns false.
		for (ICompletionist i : new ICompletionist[]{debug_port_, debug_baud_,
		                                             cfg_log_port_, cfg_log_baud_})
			result &= i.isComplete();
		
		Log.debug("page complete: " + result);
		
		return result;
	}

	@Override
	public void board(Board.Implementation board)
	{
		// A null board is only logged; the previous board, listeners and values stay in place.
		if (board == null)
			Log.debug("trying to set IO page with null board");
		else
		{
			Log.debug("set IO page with board: " + board.name() +
					" debug UART: " + UARTPort.factory(Board.IO.DEBUG).stringify(board) +
					" " + UARTBaud.factory(Board.IO.DEBUG).stringify(board) +
					" log UART: " + UARTPort.factory(Board.IO.LOG).stringify(board) +
					" " + UARTBaud.factory(Board.IO.LOG).stringify(board));
			
			// The listeners attached next are built from this board's DEBUG and LOG UARTs, so each
			// call binds the inputs to the new board.
			board_ = board;			
			
			debug_port_.listener(
					com.minetor.ide.controller.listeners.UARTPort.factory(
					listener_, board_.uart(Board.IO.DEBUG), debug_port_));
			debug_baud_.listener(
					com.minetor.ide.controller.listeners.UARTBaud.factory(
					listener_, board_.uart(Board.IO.DEBUG), debug_baud_));
			cfg_log_port_.listener(
					com.minetor.ide.controller.listeners.UARTPort.factory(
					listener_, board_.uart(Board.IO.LOG), cfg_log_port_));
			cfg_log_baud_.listener(
					com.minetor.ide.controller.listeners.UARTBaud.factory(
					listener_, board_.uart(Board.IO.LOG), cfg_log_baud_));
			
			// Shown values come from the same stringifiers used in the log line above: ports
			// first, then bauds.
			debug_port_.value(UARTPort.factory(Board.IO.DEBUG).stringify(board_));
			cfg_log_port_.value(UARTPort.factory(Board.IO.LOG).stringify(board_));
			debug_baud_.value(UARTBaud.factory(Board.IO.DEBUG).stringify(board_));
			cfg_log_baud_.value(UARTBaud.factory(Board.IO.LOG).stringify(board_));
		}
	}
}
