/*
 * Builds a new CDT managed-build C project for the cross toolchain, board and SDK in a Config, or
 * reconfigures an existing one. It also offers helpers that find the IProject behind the active
 * editor, a selection, a command event or a launch configuration. Static tables map build option
 * ids, language-setting kinds, environment variable names, make targets and linked source files to
 * small callbacks that read their values from the Config when a project is processed. A factory
 * picks a Creator for a new project or an Updater for an existing one, and the operation's execute
 * hands the progress monitor to it. Both follow the same order: toolchain configuration, language
 * settings, environment, saving the C project description, generated code, then linked common
 * sources; only creation also adds the project nature and make targets.
 */
package com.minetor.ide.model;

import com.minetor.ide.logging.Log;

import java.lang.invoke.MethodHandles;
import java.lang.reflect.InvocationTargetException;
import java.net.URI;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.eclipse.cdt.core.CCorePlugin;
import org.eclipse.cdt.core.envvar.IContributedEnvironment;
import org.eclipse.cdt.core.envvar.IEnvironmentVariable;
import org.eclipse.cdt.core.envvar.IEnvironmentVariableManager;
import org.eclipse.cdt.core.language.settings.providers.ILanguageSettingsProvider;
import org.eclipse.cdt.core.language.settings.providers.ILanguageSettingsProvidersKeeper;
import org.eclipse.cdt.core.language.settings.providers.LanguageSettingsManager;
import org.eclipse.cdt.core.model.CoreModel;
import org.eclipse.cdt.core.settings.model.CIncludePathEntry;
import org.eclipse.cdt.core.settings.model.CLibraryFileEntry;
import org.eclipse.cdt.core.settings.model.CMacroEntry;
import org.eclipse.cdt.core.settings.model.ICConfigurationDescription;
import org.eclipse.cdt.core.settings.model.ICLanguageSetting;
import org.eclipse.cdt.core.settings.model.ICLanguageSettingEntry;
import org.eclipse.cdt.core.settings.model.ICProjectDescription;
import org.eclipse.cdt.core.settings.model.ICProjectDescriptionManager;
import org.eclipse.cdt.core.settings.model.ICSettingEntry;
import org.eclipse.cdt.core.settings.model.extension.CConfigurationData;
import org.eclipse.cdt.make.core.IMakeTarget;
import org.eclipse.cdt.make.core.IMakeTargetManager;
import org.eclipse.cdt.make.core.MakeCorePlugin;
import org.eclipse.cdt.managedbuilder.core.IBuildObjectProperties;
import org.eclipse.cdt.managedbuilder.core.IBuilder;
import org.eclipse.cdt.managedbuilder.core.IConfiguration;
import org.eclipse.cdt.managedbuilder.core.IManagedBuildInfo;
import org.eclipse.cdt.managedbuilder.core.IOption;
import org.eclipse.cdt.managedbuilder.core.ITool;
import org.eclipse.cdt.managedbuilder.core.IToolChain;
import org.eclipse.cdt.managedbuilder.core.ManagedBuildManager;
import org.eclipse.cdt.managedbuilder.internal.core.Configuration;
import org.eclipse.cdt.managedbuilder.internal.core.ManagedProject;
import org.eclipse.cdt.managedbuilder.language.settings.providers.AbstractBuildCommandParser;
import org.eclipse.cdt.managedbuilder.language.settings.providers.GCCBuildCommandParser;
import org.eclipse.collections.api.tuple.Pair;
import org.eclipse.collections.impl.tuple.Tuples;
import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IFolder;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IProjectDescription;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.IWorkspace;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IAdaptable;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.SubMonitor;
import org.eclipse.debug.core.ILaunchConfiguration;
import org.eclipse.debug.core.ILaunchConfigurationWorkingCopy;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.tools.templates.core.IGenerator;
import org.eclipse.ui.IEditorInput;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.IFileEditorInput;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.actions.WorkspaceModifyOperation;
import org.eclipse.ui.handlers.HandlerUtil;

public class Project extends WorkspaceModifyOperation {
    /**
     * One run's progress bar is 100 ticks and each step below takes 10 of them, so creation's ten
     * steps fill it exactly.
     */
    private static final Integer MAX_PERCENT = Integer.valueOf(100);
    private static final Integer STEP_PERCENT = Integer.valueOf(10);
    /**
     * Name of the single managed-build configuration that toolchain() creates.
     */
    private static final String DEFAULT_CONFIG_NAME = "Default";
    private static final String C_LIBRARY_NAME = "c";
    /**
     * Macro named BOARD, valued with the board name, that settings_ adds for every language of the
     * root folder.
     */
    private static final String BOARD_MACRO_NAME = "BOARD";
    /**
     * Separator inside the toolchain's default language-settings provider id string; for example
     * "a;b" splits into a and b.
     */
    private static final String PROVIDER_ID_SEPARATOR = ";";

    /**
     * Property key, resolved through Activator properties, for the progress task name used by both
     * create and update.
     */
    private static final String CREATE_PROJECT = "ide.property.plugin.model.project.create";

    /**
     * Provider id that language() appends after the toolchain's default providers.
     */
    private static final String MBS_LANG_SETTINGS_PROVIDER = "org.eclipse.cdt.managedbuilder.core.MBSLanguageSettingsProvider";
    /**
     * Extension id of the GNU cross toolchain that every new configuration derives from; if it is
     * absent, toolchain() throws IllegalStateException.
     */
    private static final String GNU_CROSS_TOOLCHAIN_ID = "cdt.managedbuild.toolchain.gnu.cross.base";
    /**
     * Id that language() matches to find the build output parser that receives the toolchain's
     * compiler pattern.
     */
    private static final String GCC_BUILD_COMMAND_PARSER = "org.eclipse.cdt.managedbuilder.core.GCCBuildCommandParser";

