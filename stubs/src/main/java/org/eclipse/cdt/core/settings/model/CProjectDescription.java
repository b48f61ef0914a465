// Stand-in for CDT's project description implementation (org.eclipse.cdt.internal.core.settings.model), written from its callers.
package org.eclipse.cdt.core.settings.model;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import org.eclipse.cdt.core.language.settings.providers.ILanguageSettingsProvider;
import org.eclipse.cdt.core.language.settings.providers.ILanguageSettingsProvidersKeeper;
import org.eclipse.cdt.core.language.settings.providers.LanguageSettingsManager;
import org.eclipse.cdt.core.settings.model.extension.CConfigurationData;
import org.eclipse.cdt.managedbuilder.language.settings.providers.AbstractBuildCommandParser;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.Workspace;
import org.eclipse.core.runtime.CoreException;

/**
 * A CDT project description kept in <project>/.settings/cdt.properties: its configurations (the
 * active one first), each with its contributed environment, language setting entries and
 * language settings providers. Every get reads the file anew; setProjectDescription writes it.
 */
public class CProjectDescription implements ICProjectDescription {
    public static final ICProjectDescriptionManager MANAGER = new Manager();

    /** The languages of the root folder: C and assembly. */
    private static final String[] LANGUAGES = {"org.eclipse.cdt.core.gcc", "org.eclipse.cdt.core.assembly"};
    private static final String SEPARATOR = ";";

    private final IProject project_;
    private final boolean readOnly_;
    private final List<Configuration> configurations_ = new ArrayList<>();

    private CProjectDescription(final IProject project, final boolean readOnly) {
        project_ = project;
        readOnly_ = readOnly;
    }

    private static File file(final IProject project) {
        return project.getLocation().append(".settings").append("cdt.properties").toFile();
    }

    private static CProjectDescription load(final IProject project, final boolean readOnly) throws CoreException {
        if (!file(project).isFile()) {
            return null;
        }
        Properties properties = Workspace.load(file(project));
        CProjectDescription result = new CProjectDescription(project, readOnly);
        for (int i = 0; properties.containsKey("cfg." + i + ".id"); i++) {
            String key = "cfg." + i + ".";
            Configuration cfg = result.new Configuration(properties.getProperty(key + "id"), properties.getProperty(key + "name"));
            for (String name : properties.getProperty(key + "env", "").split(SEPARATOR)) {
                if (!name.isEmpty()) {
                    cfg.environment_.put(name, properties.getProperty(key + "env." + name));
                }
            }
            for (LanguageSetting language : cfg.languages_) {
                String prefix = key + "lang." + language.id_ + ".";
                for (int j = 0; properties.containsKey(prefix + j); j++) {
                    String[] entry = properties.getProperty(prefix + j).split("\\|", 4);
                    language.entries_.add(ACSettingEntry.create(Integer.parseInt(entry[0]), entry[2], entry[3], Integer.parseInt(entry[1])));
                }
            }
            cfg.defaultProviderIds_ = split(properties.getProperty(key + "defaultProviders", ""));
            cfg.providers_.addAll(LanguageSettingsManager.createLanguageSettingsProviders(split(properties.getProperty(key + "providers", ""))));
            for (ILanguageSettingsProvider provider : cfg.providers_) {
                if (provider instanceof AbstractBuildCommandParser) {
                    AbstractBuildCommandParser parser = (AbstractBuildCommandParser) provider;
                    parser.setCompilerPattern(properties.getProperty(key + "provider." + parser.getId() + ".pattern"));
                    parser.setResourceScope(AbstractBuildCommandParser.ResourceScope.valueOf(
                        properties.getProperty(key + "provider." + parser.getId() + ".scope")));
                }
            }
            result.configurations_.add(cfg);
        }
        return result;
    }

    private static String[] split(final String value) {
        return value.isEmpty() ? new String[0] : value.split(SEPARATOR);
    }

    private void save(final IProject project) throws CoreException {
        Properties properties = new Properties();
        for (int i = 0; i < configurations_.size(); i++) {
            String key = "cfg." + i + ".";
            Configuration cfg = configurations_.get(i);
            properties.setProperty(key + "id", cfg.id_);
            properties.setProperty(key + "name", cfg.name_);
            properties.setProperty(key + "env", String.join(SEPARATOR, cfg.environment_.keySet()));
            cfg.environment_.forEach((name, value) -> properties.setProperty(key + "env." + name, value));
            for (LanguageSetting language : cfg.languages_) {
                for (int j = 0; j < language.entries_.size(); j++) {
                    ICLanguageSettingEntry entry = language.entries_.get(j);
                    properties.setProperty(key + "lang." + language.id_ + "." + j,
                        entry.getKind() + "|" + entry.getFlags() + "|" + entry.getName() + "|" + entry.getValue());
                }
            }
            properties.setProperty(key + "defaultProviders", String.join(SEPARATOR, cfg.defaultProviderIds_));
            List<String> ids = new ArrayList<>();
            for (ILanguageSettingsProvider provider : cfg.providers_) {
                ids.add(provider.getId());
                if (provider instanceof AbstractBuildCommandParser) {
                    AbstractBuildCommandParser parser = (AbstractBuildCommandParser) provider;
                    if (parser.getCompilerPattern() != null) {
                        properties.setProperty(key + "provider." + parser.getId() + ".pattern", parser.getCompilerPattern());
                    }
                    properties.setProperty(key + "provider." + parser.getId() + ".scope", parser.getResourceScope().name());
                }
            }
            properties.setProperty(key + "providers", String.join(SEPARATOR, ids));
        }
        Workspace.store(properties, file(project));
    }

