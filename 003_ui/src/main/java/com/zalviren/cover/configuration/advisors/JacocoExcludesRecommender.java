/*
 * Warns when JaCoCo would measure classes compiled from generated sources in the working-directory
 * module. It reads the exclude globs from that module's build file and walks the build directory's
 * generated-sources tree. It turns each .java file into a slash-separated path from its package
 * declaration and keeps the files whose .class path no glob matches. The kept classes, and a glob
 * for each, go into one recommendation on the JaCoCo plugin version fact.
 */
package com.zalviren.cover.configuration.advisors;

import com.zalviren.cover.buildsystem.internal.model.BuildConfiguration;
import com.zalviren.cover.buildsystem.model.ProjectModule;
import com.zalviren.cover.commons.configuration.CommonsFacts;
import com.zalviren.cover.commons.reflect.ClassName;
import com.zalviren.cover.commons.settings.ConfigurationContext;
import com.zalviren.cover.configuration.ConfigurationFacts;
import com.zalviren.cover.configuration.recommender.OptionsRecommender;
import com.zalviren.cover.message.environment.CoverageMeasuredForGeneratedCodeMessage;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.FileSystems;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.PathMatcher;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Optional;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;
import java.util.stream.Stream;

/**
 * Checks that the module's JaCoCo plugin leaves out the classes compiled from generated sources (the
 * build directory's {@code generated-sources}): it warns of those it measures, with the patterns to exclude.
 */
public class JacocoExcludesRecommender extends OptionsRecommender {

    /**
     * Captures the text of each exclude element without the whitespace around it; an element with
     * whitespace inside its value gives no match.
     */
    private static final Pattern EXCLUDE = Pattern.compile("<exclude>\\s*([^<\\s]+)\\s*</exclude>");
    /**
     * MULTILINE lets ^ match at any line start, so the first line that begins with a package
     * declaration gives the package.
     */
    private static final Pattern PACKAGE = Pattern.compile("^\\s*package\\s+([\\w.]+)\\s*;", Pattern.MULTILINE);

    public JacocoExcludesRecommender() {
        super(builder().requires(CommonsFacts.DETECTED_JACOCO_PLUGIN_VERSION).consumes(ConfigurationFacts.BUILD_CONFIGURATION));
    }

    @Override
    protected void evaluate(ConfigurationContext configurationContext, Object sink) {
        Optional<BuildConfiguration> build = ConfigurationFacts.BUILD_CONFIGURATION.getDefault(configurationContext);
        if (!CommonsFacts.DETECTED_JACOCO_PLUGIN_VERSION.getDefault(configurationContext).isPresent() || !build.isPresent()) {
            return;
        }
        ProjectModule module = build.get().getWorkingDirectoryProjectModule();
        Path generated = module.getBuildDirectory().toPath().resolve("generated-sources");
        List<PathMatcher> excludes = new ArrayList<>();
        Matcher exclude = EXCLUDE.matcher(module.getBuildFileText());
        while (exclude.find()) {
            excludes.add(FileSystems.getDefault().getPathMatcher("glob:" + exclude.group(1)));
        }
        Set<ClassName> classes = new LinkedHashSet<>();
        Set<String> globs = new LinkedHashSet<>();
        // A missing generated-sources directory gives an empty stream, so no classes are found and
        // no warning is given.
        try (Stream<Path> files = Files.isDirectory(generated) ? Files.walk(generated) : Stream.empty()) {
            // Sorting the paths fixes the order of the reported classes and globs, and the linked
            // sets keep that order.
            for (Path source : files.filter(file -> file.toString().endsWith(".java")).sorted().collect(Collectors.toList())) {
                Matcher packageName = PACKAGE.matcher(new String(Files.readAllBytes(source), StandardCharsets.UTF_8));
                String pkg = packageName.find() ? packageName.group(1) : "";
                String name = source.getFileName().toString().replaceFirst("\\.java$", "");
                // For package a.b and file Foo.java the path is a/b/Foo; it is matched as
                // a/b/Foo.class and suggested as a/b/Foo*, which also covers nested classes such
                // as Foo$Inner.class.
                String path = (pkg.isEmpty() ? "" : pkg.replace('.', '/') + "/") + name;
                if (excludes.stream().noneMatch(matcher -> matcher.matches(Paths.get(path + ".class")))) {
                    classes.add(ClassName.of(pkg, name));
                    globs.add(path + "*");
                }
            }
        } catch (IOException e) {
            // Sources that cannot be read leave the check undecided.
            return;
        }
        if (!classes.isEmpty()) {
            ((RecommendationSink) sink).recommend(CommonsFacts.DETECTED_JACOCO_PLUGIN_VERSION, "JaCoCo plugin",
                    new CoverageMeasuredForGeneratedCodeMessage(build.get().getBuildTool(), module.getName(), classes, globs));
        }
    }
}