    /**
     * Each key pair is looked up in Activator properties by makefile(): the first value becomes
     * what make builds, the second the target's name.
     */
    private static final String MAKE_RAM_WRITE = "ide.property.plugin.model.project.make.ramwrite";
    private static final String MAKE_RAM_WRITE_DESCRIPTION = "ide.property.plugin.model.project.make.ramwrite.description";
    private static final String MAKE_FLASH_WRITE = "ide.property.plugin.model.project.make.flashwrite";
    private static final String MAKE_FLASH_WRITE_DESCRIPTION = "ide.property.plugin.model.project.make.flashwrite.description";
    private static final String MAKE_RESET = "ide.property.plugin.model.project.make.reset";
    private static final String MAKE_RESET_DESCRIPTION = "ide.property.plugin.model.project.make.reset.description";

    /**
     * Relative path res/project/manifest.xml, built from three segments and handed to the code
     * generator as its template manifest.
     */
    private static final IPath manifest_ =  Path.EMPTY
                                           .append("res")
                                           .append("project")
                                           .append("manifest.xml");

    /**
     * Include directories, in the order they become include path entries: five sit under the SDK
     * root and one under the board's directory. With an SDK at /opt/sdk, the first yields
     * /opt/sdk/include and the fifth /opt/sdk/drivers/flash/include, written in the platform's
     * path syntax.
     */
    private static final StringObtainer[] includes_ = new StringObtainer [] {
        new StringObtainer() {
            public String obtain(final Config cfg) {
                IPath sdk = cfg.sdk();
                return sdk
                      .append("include")
                      .toOSString();
            }
        },
        new StringObtainer() {
            public String obtain(final Config cfg) {
                IPath sdk = cfg.sdk();
                return sdk
                      .append("include")
                      .append("flash")
                      .toOSString();
            }
        },
        new StringObtainer() {
            public String obtain(final Config cfg) {
                IPath sdk = cfg.sdk();
                return sdk
                      .append("common")
                      .append("include")
                      .toOSString();
            }
        },
        new StringObtainer() {
            public String obtain(final Config cfg) {
                // The board's path arrives as a string and is wrapped in a Path before "include"
                // is appended.
                IPath board = Path.factory(cfg.board().path());
                return board
                      .append("include")
                      .toOSString();
            }
        },
        new StringObtainer() {
            public String obtain(final Config cfg) {
                IPath sdk = cfg.sdk();
                return sdk
                      .append("drivers")
                      .append("flash")
                      .append("include")
                      .toOSString();
            }
        },
        new StringObtainer() {
            public String obtain(final Config cfg) {
                IPath sdk = cfg.sdk();
                return sdk
                      .append("drivers")
                      .append("include")
                      .toOSString();
            }
        }
    };

    /**
     * Options set on the toolchain itself rather than on one of its tools: the cross command
     * prefix and the directory holding the binaries, both read from the Config's toolchain.
     */
    private static final List<Pair<String, StringObtainer>> toolchain_customization_ =
        Arrays.asList(new Pair[] {
            Tuples.pair("cdt.managedbuild.option.gnu.cross.prefix",
                new StringObtainer() {
                    public String obtain(final Config cfg) {
                        return cfg.toolchain().prefix();
                    }
                }
            ), Tuples.pair("cdt.managedbuild.option.gnu.cross.path",
                new StringObtainer() {
                    public String obtain(final Config cfg) {
                        return cfg.toolchain().bindir();
                    }
                }
            )
        });

    /**
     * Compiler options, keyed by option superclass id, filled from the toolchain's GCC flag groups
     * for optimization level, compilation flags and debugging level.
     */
    private static final List<Pair<String, StringObtainer>> toolchain_compiler_customization_ =
        Arrays.asList(new Pair[] {
            Tuples.pair("gnu.c.compiler.option.optimization.level",
                new StringObtainer() {
                    public String obtain(final Config cfg) {
                        return cfg.toolchain().flags(Toolchain.Components.GCC, Toolchain.Flags.OPTIMIZATION);
                    }
                }
            ), Tuples.pair("gnu.c.compiler.option.optimization.flags",
                new StringObtainer() {
                    public String obtain(final Config cfg) {
                        return cfg.toolchain().flags(Toolchain.Components.GCC, Toolchain.Flags.COMPILATION);
                    }
                }
            ), Tuples.pair("gnu.c.compiler.option.debugging.level",
                new StringObtainer() {
                    public String obtain(final Config cfg) {
                        return cfg.toolchain().flags(Toolchain.Components.GCC, Toolchain.Flags.DEBUGGING);
                    }
                }
            )
        });

    /**
     * Only the assembler's general flags option is set, from the assembler's default flag group.
     */
    private static final List<Pair<String, StringObtainer>> toolchain_assembler_customization_ =
        Arrays.asList(new Pair[] {
            Tuples.pair("gnu.both.asm.option.flags",
                new StringObtainer() {
                    public String obtain(final Config cfg) {
                        return cfg.toolchain().flags(Toolchain.Components.ASSEMBLER, Toolchain.Flags.DEFAULT);
                    }
                }
            )
        });

    /**
     * The linker flags are the linking flags, one space, then the flags the toolchain derives from
     * the linker script; linking flags "-Wl,a" and script flags "-T x" give "-Wl,a -T x".
     */
    private static final List<Pair<String, StringObtainer>> toolchain_linker_customization_ =
        Arrays.asList(new Pair[] {
            Tuples.pair("gnu.c.link.option.ldflags",
                new StringObtainer() {
                    public String obtain(final Config cfg) {
                        return new StringBuilder()
                                       .append(cfg.toolchain().flags(Toolchain.Components.LINKER, Toolchain.Flags.LINKING))
                                       .append(" ")
                                       .append(cfg.toolchain().flags(cfg.linker_script()))
                                       .toString();
                    }
                }
            )
        });

