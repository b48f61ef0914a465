// Stand-in for Eclipse debug's launch manager (org.eclipse.debug.internal.core.LaunchManager), written from its callers.
package org.eclipse.debug.core;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.CopyOnWriteArrayList;

import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.Platform;
import org.eclipse.core.runtime.Status;

/**
 * Launch configuration types from plugin.xml, and the launch configurations kept one per file in
 * <workspace>/.metadata/.plugins/org.eclipse.debug.core/.launches/NAME.launch (java.util.Properties
 * XML: ".type", ".resources" = mapped project names one per line, and each attribute as
 * "String:", "int:" or "boolean:" followed by its value).
 */
class LaunchManager implements ILaunchManager {
    private static final String TYPE = ".type";
    private static final String RESOURCES = ".resources";

    private Map<String, LaunchConfigurationType> types_;
    private List<LaunchConfiguration> configurations_;
    private File loaded_;
    private final List<ILaunch> launches_ = new CopyOnWriteArrayList<>();

    private static File directory() {
        String workspace = System.getProperty("osgi.instance.area", System.getProperty("user.dir"));
        return new File(workspace, ".metadata/.plugins/org.eclipse.debug.core/.launches");
    }

    private static File file(String name) {
        return new File(directory(), name + ".launch");
    }

    private synchronized Map<String, LaunchConfigurationType> types() {
        if (types_ == null) {
            types_ = new LinkedHashMap<>();
            for (IConfigurationElement element : Platform.getExtensionRegistry()
                    .getConfigurationElementsFor("org.eclipse.debug.core.launchConfigurationTypes")) {
                types_.put(element.getAttribute("id"), new LaunchConfigurationType(element));
            }
            for (IConfigurationElement element : Platform.getExtensionRegistry()
                    .getConfigurationElementsFor("org.eclipse.debug.core.launchDelegates")) {
                LaunchConfigurationType type = types_.get(element.getAttribute("type"));
                if (type != null) {
                    type.addDelegate(element);
                }
            }
        }
        return types_;
    }

    /**
     * The configurations of the current workspace, read again when the workspace changed.
     */
    private synchronized List<LaunchConfiguration> configurations() throws CoreException {
        if (configurations_ == null || !directory().equals(loaded_)) {
            configurations_ = new ArrayList<>();
            loaded_ = directory();
            File[] files = directory().listFiles((dir, name) -> name.endsWith(".launch"));
            for (File file : files == null ? new File[0] : files) {
                Properties properties = new Properties();
                try (InputStream in = new FileInputStream(file)) {
                    properties.loadFromXML(in);
                } catch (IOException e) {
                    throw new CoreException(Status.error("cannot read " + file, e));
                }
                LaunchConfigurationType type = types().get(properties.getProperty(TYPE));
                if (type != null) {
                    configurations_.add(read(file.getName().replaceFirst("\\.launch$", ""), type, properties));
                }
            }
        }
        return configurations_;
    }

    private static LaunchConfiguration read(String name, LaunchConfigurationType type, Properties properties) {
        LaunchConfiguration result = new LaunchConfiguration(name, type);
        for (String key : properties.stringPropertyNames()) {
            String value = properties.getProperty(key);
            if (key.equals(RESOURCES)) {
                result.resources_ = Arrays.stream(value.split("\n")).filter(n -> !n.isEmpty())
                        .map(n -> ResourcesPlugin.getWorkspace().getRoot().getProject(n)).toArray(IResource[]::new);
            } else if (!key.equals(TYPE)) {
                String text = value.substring(value.indexOf(':') + 1);
                result.attributes_.put(key, value.startsWith("int:") ? (Object)Integer.valueOf(text)
                        : value.startsWith("boolean:") ? (Object)Boolean.valueOf(text) : text);
            }
        }
        return result;
    }

    private static void write(LaunchConfiguration configuration) throws CoreException {
        Properties properties = new Properties();
        properties.setProperty(TYPE, configuration.type_.getIdentifier());
        if (configuration.resources_ != null) {
            StringBuilder names = new StringBuilder();
            for (IResource resource : configuration.resources_) {
                names.append(resource.getProject().getName()).append('\n');
            }
            properties.setProperty(RESOURCES, names.toString());
        }
        for (Map.Entry<String, Object> entry : configuration.attributes_.entrySet()) {
            Object value = entry.getValue();
            String kind = value instanceof Integer ? "int" : value instanceof Boolean ? "boolean" : "String";
            properties.setProperty(entry.getKey(), kind + ":" + value);
        }
        directory().mkdirs();
        try (OutputStream out = new FileOutputStream(file(configuration.name_))) {
            properties.storeToXML(out, null);
        } catch (IOException e) {
            throw new CoreException(Status.error("cannot write launch configuration " + configuration.name_, e));
        }
    }

    /**
     * Stores the working copy into its original (a new configuration when there is none) and on
     * disk; a renamed configuration's old file is removed.
     */
    synchronized LaunchConfiguration save(LaunchConfiguration original, LaunchConfigurationWorkingCopy copy)
            throws CoreException {
        LaunchConfiguration result = original;
        if (result == null) {
            result = new LaunchConfiguration(copy.name_, copy.type_);
            configurations().add(result);
        } else if (!result.name_.equals(copy.name_)) {
            file(result.name_).delete();
        }
        result.set(copy);
        write(result);
        return result;
    }

    @Override
    public ILaunchConfigurationType getLaunchConfigurationType(String id) {
        return types().get(id);
    }

    @Override
    public synchronized ILaunchConfiguration[] getLaunchConfigurations() throws CoreException {
        return configurations().toArray(new ILaunchConfiguration[0]);
    }

    /**
     * The prefix when no configuration has that name, else "prefix (N)" with the first free N.
     */
    @Override
    public synchronized String generateLaunchConfigurationName(String namePrefix) {
        List<String> names = new ArrayList<>();
        try {
            configurations().forEach(c -> names.add(c.name_));
        } catch (CoreException e) {
            e.printStackTrace();
        }
        String result = namePrefix;
        for (int i = 1; names.contains(result); i++) {
            result = namePrefix + " (" + i + ")";
        }
        return result;
    }

    @Override
    public void addLaunch(ILaunch launch) {
        // A launch added twice is listed twice in this stub, whereas Eclipse's launch manager
        // keeps a single entry and notifies its launch listeners.
        launches_.add(launch);
    }

    @Override
    public ILaunch[] getLaunches() {
        return launches_.toArray(new ILaunch[0]);
    }
}