    private void checkWritable() {
        if (readOnly_) {
            // This stub throws IllegalStateException, where CDT signals a write to a read-only
            // description with its WriteAccessException.
            throw new IllegalStateException("read-only project description of " + project_.getName());
        }
    }

    @Override
    public IProject getProject() {
        return project_;
    }

    @Override
    public boolean isReadOnly() {
        return readOnly_;
    }

    @Override
    public ICConfigurationDescription[] getConfigurations() {
        return configurations_.toArray(new ICConfigurationDescription[0]);
    }

    @Override
    public ICConfigurationDescription getActiveConfiguration() {
        return configurations_.isEmpty() ? null : configurations_.get(0);
    }

    /**
     * buildSystemId is ignored here and only the id and name of data are kept; CDT builds the new
     * configuration from the given data through that build system.
     */
    @Override
    public ICConfigurationDescription createConfiguration(final String buildSystemId, final CConfigurationData data) throws CoreException {
        checkWritable();
        Configuration result = new Configuration(data.getId(), data.getName());
        configurations_.add(result);
        return result;
    }

    /** A configuration description; it is its own root folder description too. */
    public final class Configuration implements ICConfigurationDescription, ICFolderDescription, ILanguageSettingsProvidersKeeper {
        private final String id_;
        private final String name_;
        private final Map<String, String> environment_ = new LinkedHashMap<>();
        private final List<LanguageSetting> languages_ = new ArrayList<>();
        private final List<ILanguageSettingsProvider> providers_ = new ArrayList<>();
        private String[] defaultProviderIds_ = new String[0];

        private Configuration(final String id, final String name) {
            id_ = id;
            name_ = name;
            // Every configuration in this stub gets the same two languages, whatever its data; in
            // CDT, a folder's language settings come from the configuration's build data.
            for (String language : LANGUAGES) {
                languages_.add(new LanguageSetting(language));
            }
        }

        /** The contributed environment: name to value, in the order added. */
        public Map<String, String> environment() {
            return Collections.unmodifiableMap(environment_);
        }

        public void environment(final String name, final String value) {
            checkWritable();
            environment_.put(name, value);
        }

        @Override
        public String getId() {
            return id_;
        }

        @Override
        public String getName() {
            return name_;
        }

        @Override
        public ICProjectDescription getProjectDescription() {
            return CProjectDescription.this;
        }

        @Override
        public ICFolderDescription getRootFolderDescription() {
            return this;
        }

        @Override
        public ICLanguageSetting[] getLanguageSettings() {
            return languages_.toArray(new ICLanguageSetting[0]);
        }

        @Override
        public void setDefaultLanguageSettingsProvidersIds(final String[] ids) {
            checkWritable();
            defaultProviderIds_ = ids.clone();
        }

        @Override
        public String[] getDefaultLanguageSettingsProvidersIds() {
            return defaultProviderIds_.clone();
        }

        @Override
        public void setLanguageSettingProviders(final List<? extends ILanguageSettingsProvider> providers) {
            checkWritable();
            providers_.clear();
            providers_.addAll(providers);
        }

        @Override
        public List<ILanguageSettingsProvider> getLanguageSettingProviders() {
            return new ArrayList<>(providers_);
        }

        @Override
        public String toString() {
            return name_ + " [" + id_ + "]";
        }
    }

    private final class LanguageSetting implements ICLanguageSetting {
        private final String id_;
        private final List<ICLanguageSettingEntry> entries_ = new ArrayList<>();

        private LanguageSetting(final String id) {
            id_ = id;
        }

        @Override
        public String getLanguageId() {
            return id_;
        }

        @Override
        public List<ICLanguageSettingEntry> getSettingEntriesList(final int kind) {
            List<ICLanguageSettingEntry> result = new ArrayList<>();
            for (ICLanguageSettingEntry entry : entries_) {
                if (entry.getKind() == kind) {
                    result.add(entry);
                }
            }
            return result;
        }

        /** Replaces the entries of the kind, keeping the others. */
        @Override
        public void setSettingEntries(final int kind, final List<ICLanguageSettingEntry> entries) {
            checkWritable();
            entries_.removeIf(entry -> entry.getKind() == kind);
            entries_.addAll(entries);
        }
    }

    private static final class Manager implements ICProjectDescriptionManager {
        @Override
        public ICProjectDescription createProjectDescription(final IProject project, final boolean loadIfExists) throws CoreException {
            CProjectDescription result = loadIfExists ? load(project, false) : null;
            return result != null ? result : new CProjectDescription(project, false);
        }

        @Override
        public ICProjectDescription getProjectDescription(final IProject project) {
            return getProjectDescription(project, true);
        }

        @Override
        public ICProjectDescription getProjectDescription(final IProject project, final boolean write) {
            try {
                return load(project, !write);
            }
            catch (CoreException e) {
                return null;
            }
        }

        /**
         * This only writes the properties file; CDT also applies the description to the project
         * and notifies its description listeners.
         */
        @Override
        public void setProjectDescription(final IProject project, final ICProjectDescription description) throws CoreException {
            ((CProjectDescription) description).save(project);
        }
    }
}