    /**
     * Pairs a tool superclass id with its option table; toolchain() configures the first tool
     * matching each id and applies its options in list order.
     */
    private static final List<Pair<String, List<Pair<String, StringObtainer>>>> tools_customization_ =
        Arrays.asList(new Pair[] {
            Tuples.pair("cdt.managedbuild.tool.gnu.c.compiler", toolchain_compiler_customization_),
            Tuples.pair("cdt.managedbuild.tool.gnu.assembler", toolchain_assembler_customization_),
            Tuples.pair("cdt.managedbuild.tool.gnu.c.linker", toolchain_linker_customization_)
    });

    /**
     * Language-setting kinds, each paired with the callback that edits its entry list. The include
     * callback clears the list before adding, so include paths are replaced; the macro and library
     * callbacks append to whatever entries the list already holds. The trailing 0 on each new
     * entry is an empty flag set.
     */
    private static final List<Pair<Integer, SettingEntryAdder>> settings_ =
        Arrays.asList(new Pair[] {
            Tuples.pair(ICSettingEntry.INCLUDE_PATH, new SettingEntryAdder() {
                public void add(final Config cfg, final List<ICLanguageSettingEntry> entries) {
                    entries.clear();
                    for (StringObtainer include : includes_) {
                        entries.add(
                            new CIncludePathEntry(
                                include.obtain(cfg), 0
                            )
                        );
                    }
                }
            }),
            Tuples.pair(ICSettingEntry.MACRO, new SettingEntryAdder() {
                public void add(final Config cfg, final List<ICLanguageSettingEntry> entries) {
                    entries.add(
                        new CMacroEntry(
                            BOARD_MACRO_NAME, cfg.board().name(), 0
                        )
                    );
                }
            }),
            Tuples.pair(ICSettingEntry.LIBRARY_FILE, new SettingEntryAdder() {
                public void add(final Config cfg, final List<ICLanguageSettingEntry> entries) {
                    entries.add(
                        new CLibraryFileEntry(C_LIBRARY_NAME, 0)
                    );
                }
            })
    });

    /**
     * Build environment variables as name/value callback pairs: names come from Constants, values
     * mostly from the Config. Every value is a string: JTAG becomes Yes or No, the baud rate its
     * decimal text, and QUIET and the JTAG flag are fixed texts.
     */
    private static final List<Pair<StringObtainer, StringObtainer>> environment_ =
        Arrays.asList(new Pair[] {
            Tuples.pair(new StringObtainer() {
                    public String obtain(final Config cfg) {
                        return Constants.get(Constants.ChipCraft.BOARD);
                    }
                },
                new StringObtainer() {
                    public String obtain(final Config cfg) {
                        return cfg.board().name();
                    }
                }
            ),
            Tuples.pair(new StringObtainer() {
                    public String obtain(final Config cfg) {
                        return Constants.get(Constants.ChipCraft.DEBUG);
                    }
                },
                new StringObtainer() {
                    public String obtain(final Config cfg) {
                        // The debug UART's path is the value here; the UART variable further down
                        // takes the log UART instead.
                        Board.Implementation board = cfg.board();
                        UART debug = board.uart(Board.IO.DEBUG);
                        return debug.prettypath();                    }
                }
            ),
            Tuples.pair(new StringObtainer() {
                    public String obtain(final Config cfg) {
                        return Constants.get(Constants.ChipCraft.HOME);
                    }
                },
                new StringObtainer() {
                    public String obtain(final Config cfg) {
                        return cfg.sdk().toOSString();
                    }
                }
            ),
            Tuples.pair(new StringObtainer() {
                    public String obtain(final Config cfg) {
                        return Constants.get(Constants.ChipCraft.JTAG);
                    }
                },
                new StringObtainer() {
                    public String obtain(final Config cfg) {
                        return cfg.jtag() ? "Yes" : "No";
                    }
                }
            ),
            Tuples.pair(new StringObtainer() {
                    public String obtain(final Config cfg) {
                        return Constants.get(Constants.ChipCraft.JTAG_FLAG);
                    }
                },
                new StringObtainer() {
                    public String obtain(final Config cfg) {
                        return "--jtag";
                    }
                }
            ),
            Tuples.pair(new StringObtainer() {
                    public String obtain(final Config cfg) {
                        return Constants.get(Constants.ChipCraft.QUIET);
                    }
                },
                new StringObtainer() {
                    public String obtain(final Config cfg) {
                        return "0";
                    }
                }
            ),
            Tuples.pair(new StringObtainer() {
                    public String obtain(final Config cfg) {
                        return Constants.get(Constants.ChipCraft.TOOLCHAIN);
                    }
                },
                new StringObtainer() {
                    public String obtain(final Config cfg) {
                        return cfg.toolchain().bindir();
                    }
                }
            ),
            Tuples.pair(new StringObtainer() {
                    public String obtain(final Config cfg) {
                        return Constants.get(Constants.ChipCraft.TRIPLET);
                    }
                },
                new StringObtainer() {
                    public String obtain(final Config cfg) {
                        return cfg.toolchain().arch();
                    }
                }
            ),
            Tuples.pair(new StringObtainer() {
                    public String obtain(final Config cfg) {
                        return Constants.get(Constants.ChipCraft.UART);
                    }
                },
                new StringObtainer() {
                    public String obtain(final Config cfg) {
                        Board.Implementation board = cfg.board();
                        UART cfg_log = board.uart(Board.IO.LOG);
                        return cfg_log.prettypath();
                    }
                }
            ),
            Tuples.pair(new StringObtainer() {
                    public String obtain(final Config cfg) {
                        return Constants.get(Constants.ChipCraft.CCPROG_BAUD);
                    }
                },
                new StringObtainer() {
                    public String obtain(final Config cfg) {
                        Board.Implementation board = cfg.board();
                        UART debug = board.uart(Board.IO.DEBUG);
                        // The debug UART's baud rate is a long written as decimal text, so 115200
                        // becomes "115200".
                        return Long.toString(debug.baudrate());
                    }
                }
            )
        });

