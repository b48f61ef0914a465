/*
 * Generates project files from FreeMarker templates described by a manifest, and adds the
 * architecture's main include name and the project name to the template model. Callers build it
 * through factory, which records both values so they are ready when generation fills the model.
 */
package com.minetor.ide.model;

import com.minetor.ide.logging.Log;

import java.lang.invoke.MethodHandles;
import java.util.Map;

import org.eclipse.collections.api.map.ImmutableMap;
import org.eclipse.collections.impl.factory.Maps;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.runtime.IPath;
import org.eclipse.tools.templates.freemarker.FMGenerator;
import org.osgi.framework.Bundle;

public class Generator extends FMGenerator {
  private static final String PROJECT_ARCH_MAIN_INCLUDE_VARIABLE = "ArchMainInclude";
  private static final String PROJECT_NAME_VARIABLE = "ProjName";
  private static final ImmutableMap<String, String> includes_ = Maps.immutable.with(
      "mips-cc-elf", "ccproc",
      "riscv-cc-elf", "ccrv32"
  );
  private String arch_;
  private String project_;


  public Generator(String manifestPath) {
    super(manifestPath);
  }

  /**
   * Stores arch.arch() and the project name now because populateModel reads them later. The
   * manifest path reaches the base class as an OS-specific string.
   */
  public static Generator factory(IArch arch, IPath manifestPath, IProject project) {
    String path = manifestPath.toOSString();
    Generator result = new Generator(path);
    result.arch_ = arch.arch();
    result.project_ = project.getName();
    Log.debug("create " + MethodHandles.lookup().lookupClass().getSimpleName() + " with path: " + path + " and name: " + result.project_);
    return result;
  }

  /**
   * Supplies this plugin's own bundle as the source the base generator reads from.
   */
  protected Bundle getSourceBundle() {
    return Activator.getDefault().getBundle();
  }

  @Override
  protected void populateModel(Map<String, Object> model) {
    super.populateModel(model);
    // Maps the toolchain name to an include name; for example, riscv-cc-elf gives ccrv32. An
    // architecture missing from includes_ puts null under ArchMainInclude.
    model.put(PROJECT_ARCH_MAIN_INCLUDE_VARIABLE, includes_.get(arch_));
    model.put(PROJECT_NAME_VARIABLE, project_);
  }

}
