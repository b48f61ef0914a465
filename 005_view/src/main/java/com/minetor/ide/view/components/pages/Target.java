/*
 * Builds the target property page. It holds an SDK path with a directory browser, read-only
 * toolchain and board selectors, a checkbox that reveals a linker-script input with a file
 * browser, and a non-interactive architecture field. compose creates and initializes every part
 * from the config, composes them, hides the linker row, then wires the listeners. The SDK,
 * toolchain and board listeners each receive the config, the next listener and the other inputs
 * they are given to update. isComplete combines the parts' own checks with selection indexes, the
 * "unknown" marker and non-null config entries, while board() reads the board straight from the
 * config.
 */
package com.minetor.ide.view.components.pages;

import com.minetor.ide.controller.IBoardGetter;
import com.minetor.ide.controller.IHidable;
import com.minetor.ide.controller.IValueOutput;
import com.minetor.ide.controller.initializers.Value;
import com.minetor.ide.controller.listeners.LinkerScript;
import com.minetor.ide.controller.listeners.Visibility;
import com.minetor.ide.controller.stringifiers.Arch;
import com.minetor.ide.controller.stringifiers.Board;
import com.minetor.ide.controller.stringifiers.Path;
import com.minetor.ide.controller.stringifiers.Toolchain;
import com.minetor.ide.controller.validators.File;
import com.minetor.ide.controller.validators.SDK;
import com.minetor.ide.logging.Log;
import com.minetor.ide.model.Config;
import com.minetor.ide.model.Constants;
import com.minetor.ide.model.Env;
import com.minetor.ide.view.Activator;
import com.minetor.ide.view.ICompletionist;
import com.minetor.ide.view.ICompositor;
import com.minetor.ide.view.components.parts.Browse;
import com.minetor.ide.view.components.parts.LabeledCheckbox;
import com.minetor.ide.view.components.parts.LabeledInput;

import java.lang.invoke.MethodHandles;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Listener;

public class Target implements ICompositor, ICompletionist, IBoardGetter
{
	/**
	 * Each row spreads over three columns. The SDK and linker inputs span one column instead of
	 * the default two, leaving room for the browse button created right after each of them.
	 */
	private static final Integer COLUMNS = 3;
	private static final Integer SDK_COMBO_SPAN = 1;
	private static final Integer DEFAULT_COMBO_SPAN = 2;
	private static final Integer LINKER_LABEL_SPAN = 1;
	private static final Integer LINKER_CHECKBOX_SPAN = 2;
	private static final Integer LINKER_COMBO_SPAN = 1;
	/**
	 * Arch initializer fallback text. isComplete rejects it both as the arch value and as the
	 * linker-script value.
	 */
	private static final String UNKNOWN = "unknown";
	private static final String SDK_LABEL =
			"ide.property.plugin.view.components.pages.target.sdk";
	private static final String SDK_BROWSE_LABEL =
			"ide.property.plugin.view.components.pages.target.sdk.browse";
	private static final String SDK_BROWSE_MESSAGE =
			"ide.property.plugin.view.components.pages.target.sdk.dialog";
	private static final String TOOLCHAIN_LABEL =
			"ide.property.plugin.view.components.pages.target.toolchain";
	private static final String LINKER_VISIBILITY_LABEL =
			"ide.property.plugin.view.components.pages.target.linker.visibility";
	private static final String LINKER_LABEL =
			"ide.property.plugin.view.components.pages.target.linker";
	private static final String LINKER_BROWSE_LABEL =
			"ide.property.plugin.view.components.pages.target.linker.browse";
	private static final String LINKER_BROWSE_MESSAGE =
			"ide.property.plugin.view.components.pages.target.linker.dialog";
	private static final String BOARD_LABEL =
			"ide.property.plugin.view.components.pages.target.board";
	private static final String ARCH_LABEL =
			"ide.property.plugin.view.components.pages.target.arch";
	private static final String TOOLCHAIN_DEFAULT_MESSAGE = 
			"ide.property.plugin.view.components.pages.target.toolchain.message.default";
	private static final String BOARD_DEFAULT_MESSAGE = 
			"ide.property.plugin.view.components.pages.target.board.message.default";
	
	private Config cfg_;
	private Composite parent_;
	private Listener listener_;
	private LabeledInput sdk_input_;
	private Browse sdk_browse_;
	private LabeledInput toolchain_input_;
	private LabeledCheckbox linker_visibility_;
	private LabeledInput linker_input_;
	private Browse linker_browse_;
	private LabeledInput board_input_;
	private LabeledInput arch_input_;
	
	
	private Target() {}
	