    /**
     * Three make targets, each stored as a pair of property keys rather than literal text.
     */
    private static final List<Pair<String, String>> make_targets_ =
        Arrays.asList(new Pair[] {
            Tuples.pair(MAKE_RAM_WRITE, MAKE_RAM_WRITE_DESCRIPTION),
            Tuples.pair(MAKE_FLASH_WRITE, MAKE_FLASH_WRITE_DESCRIPTION),
            Tuples.pair(MAKE_RESET, MAKE_RESET_DESCRIPTION)
        });

    /**
     * Files that resources() links into the virtual common folder: the first value is the link's
     * name, the second the file it points to. With an SDK at /opt/sdk, startup.S links to
     * /opt/sdk/common/startup.S, while board.c comes from the board's directory.
     */
    private static final List<Pair<String, IPathObtainer>> resources_ =
        Arrays.asList(new Pair[] {
            Tuples.pair("startup.S", new IPathObtainer() {
                public IPath obtain(final Config cfg) {
                    Path sdk = cfg.sdk();
                    return sdk
                          .append("common")
                          .append("startup.S");
                }
            }),
            Tuples.pair("syscalls.c", new IPathObtainer() {
                public IPath obtain(final Config cfg) {
                    Path sdk = cfg.sdk();
                    return sdk
                          .append("common")
                          .append("syscalls.c");
                }
            }),
            Tuples.pair("board.c", new IPathObtainer() {
                public IPath obtain(final Config cfg) {
                    Path board = Path.factory(cfg.board().path());
                    return board
                          .append("board.c");
                }
            }),
            Tuples.pair("uart.c", new IPathObtainer() {
                public IPath obtain(final Config cfg) {
                    Path sdk = cfg.sdk();
                    return sdk
                          .append("drivers")
                          .append("uart.c");
                }
            })
        });

    /**
     * The callback interfaces let these static tables be built once, while every value is read
     * from the Config passed in at run time.
     */
    private interface IPathObtainer {
        IPath obtain(Config cfg);
    }

    private interface StringObtainer {
        String obtain(Config cfg);
    }

    /**
     * Edits the given entry list in place; language() then writes that same list back to the
     * language setting.
     */
    private interface SettingEntryAdder {
        void add(Config cfg, List<ICLanguageSettingEntry> entries);
    }

    /**
     * Finds the project of the active editor in the active workbench window, trying three ways in
     * turn: the editor's file input, the input adapted to IProject, then the input adapted to
     * IResource. Returns null when there is no window, no active editor, or none of the three
     * yields a project.
     */
    public static IProject get()
                         throws CoreException {
        Log.debug("try to obtain current selected project");
        IProject result = null;
        IEditorInput input = null;
        IWorkbenchWindow window = PlatformUI.getWorkbench().getActiveWorkbenchWindow();
        if (window != null) {
            IWorkbenchPage activePage = window.getActivePage();
            IEditorPart activeEditor = activePage.getActiveEditor();
            if (activeEditor != null) {
                input = activeEditor.getEditorInput();
                // Only file editor inputs give a result here; other inputs fall through to the
                // adapter lookups below.
                result = get(activeEditor);
                if (result != null) {
                    Log.debug(new StringBuilder().append("extracted project: ").append(result.getName()).toString());
                }
            }
        }
        // Each fallback runs only while no project has been found yet.
        if (input != null && result == null) {
            result = input.getAdapter(IProject.class);
            if (result != null) {
                Log.debug(new StringBuilder().append("extracted project: ").append(result.getName()).toString());
            }
        }
        if (input != null && result == null) {
            IResource resource = input.getAdapter(IResource.class);
            if (resource != null) {
                result = resource.getProject();
                Log.debug(new StringBuilder().append("extracted project: ").append(result.getName()).toString());
            }
        }
        return result;
    }

    /**
     * A null resource gives null; otherwise the resource's own project is returned.
     */
    public static IProject get(final IResource resource)
                         throws CoreException {
        Log.debug("get project from generic resource");
        IProject result = null;
        if (resource != null) {
            result = resource.getProject();
            Log.debug(new StringBuilder().append("extracted project: ").append(result.getName()).toString());
        }
        return result;
    }

    /**
     * An adaptable that does not adapt to IResource passes null on, and so yields null.
     */
    public static IProject get(final IAdaptable adaptable)
                         throws CoreException {
        Log.debug("get project from generic adaptable");
        IProject result = null;
        if (adaptable != null) {
            IResource resource = adaptable.getAdapter(IResource.class);
            result = get(resource);
        }
        return result;
    }

    /**
     * Only the first mapped resource decides the project; a configuration whose mapped resources
     * come back as null yields null.
     */
    public static IProject get(final ILaunchConfiguration config)
                         throws CoreException {
        Log.debug("get project from launch configuration");
        IProject result = null;
        if (config != null) {
            IResource[] resources = config.getMappedResources();
            if (resources != null) {
                result = get(resources[0]);
            }
        }
        return result;
    }

    /**
     * A working copy is resolved through the configuration it was made from; a copy with no
     * original passes null on, which gives null.
     */
    public static IProject get(final ILaunchConfigurationWorkingCopy config)
                         throws CoreException {
        Log.debug("get project from launch configuration working copy");
        IProject result = null;
        if (config != null) {
            result = get(config.getOriginal());
        }
        return result;
    }

    /**
     * Only file editor inputs are resolved; any other input gives null.
     */
    public static IProject get(final IEditorInput editor)
                         throws CoreException {
        Log.debug("get project from editor input");
        IProject result = null;
        if (editor instanceof IFileEditorInput) {
            IResource resource = ((IFileEditorInput) editor).getFile();
            result = get(resource);
        }
        return result;
    }

