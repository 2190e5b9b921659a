/*
 * Splits the selected class path on the platform path separator, walks each entry that is a
 * directory, and counts the .class files whose dotted names the filter accepts; the total becomes
 * the detected class count. Jar entries and missing paths are skipped, and an unset class path
 * resets the count.
 */
package com.zalviren.cover.configuration.rules;

import com.zalviren.cover.commons.configuration.CommonsFacts;
import com.zalviren.cover.commons.reflect.ReflectionFilter;
import com.zalviren.cover.commons.settings.ConfigurationContext;
import com.zalviren.cover.configuration.recommender.OptionsRecommender;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Optional;
import java.util.stream.Stream;

/**
 * Counts the compiled classes on the selected class path that the filter accepts.
 */
public class ClassPathRecommender extends OptionsRecommender {

    private final ReflectionFilter filter;

    public ClassPathRecommender(ReflectionFilter filter) {
        super(builder().consumes(CommonsFacts.SELECTED_CLASSPATH).produces(CommonsFacts.DETECTED_CLASS_COUNT));
        this.filter = filter;
    }

    @Override
    protected void evaluate(ConfigurationContext configurationContext, Object sink) {
        Optional<String> classpath = CommonsFacts.SELECTED_CLASSPATH.getDefault(configurationContext);
        if (!classpath.isPresent()) {
            CommonsFacts.DETECTED_CLASS_COUNT.reset(configurationContext);
            return;
        }
        int count = 0;
        for (String entry : classpath.get().split(File.pathSeparator)) {
            Path root = Paths.get(entry);
            if (!Files.isDirectory(root)) {
                continue;
            }
            try (Stream<Path> files = Files.walk(root)) {
                // A file at root/com/x/A.class reaches the filter as the name "com.x.A" together
                // with its path; nested classes keep their $ part, as in "com.x.A$B".
                count += (int) files.filter(f -> f.toString().endsWith(".class"))
                        .filter(f -> filter.accepts(root.relativize(f).toString()
                                .replace(File.separatorChar, '.').replaceAll("\\.class$", ""), f))
                        .count();
            } catch (IOException e) {
                // An I/O error while walking any entry is stored as the fact's error in place of a
                // partial count, and the method stops at once.
                CommonsFacts.DETECTED_CLASS_COUNT.setError(configurationContext, e);
                return;
            }
        }
        CommonsFacts.DETECTED_CLASS_COUNT.set(configurationContext, count);
    }
}