	/**
	 * Only stores references. compose must run before isComplete, which dereferences the parts
	 * compose creates.
	 */
	public static Target factory(Config cfg, Composite parent, Listener next)
	{
		Log.debug("create " + MethodHandles.lookup().lookupClass().
				getSimpleName() + " page");
		
		Target result = new Target();
		
		result.cfg_ = cfg;
		result.parent_ = parent;
		result.listener_ = next;
		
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
		
		Composite result = new Composite(parent_, SWT.NONE);
		
		result.setLayout(parentLayout);
		result.setLayoutData(parentData);
		
		// Creation order sets the row order: SDK with browse, toolchain, linker checkbox, linker
		// input with browse, board, arch.
		composeSDK(result);
		
		toolchain_input_ = LabeledInput.factory(result, 
				Activator.getProperties().getString(TOOLCHAIN_LABEL), 
				DEFAULT_COMBO_SPAN, null, LabeledInput.Interactivity.READONLY);
		// The selector is filled from the config's filtered toolchain list, with the current
		// toolchain and a default message. isComplete treats index 0 as no choice.
		toolchain_input_.initializer(
				com.minetor.ide.controller.initializers.LabeledInput.
				factory(
				toolchain_input_, toolchain_input_, 
				Toolchain.factory(), 
				cfg_.toolchain(), cfg_.toolchains(Config.StorageType.FILTERED),
				Activator.getProperties().
				getString(TOOLCHAIN_DEFAULT_MESSAGE)));
		
		// The label spans one column and the checkbox two, which fills one row of the grid.
		linker_visibility_ = LabeledCheckbox.factory(result, 
				Activator.getProperties().
				getString(LINKER_VISIBILITY_LABEL), 
				LINKER_LABEL_SPAN, LINKER_CHECKBOX_SPAN, null);
		
		composeLinker(result);		
		
		board_input_ = LabeledInput.factory(result, 
				Activator.getProperties().getString(BOARD_LABEL), 
				DEFAULT_COMBO_SPAN, null, LabeledInput.Interactivity.READONLY);
		board_input_.initializer(
				com.minetor.ide.controller.initializers.LabeledInput.
				factory(
				board_input_, board_input_, 
				Board.factory(), 
				cfg_.board(), cfg_.boards(Config.StorageType.FILTERED),
				Activator.getProperties().getString(BOARD_DEFAULT_MESSAGE)));

		arch_input_ = LabeledInput.factory(result, 
				Activator.getProperties().getString(ARCH_LABEL), 
				DEFAULT_COMBO_SPAN, null, LabeledInput.Interactivity.NONINTERACTIVE);
		// Architecture text is derived from the config's toolchain, falling back to UNKNOWN.
		arch_input_.initializer(com.minetor.ide.controller.initializers.
				Arch.factory(
				arch_input_, Arch.factory(), cfg_.toolchain(), UNKNOWN));
		
		// All parts are composed after every initializer is attached and before any listener is
		// wired.
		for (ICompositor i : new ICompositor[]{sdk_input_, sdk_browse_, 
				toolchain_input_, linker_visibility_, linker_input_, 
				linker_browse_, board_input_,	arch_input_})
			i.compose();
			
		// The linker row starts hidden. The visibility listener below is given these same two
		// parts to toggle.
		for (IHidable i : new IHidable[] {linker_input_, linker_browse_})
			i.visible(false);
		
		// The chosen directory goes through the SDK validator before it reaches the SDK input.
		sdk_browse_.listener(
				com.minetor.ide.controller.listeners.Browse.
				factory(
				listener_, sdk_browse_, sdk_input_, SDK.factory()));
		
		// Given the linker, board and arch inputs plus the board default message. board_input_ is
		// passed twice, in two roles.
		toolchain_input_.listener(
				com.minetor.ide.controller.listeners.Toolchain.
				factory(
				cfg_, listener_, linker_input_, board_input_, arch_input_, 
				toolchain_input_, board_input_, Activator.getProperties().
				getString(BOARD_DEFAULT_MESSAGE)));
		
		// Checkbox changes show or hide the linker input and its browse button together.
		linker_visibility_.listener(Visibility.factory(
				listener_, new IHidable[] {linker_input_, linker_browse_}, 
				linker_visibility_));

		linker_input_.listener(
				LinkerScript.factory(
				cfg_, listener_, linker_input_, linker_input_));
		
		// Same browse listener as for the SDK, but with the file validator and the linker input as
		// target.
		linker_browse_.listener(
				com.minetor.ide.controller.listeners.Browse.
				factory(
				listener_, linker_browse_, linker_input_, File.factory()));
		
		// Mirror of the toolchain listener: it gets the toolchain, linker and arch inputs and the
		// toolchain default message.
		board_input_.listener(
				com.minetor.ide.controller.listeners.Board.
				factory(
				cfg_, listener_, toolchain_input_, linker_input_, arch_input_, 
				board_input_, toolchain_input_, Activator.getProperties().
				getString(TOOLCHAIN_DEFAULT_MESSAGE)));
		
		// Wired last and given all four other inputs plus both default messages.
		sdk_input_.listener(
				com.minetor.ide.controller.listeners.SDK.
				factory(
				cfg_, listener_, toolchain_input_, linker_input_, board_input_, 
				arch_input_, Activator.getProperties().
				getString(TOOLCHAIN_DEFAULT_MESSAGE), 
				Activator.getProperties().getString(BOARD_DEFAULT_MESSAGE),
				sdk_input_));
		
		return result;
	}
	