    public static IProject get(final IEditorPart editor)
                         throws CoreException {
        Log.debug("get project from editor part");
        IProject result = null;
        if (editor != null) {
            IEditorInput input = editor.getEditorInput();
            result = get(input);
        }
        return result;
    }

    /**
     * Only the first element of a structured selection counts: a resource is used directly,
     * otherwise an adaptable is asked for its resource. Other selection types give null.
     */
    public static IProject get(final ISelection selection)
                         throws CoreException {
        Log.debug("get project from selection");
        IProject result = null;
        if (selection instanceof IStructuredSelection) {
            Object first = ((IStructuredSelection) selection).getFirstElement();
            if (first instanceof IResource) {
                result = get((IResource) first);
            }
            if (result == null && first instanceof IAdaptable) {
                result = get((IAdaptable) first);
            }
        }
        return result;
    }

    /**
     * The handler's current structured selection is tried first and the active editor input
     * second, so a selected resource wins over the open editor.
     */
    public static IProject get(final ExecutionEvent event)
                         throws CoreException {
        Log.debug("get project from execution event");
        IProject result = null;
        IStructuredSelection selection = HandlerUtil.getCurrentStructuredSelection(event);
        if (selection != null) {
            result = get(selection);
        }
        if (result == null) {
            IEditorInput editorInput = HandlerUtil.getActiveEditorInput(event);
            if (editorInput != null) {
                result = get(editorInput);
            }
        }
        return result;
    }

    /**
     * Strategy the operation delegates to: Creator builds a new project, Updater reconfigures an
     * existing one.
     */
    private interface Executor {
        void execute(IProgressMonitor monitor)
             throws CoreException,
                    InvocationTargetException,
                    InterruptedException;
    }

    /**
     * Holds the Config, project name and location for one creation; the fields are set only
     * through factory.
     */
    private static class Creator implements Executor {
        private Config cfg_;
        private String name_;
        private URI location_;

        public static Creator factory(final Config cfg, final String name, final URI location) {
            Log.debug(new StringBuilder().append("create ").append(MethodHandles.lookup().lookupClass().getSimpleName()).toString());
            Creator result = new Creator();
            result.cfg_ = cfg;
            result.name_ = name;
            result.location_ = location;
            return result;
        }

        /**
         * Runs the whole creation in a fixed order, in which each step relies on objects built by
         * the steps before it.
         */
        public void execute(final IProgressMonitor monitor)
                 throws CoreException,
                        InvocationTargetException,
                        InterruptedException {
            Log.debug(new StringBuilder().append("creating new project: ").append(name_).toString());
            // The 100 ticks are spent as two splits, five worked calls and three more splits of 10
            // each, which together fill the bar.
            SubMonitor submonitor = SubMonitor.convert(monitor, Activator.getProperties().getString(CREATE_PROJECT), MAX_PERCENT);
            IWorkspace workspace = ResourcesPlugin.getWorkspace();
            // This is only a handle: nothing exists in the workspace until createCDTProject below.
            IProject project = workspace.getRoot().getProject(name_);
            IProjectDescription description = workspace.newProjectDescription(name_);
            // A null location leaves the project in the workspace's default place, as
            // IProjectDescription defines.
            description.setLocationURI(location_);
            // Creates and opens the project from the description and gives it the C nature.
            CCorePlugin.getDefault().createCDTProject(description, project, submonitor.split(STEP_PERCENT));
            // The refresh picks up files already present at the location, so code() below can see
            // an existing makefile.
            project.refreshLocal(IResource.DEPTH_INFINITE, submonitor.split(STEP_PERCENT));
            ICProjectDescriptionManager manager = CoreModel.getDefault().getProjectDescriptionManager();
            // false asks for a fresh C project description rather than loading an existing one.
            ICProjectDescription cProject = manager.createProjectDescription(project, false);
            // The build info and the managed project wrapper must exist before toolchain() can
            // attach a configuration to them.
            IManagedBuildInfo buildInfo = ManagedBuildManager.createBuildInfo(project);
            ManagedProject managed = new ManagedProject(cProject);
            buildInfo.setManagedProject(managed);
            submonitor.worked(STEP_PERCENT);
            IConfiguration toolchainCfg = toolchain(cfg_, managed, buildInfo);
            submonitor.worked(STEP_PERCENT);
            // A failure to set the executable artefact type is only logged, and creation goes on
            // without it.
            try {
                toolchainCfg.setBuildArtefactType("org.eclipse.cdt.build.core.buildArtefactType.exe");
            }
            catch (Exception e) {
                Log.error("cannot set build artefact type", e);
            }
            // The build macro gives the artifact the project's name, for example blink for a
            // project called blink.
            toolchainCfg.setArtifactName("${ProjName}");
            IBuildObjectProperties buildProperties = toolchainCfg.getBuildProperties();
            // Marks the configuration as a release build.
            buildProperties.setProperty("org.eclipse.cdt.build.core.buildType", "org.eclipse.cdt.build.core.buildType.release");
            // Builds "size <flags> artifact", then the process separator, then "objcopy <flags>
            // artifact artifact.<SREC type>". For an artifact named blink, the converted file is
            // blink.<SREC type>.
            String postBuildStep = new StringBuilder()
                                  .append(cfg_.toolchain().component(Toolchain.Components.SIZE))
                                  .append(" ")
                                  .append(cfg_.toolchain().flags(Toolchain.Components.SIZE, Toolchain.Flags.DEFAULT))
                                  .append(" ")
                                  .append("${BuildArtifactFileName}")
                                  .append(Constants.process_separator())
                                  .append(cfg_.toolchain().component(Toolchain.Components.OBJCOPY))
                                  .append(" ")
                                  .append(cfg_.toolchain().flags(Toolchain.Components.OBJCOPY, Toolchain.Flags.DEFAULT))
                                  .append(" ")
                                  .append("${BuildArtifactFileName}")
                                  .append(" ")
                                  .append("${BuildArtifactFileName}")
                                  .append(".")
                                  .append(Constants.get(Constants.Filetypes.SREC))
                                  .toString();
            Log.debug(new StringBuilder().append("post-build step: ").append(postBuildStep).toString());
            toolchainCfg.setPostbuildStep(postBuildStep);
            IBuilder builder = toolchainCfg.getEditableBuilder();
            // With managed build off, CDT does not write makefiles, so builds rely on a makefile
            // in the project itself.
            builder.setManagedBuildOn(false);
            CConfigurationData cCfgData = toolchainCfg.getConfigurationData();
            // Turns the managed configuration's data into a C configuration description registered
            // under the managed-build data provider; language() then edits this description.
            ICConfigurationDescription cCfgDescription = cProject.createConfiguration("org.eclipse.cdt.managedbuilder.core.configurationDataProvider", cCfgData);
            submonitor.worked(STEP_PERCENT);
            language(cfg_, cCfgDescription, toolchainCfg.getToolChain());
            submonitor.worked(STEP_PERCENT);
            // The environment goes onto every configuration of the description, which at this
            // point holds only the one just created.
            environment(cfg_, cProject);
            submonitor.worked(STEP_PERCENT);
            // Saving the description applies the toolchain, language and environment changes
            // before the steps below touch the project.
            manager.setProjectDescription(project, cProject);
            // Adds the project nature unless it is present, then the make targets, which need a
            // make target builder on the project or target() throws.
            nature(cfg_, project, submonitor.split(STEP_PERCENT));
            makefile(cfg_, project);
            // Generates starter code only when no makefile exists yet, then links the common
            // sources into the project.
            code(cfg_, project, submonitor.split(STEP_PERCENT));
            resources(cfg_, project, submonitor.split(STEP_PERCENT));
            monitor.done();
            Log.debug(new StringBuilder().append("project ").append(name_).append(" created").toString());
        }
    }

