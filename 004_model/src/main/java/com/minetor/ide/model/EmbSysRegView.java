package com.minetor.ide.model;

import com.minetor.ide.logging.Log;

import org.eclipse.collections.api.map.ImmutableMap;
import org.eclipse.collections.impl.factory.Maps;
import org.eclipse.core.runtime.preferences.IEclipsePreferences;
import org.eclipse.core.runtime.preferences.InstanceScope;
import org.eclipse.swt.widgets.Display;

public class EmbSysRegView
{
	///////////////////
	// Typed objects //
	///////////////////
	private static final String EMBSYSREGVIEW_ = "org.eclipse.cdt.embsysregview";   // name of embsysregview
	private static final String ARCH_KEY_ = "architecture";                         // architecture key
	private static final String VENDOR_KEY_ = "vendor";                             // vendor key
	private static final String VENDOR_VALUE_ = "ChipCraft";                        // vendor value
	private static final String CHIP_KEY_ = "chip";                                 // chip key

	/**
	 * Maps Board arch values to the view's architecture identifiers. An arch not listed here gives
	 * null.
	 */
	private static final ImmutableMap<String,String> arch_ = Maps.immutable.with(
		"mips-cc-elf", "ccproc-mips32",
		"riscv-cc-elf", "ccproc-riscv32"
	);

	/**
	 * Prevents this utility class from being instantiated
	 */
	private EmbSysRegView()
	{

	}

	/**
	 * Sets CDT EmbSysRegView preferences according
	 * to the board descriptor
	 *
	 * @param board Board
	 */
	public static void set(final Board.Implementation board)
	{
		if (board == null)
		{
			return;
		}

		// The preferences are written later on the UI thread, so they are not yet changed when set
		// returns. board is final so the Runnable can capture it.
		Log.debug("set EmbSysRegView preferences for board " + board.name());

		// Execute this code in the UI thread:
		Display.getDefault().asyncExec(new Runnable()
		{
			@Override
			public void run()
			{
				// Set data directly
				IEclipsePreferences preferences = InstanceScope.INSTANCE.getNode(EMBSYSREGVIEW_);
				preferences.put(ARCH_KEY_, arch_.get(board.arch()));
				preferences.put(VENDOR_KEY_, VENDOR_VALUE_);
				preferences.put(CHIP_KEY_, board.name());
			}
		});
	}
}