	/**
	 * Creates the SDK input from the config path and a directory browser. The browser's start path
	 * is chosen when it asks: the configured SDK if set, otherwise the HOME variable.
	 */
	private Composite composeSDK(Composite parent)
	{
		sdk_input_ = LabeledInput.factory(
				parent, Activator.getProperties().getString(SDK_LABEL), 
				SDK_COMBO_SPAN, null);
		sdk_input_.initializer(Value.factory(
				sdk_input_, Path.factory(), cfg_.sdk(), null));
		
		sdk_browse_ = Browse.factory(
				parent, Browse.Type.DIRECTORY, 
				Activator.getProperties().getString(SDK_BROWSE_LABEL), 
				Activator.getProperties().getString(SDK_BROWSE_MESSAGE), 
				null, new IValueOutput<String>()
				{
					@Override
					public String value()
					{
						// HOME is only the fallback. A configured SDK overrides it, so with no SDK
						// set the dialog starts at the HOME value.
						String result = Env.var(Constants.System.HOME);
						com.minetor.ide.model.Path
								sdk = cfg_.sdk();
						
						if (sdk != null)
							result = sdk.toOSString();
						
						Log.debug("return probable SDK path: " + result);
						
						return result;
					}
				});
		
		return parent;
	}
	
	/**
	 * Creates the linker-script input from the config's current and filtered scripts, plus a file
	 * browser that always starts at the HOME variable.
	 */
	private Composite composeLinker(Composite parent)
	{
		linker_input_ = LabeledInput.factory(
				parent, Activator.getProperties().getString(LINKER_LABEL), 
				LINKER_COMBO_SPAN, null);
		linker_input_.initializer(
				com.minetor.ide.controller.initializers.LinkerScript.
				factory(
				linker_input_, linker_input_, 
				com.minetor.ide.controller.stringifiers.LinkerScript.
						factory(),
				cfg_.linker_script(), 
				cfg_.linker_scripts(Config.StorageType.FILTERED), null));
		
		linker_browse_ = Browse.factory(
				parent, Browse.Type.FILE, 
				Activator.getProperties().getString(LINKER_BROWSE_LABEL), 
				Activator.getProperties().getString(LINKER_BROWSE_MESSAGE), 
				null, new IValueOutput<String>()
				{
					@Override
					public String value()
					{
						String result = Env.var(Constants.System.HOME);
						Log.debug("return user directory path: " + result);
						return result;
					}
				});
		
		return parent;
	}

	/**
	 * Passing each part's own check is not enough. With the toolchain at index 0, or the arch
	 * still showing "unknown", the page is incomplete even when every part reports complete.
	 */
	@Override
	public boolean isComplete()
	{
		boolean result = true;
		
		for (ICompletionist i : new ICompletionist[] {sdk_input_, 
				toolchain_input_, linker_input_, board_input_, arch_input_})
			result &= i.isComplete();
		
		// Index 0 counts as no selection for both selectors.
		result &= !(toolchain_input_.index() == 0);
		result &= !linker_input_.value().equals(UNKNOWN);
		result &= !(board_input_.index() == 0);
		result &= !arch_input_.value().equals(UNKNOWN);
		
		// The config itself must also hold a toolchain, a board and a linker script, whatever the
		// widgets show.
		result &= cfg_.toolchain() != null;
		result &= cfg_.board() != null;
		result &= cfg_.linker_script() != null;
				
		Log.debug("page complete: " + result);
		
		return result;
	}
	
	/**
	 * Returns the config's current board rather than a cached copy. The first read only feeds the
	 * log line, and the config is read again for the return value.
	 */
	@Override
	public com.minetor.ide.model.Board.Implementation board()
	{
		com.minetor.ide.model.Board.Implementation result = cfg_.board();
		
		if (result == null)
			Log.debug("returned board is null");
		else
			Log.debug("get board from config: " + result.name());
		
		return cfg_.board();
	}
}