    /**
     * Reconfigures an existing project for a new Config, reusing its current C project
     * description.
     */
    private static class Updater implements Executor {
        private Config cfg_;
        private IProject project_;

        public static Updater factory(final Config cfg, final IProject project) {
            Log.debug(new StringBuilder().append("create ").append(MethodHandles.lookup().lookupClass().getSimpleName()).toString());
            Updater result = new Updater();
            result.cfg_ = cfg;
            result.project_ = project;
            return result;
        }

        public void execute(final IProgressMonitor monitor)
                 throws CoreException,
                        InvocationTargetException,
                        InterruptedException {
            Log.debug(new StringBuilder().append("updating project: ").append(project_.getName()).toString());
            SubMonitor submonitor = SubMonitor.convert(monitor, Activator.getProperties().getString(CREATE_PROJECT), MAX_PERCENT);
            IProject project = project_;
            // getDescription throws CoreException for a project that does not exist or is closed,
            // so the update stops before anything is changed.
            project_.getDescription();
            project.refreshLocal(IResource.DEPTH_INFINITE, submonitor.split(STEP_PERCENT));
            ICProjectDescriptionManager manager = CoreModel.getDefault().getProjectDescriptionManager();
            // The existing description is edited here instead of a fresh one being created.
            ICProjectDescription cProject = manager.getProjectDescription(project_);
            IManagedBuildInfo buildInfo = ManagedBuildManager.getBuildInfo(project);
            // A new managed project wraps the existing description and replaces the one in the
            // build info; toolchain() then builds a new Default configuration on it.
            ManagedProject managed = new ManagedProject(cProject);
            buildInfo.setManagedProject(managed);
            submonitor.worked(STEP_PERCENT);
            IConfiguration toolchainCfg = toolchain(cfg_, managed, buildInfo);
            submonitor.worked(STEP_PERCENT);
            try {
                toolchainCfg.setBuildArtefactType("org.eclipse.cdt.build.core.buildArtefactType.exe");
            }
            catch (Exception e) {
                Log.error("cannot set build artefact type", e);
            }
            toolchainCfg.setArtifactName("${ProjName}");
            IBuildObjectProperties buildProperties = toolchainCfg.getBuildProperties();
            buildProperties.setProperty("org.eclipse.cdt.build.core.buildType", "org.eclipse.cdt.build.core.buildType.release");
            String postBuildStep = new StringBuilder()
                                  .append(cfg_.toolchain().component(Toolchain.Components.SIZE))
                                  .append(" ")
                                  .append(cfg_.toolchain().flags(Toolchain.Components.SIZE, Toolchain.Flags.DEFAULT))
                                  .append("${BuildArtifactFileName}")
                                  .append(Constants.process_separator())
                                  .append(cfg_.toolchain().component(Toolchain.Components.OBJCOPY))
                                  .append(" ")
                                  .append(cfg_.toolchain().flags(Toolchain.Components.OBJCOPY, Toolchain.Flags.DEFAULT))
                                  .append(" ")
                                  .append("${BuildArtifactFileName}")
                                  .append(" ")
                                  .append("${BuildArtifactFileName}")
                                  .append(".")
                                  .append(Constants.get(Constants.Filetypes.SREC))
                                  .toString();
            Log.debug(new StringBuilder().append("post-build step: ").append(postBuildStep).toString());
            toolchainCfg.setPostbuildStep(postBuildStep);
            IBuilder builder = toolchainCfg.getEditableBuilder();
            builder.setManagedBuildOn(false);
            toolchainCfg.getConfigurationData();
            // Language settings go to the configuration already active in the description rather
            // than to a newly created one.
            ICConfigurationDescription cCfgDescription = cProject.getActiveConfiguration();
            submonitor.worked(STEP_PERCENT);
            language(cfg_, cCfgDescription, toolchainCfg.getToolChain());
            submonitor.worked(STEP_PERCENT);
            // Variables are written to every configuration of the project, not only the active
            // one.
            environment(cfg_, cProject);
            submonitor.worked(STEP_PERCENT);
            // Unlike creation, the nature and make targets are left untouched; code() still skips
            // generation when a makefile exists, and the common links are rebuilt.
            manager.setProjectDescription(project, cProject);
            code(cfg_, project, submonitor.split(STEP_PERCENT));
            resources(cfg_, project, submonitor.split(STEP_PERCENT));
            monitor.done();
            Log.debug(new StringBuilder().append("project ").append(project_.getName()).append(" updated").toString());
        }
    }

