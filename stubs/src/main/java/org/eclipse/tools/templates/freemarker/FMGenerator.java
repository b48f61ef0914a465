// Stand-in for org.eclipse.tools.templates.freemarker.FMGenerator (Eclipse tools templates), written from its callers.
package org.eclipse.tools.templates.freemarker;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.StringWriter;
import java.io.Writer;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;

import javax.xml.parsers.DocumentBuilderFactory;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.resources.Workspace;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.Path;
import org.eclipse.tools.templates.core.IGenerator;
import org.osgi.framework.Bundle;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

import freemarker.template.Configuration;
import freemarker.template.Template;
import freemarker.template.TemplateException;

/**
 * Renders the templates a manifest lists, with FreeMarker, into workspace files. The manifest
 * (a path in the source bundle) reads:
 *
 * <pre>
 * &lt;templates&gt;
 *     &lt;file src="Makefile.ftl" dest="/${ProjName}/Makefile"/&gt;
 *     &lt;file src="main.c.ftl" dest="/${ProjName}/main.c"/&gt;
 * &lt;/templates&gt;
 * </pre>
 *
 * src is relative to the manifest's folder in the bundle; dest, itself a template on the same
 * model, is a workspace path (/project/...).
 */
public abstract class FMGenerator implements IGenerator {
    private final String manifestPath_;

    protected FMGenerator(final String manifestPath) {
        manifestPath_ = manifestPath;
    }

    protected abstract Bundle getSourceBundle();

    /** Fills the model the templates are rendered with; empty here. */
    protected void populateModel(final Map<String, Object> model) {
    }

    @Override
    public void generate(final IProgressMonitor monitor) throws CoreException {
        Map<String, Object> model = new HashMap<>();
        populateModel(model);
        Configuration freemarker = new Configuration(Configuration.VERSION_2_3_32);
        IPath manifest = new Path(manifestPath_);
        try {
            NodeList files;
            try (InputStream in = entry(manifest).openStream()) {
                files = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(in).getElementsByTagName("file");
            }
            for (int i = 0; i < files.getLength(); i++) {
                Element file = (Element) files.item(i);
                String source = file.getAttribute("src");
                IFile destination = ResourcesPlugin.getWorkspace().getRoot().getFile(
                    new Path(render(new Template("dest", file.getAttribute("dest"), freemarker), model)));
                String content;
                try (Reader reader = new InputStreamReader(
                         entry(manifest.removeLastSegments(1).append(source)).openStream(), StandardCharsets.UTF_8)) {
                    content = render(new Template(source, reader, freemarker), model);
                }
                File target = destination.getLocation().toFile();
                target.getParentFile().mkdirs();
                Files.writeString(target.toPath(), content, StandardCharsets.UTF_8);
            }
        }
        catch (CoreException e) {
            throw e;
        }
        catch (Exception e) {
            throw Workspace.error("cannot generate from " + manifestPath_, e);
        }
    }

    private URL entry(final IPath path) throws CoreException {
        URL result = getSourceBundle().getEntry(path.toString());
        if (result == null) {
            throw Workspace.error("no " + path + " in " + getSourceBundle().getSymbolicName(), null);
        }
        return result;
    }

    private static String render(final Template template, final Map<String, Object> model) throws IOException, TemplateException {
        Writer out = new StringWriter();
        template.process(model, out);
        return out.toString();
    }
}