    /**
     * Builds an operation that creates a new project called name at location; nothing happens
     * until the operation is run.
     */
    public static Project factory(final Config cfg, final String name, final URI location) {
        // lookupClass() returns the class holding this code, so the log line reads "create
        // Project".
        Log.debug(new StringBuilder().append("create ").append(MethodHandles.lookup().lookupClass().getSimpleName()).toString());
        Project result = new Project();
        result.executor_ = Creator.factory(cfg, name, location);
        return result;
    }

    /**
     * Builds an operation that reconfigures the given existing project; nothing happens until the
     * operation is run.
     */
    public static Project factory(final Config cfg, final IProject project) {
        Log.debug(new StringBuilder().append("create ").append(MethodHandles.lookup().lookupClass().getSimpleName()).toString());
        Project result = new Project();
        result.executor_ = Updater.factory(cfg, project);
        return result;
    }

    /**
     * Set by whichever factory built this operation.
     */
    private Executor executor_;

    /**
     * WorkspaceModifyOperation calls this from run inside a single workspace operation, so
     * resource change events from the whole creation or update are batched together.
     */
    protected void execute(final IProgressMonitor monitor)
                 throws CoreException,
                        InvocationTargetException,
                        InterruptedException {
        executor_.execute(monitor);
    }

    /**
     * Creates a configuration named Default that derives from the GNU cross toolchain, then fills
     * its options from the Config. Toolchain-level options come first, then each tool's options
     * from tools_customization_. Options are looked up by superclass id, which finds the inherited
     * copy inside the new configuration.
     */
    private static IConfiguration toolchain(final Config cfg,
                                            final ManagedProject managed,
                                            final IManagedBuildInfo buildInfo)
                                  throws CoreException,
                                         InvocationTargetException,
                                         InterruptedException {
        IConfiguration result = null;
        IToolChain gnu = ManagedBuildManager.getExtensionToolChain(GNU_CROSS_TOOLCHAIN_ID);
        if (gnu == null) {
            Log.error("cross toolchain not found");
            throw new IllegalStateException("cross toolchain not found");
        }
        // Derives a new child id from the toolchain's id, so the configuration gets an id of its
        // own.
        String configId = ManagedBuildManager.calculateChildId(gnu.getId(), null);
        result = new Configuration(managed, gnu, configId, DEFAULT_CONFIG_NAME);
        IToolChain target = result.getToolChain();
        for (Pair<String, StringObtainer> item : toolchain_customization_) {
            IOption option = target.getOptionBySuperClassId(item.getOne());
            String value = item.getTwo().obtain(cfg);
            Log.debug(new StringBuilder().append("set option: ").append(option).append(" to: ").append(value).toString());
            ManagedBuildManager.setOption(result, target, option, value);
        }
        for (Pair<String, List<Pair<String, StringObtainer>>> options : tools_customization_) {
            // Only the first tool whose superclass matches the id is configured.
            ITool tool = (target.getToolsBySuperClassId(options.getOne()))[0];
            Log.debug(new StringBuilder().append("tool: ").append(tool).toString());
            List<Pair<String, StringObtainer>> toolOptions = options.getTwo();
            Log.debug(new StringBuilder().append("options: ").append(toolOptions).toString());
            for (Pair<String, StringObtainer> item : toolOptions) {
                Log.debug(new StringBuilder().append("option string: ").append(item.getOne()).toString());
                IOption option = tool.getOptionBySuperClassId(item.getOne());
                Log.debug(new StringBuilder().append("returned option: ").append(option).toString());
                String value = item.getTwo().obtain(cfg);
                Log.debug(new StringBuilder().append("value: ").append(value).toString());
                ManagedBuildManager.setOption(result, tool, option, value);
            }
        }
        ITool assembler = (target.getToolsBySuperClassId("cdt.managedbuild.tool.gnu.assembler"))[0];
        // Assembly is run through the gcc command instead of the assembler tool's default command.
        ManagedBuildManager.setToolCommand(result, assembler, "gcc" );
        return result;
    }

    /**
     * Sets up language settings providers and fixed entries on a C configuration description. The
     * provider ids are the toolchain's defaults plus the MBS provider, so defaults "a;b" become
     * [a, b, MBS]. Providers are created from those ids, and the build output parser among them
     * gets the toolchain's compiler pattern. Every language of the root folder then receives the
     * include, macro and library entries from settings_.
     */
    private static void language(final Config cfg,
                                 final ICConfigurationDescription cCfgDescription,
                                 final IToolChain target)
                        throws CoreException,
                               InvocationTargetException,
                               InterruptedException {
        // The cast relies on the configuration description also implementing the providers keeper
        // interface.
        ILanguageSettingsProvidersKeeper providersKeeper = (ILanguageSettingsProvidersKeeper) cCfgDescription;
        List<String> providerIdsList = new ArrayList<>(Arrays.asList(target.getDefaultLanguageSettingsProviderIds().split(PROVIDER_ID_SEPARATOR)));
        providerIdsList.add(MBS_LANG_SETTINGS_PROVIDER);
        String[] providerIds = providerIdsList.toArray(new String[0]);
        List<ILanguageSettingsProvider> providers = LanguageSettingsManager.createLanguageSettingsProviders(providerIds);
        providersKeeper.setDefaultLanguageSettingsProvidersIds(providerIds);
        providersKeeper.setLanguageSettingProviders(providers);
        for (ILanguageSettingsProvider provider : providersKeeper.getLanguageSettingProviders()) {
            if (provider.getId().equals(GCC_BUILD_COMMAND_PARSER)) {
                GCCBuildCommandParser gccParser = (GCCBuildCommandParser) provider;
                gccParser.setCompilerPattern(cfg.toolchain().pattern());
                // Project scope makes the parser's discovered entries apply to the whole project
                // rather than to single files.
                gccParser.setResourceScope(AbstractBuildCommandParser.ResourceScope.PROJECT);
            }
        }
        ICLanguageSetting[] langSettings = cCfgDescription.getRootFolderDescription().getLanguageSettings();
        for (ICLanguageSetting langSetting : langSettings) {
            for (Pair<Integer, SettingEntryAdder> item : settings_) {
                // Each kind is read, edited by its callback and written back, so existing entries
                // survive unless the callback clears them.
                List<ICLanguageSettingEntry> entries = langSetting.getSettingEntriesList(item.getOne());
                SettingEntryAdder adder = item.getTwo();
                adder.add(cfg, entries);
                langSetting.setSettingEntries(item.getOne(), entries);
            }
        }
    }

    /**
     * Adds every name/value pair of environment_ to each configuration of the description through
     * the contributed build environment. ENVVAR_REPLACE sets the value outright, overriding any
     * earlier value of that name.
     */
    private static void environment(final Config cfg, final ICProjectDescription cProject)
                        throws CoreException,
                               InvocationTargetException,
                               InterruptedException {
        IEnvironmentVariableManager envMgr = CCorePlugin.getDefault().getBuildEnvironmentManager();
        IContributedEnvironment environment = envMgr.getContributedEnvironment();
        ICConfigurationDescription[] configurations = cProject.getConfigurations();
        for (ICConfigurationDescription config : configurations) {
            for (Pair<StringObtainer, StringObtainer> item : environment_) {
                StringObtainer variable = item.getOne();
                StringObtainer value = item.getTwo();
                environment.addVariable(variable.obtain(cfg), value.obtain(cfg), IEnvironmentVariable.ENVVAR_REPLACE, null, config);
            }
        }
    }

    /**
     * Appends the project nature id to the project's natures unless it is already there, so
     * repeated calls change nothing; natures a and b become a, b and then the new id.
     */
    private static void nature(final Config cfg, final IProject project, final IProgressMonitor monitor)
                        throws CoreException,
                               InvocationTargetException,
                               InterruptedException {
        IProjectDescription projectDescription = project.getDescription();
        String[] natureIds = projectDescription.getNatureIds();
        if (Arrays.asList(natureIds).contains(ProjectNature.NATURE_ID)) {
            return;
        }
        natureIds = Arrays.copyOf(natureIds, natureIds.length + 1);
        natureIds[natureIds.length - 1] = ProjectNature.NATURE_ID;
        projectDescription.setNatureIds(natureIds);
        // The natures change only once the edited description is set back on the project.
        project.setDescription(projectDescription, monitor);
    }

    /**
     * Creates one make target on the project using the first target builder found. The description
     * argument becomes the target's name, and id becomes what make is asked to build with the
     * default build command.
     */
    private static void target(final Config cfg,
                               final IProject project,
                               final String id,
                               final String description)
                        throws CoreException,
                               InvocationTargetException,
                               InterruptedException {
        IMakeTargetManager targetManager = MakeCorePlugin.getDefault().getTargetManager();
        String[] targetBuilders = targetManager.getTargetBuilders(project);
        // Without a make target builder no target can be created, so the whole operation fails
        // here.
        if (targetBuilders.length == 0) {
            Log.error("no target builders found");
            throw new IllegalStateException("no target builders found");
        }
        String targetBuilderID = targetBuilders[0];
        IMakeTarget target = targetManager.createTarget(project, description, targetBuilderID);
        target.setBuildAttribute(IMakeTarget.BUILD_TARGET, id);
        target.setUseDefaultBuildCmd(true);
        targetManager.addTarget(project, target);
    }

    /**
     * Resolves each key pair of make_targets_ through Activator properties and creates the three
     * targets in list order.
     */
    private static void makefile(final Config cfg, final IProject project)
                        throws CoreException,
                               InvocationTargetException,
                               InterruptedException {
        for (Pair<String, String> item : make_targets_) {
            target(cfg,
                project,
                Activator.getProperties().getString(item.getOne()),
                Activator.getProperties().getString(item.getTwo())
            );
        }
    }

    /**
     * Leaves the project alone when a makefile already exists; otherwise a generator for the
     * Config's toolchain fills the project from the template manifest.
     */
    private static void code(final Config cfg, final IProject project, final IProgressMonitor monitor)
                        throws CoreException,
                               InvocationTargetException,
                               InterruptedException {
        IFile makefile = project.getFile(Constants.makefile());
        if (makefile.exists()) {
            return;
        }
        IGenerator generator = Generator.factory(cfg.toolchain(), manifest_, project);
        generator.generate(monitor);
    }

    /**
     * Recreates the virtual common folder and links each file of resources_ into it from the SDK
     * or board directory.
     */
    private static void resources(final Config cfg, final IProject project, final IProgressMonitor monitor)
                        throws CoreException,
                               InvocationTargetException,
                               InterruptedException {
        IFolder common = project.getFolder(Constants.commondir());
        if (common.exists()) {
            // Deleting first drops links made for an earlier Config, so a changed SDK or board
            // path takes effect.
            common.delete(false, false, monitor);
        }
        // A virtual folder exists only in workspace metadata, so nothing is written to disk for
        // it.
        common.create(IResource.VIRTUAL, true, monitor);
        for (Pair<String, IPathObtainer> item : resources_) {
            // Each link points at a file outside the project; update flags of 0 mean the target
            // file must already exist for the link to be created.
            common.getFile(item.getOne())
                  .createLink(item.getTwo().obtain(cfg), 0, monitor);
        }
    }
}
