package com.zalviren.combiner.core;

import com.zalviren.combiner.merge.LanguageLevels;
import com.zalviren.combiner.merge.MergeSession;
import com.zalviren.combiner.merge.SymbolContext;
import com.zalviren.combiner.merge.TestFileReader;
import com.zalviren.cover.commons.classloading.Classpath;
import com.zalviren.cover.commons.configuration.ConfigurationForCombiner;
import com.zalviren.cover.logging.LogLevelManager;
import com.zalviren.shaded.com.github.javaparser.ParserConfiguration;
import com.zalviren.shaded.com.github.javaparser.resolution.TypeSolver;
import com.zalviren.shaded.com.github.javaparser.symbolsolver.JavaSymbolSolver;
import com.zalviren.shaded.com.github.javaparser.symbolsolver.resolution.typesolvers.ClassLoaderTypeSolver;
import com.zalviren.shaded.com.github.javaparser.symbolsolver.resolution.typesolvers.CombinedTypeSolver;
import com.zalviren.shaded.com.github.javaparser.symbolsolver.resolution.typesolvers.JavaParserTypeSolver;
import com.zalviren.shaded.com.github.javaparser.symbolsolver.resolution.typesolvers.ReflectionTypeSolver;

import java.net.URL;
import java.net.URLClassLoader;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import lombok.SneakyThrows;

import org.slf4j.Logger;

/**
 * Combines generated test classes with an existing test file.
 */
public final class TestCombiner {
    private static final Logger log = LogLevelManager.getLogger(TestCombiner.class);

    private final MergeSession session;

    private TestCombiner(MergeSession session) {
        this.session = session;
    }

    /**
     * Binds a combiner to an existing test file.
     * @param testFile the test file generated tests are merged into
     * @param options the configuration in effect
     * @param sourceToBuildPathMap the project's source directories and the directories they are
     *     compiled to
     * @param compiledClassNameTemplate the class-name template as a pattern of test class names
     *     whose first group is the name of the class under test
     * @return the combiner
     */
    public static TestCombiner create(Path testFile, ConfigurationForCombiner options,
        Map<Path, Path> sourceToBuildPathMap, Pattern compiledClassNameTemplate) {
        SymbolContext context = new SymbolContext(typeSolver(options, sourceToBuildPathMap));
        TestFileReader reader = TestFileReader.parse(context, testFile, false);
        Matcher testClass = compiledClassNameTemplate.matcher(
            testFile.getFileName().toString().replaceFirst("\\.java$", ""));
        String sourceName = testClass.matches() && testClass.groupCount() > 0 ? testClass.group(1) : null;
        return new TestCombiner(new MergeSession(reader, options, context, sourceName,
            (item, warning) -> log.warn("{}: {} ({})", testFile, warning, item)));
    }

    /**
     * Merges a generated test class into the test file.
     * @param generatedTestClass the source of the generated test class
     * @return the source of the merged test file
     */
    public String merge(String generatedTestClass) {
        return session.merge(generatedTestClass);
    }

    /**
     * A type solver over the JDK, the source directories, and the build directories with the
     * configured class path.
     */
    @SneakyThrows
    private static TypeSolver typeSolver(ConfigurationForCombiner options, Map<Path, Path> sourceToBuildPathMap) {
        CombinedTypeSolver solver = new CombinedTypeSolver(new ReflectionTypeSolver());
        ParserConfiguration parsing = new ParserConfiguration().setLanguageLevel(LanguageLevels.DEFAULT)
            .setCharacterEncoding(options.getSourceFileEncoding())
            .setSymbolResolver(new JavaSymbolSolver(solver));
        for (Path sourceDirectory : sourceToBuildPathMap.keySet()) {
            if (Files.isDirectory(sourceDirectory)) {
                solver.add(new JavaParserTypeSolver(sourceDirectory, parsing));
            }
        }
        List<Path> classes = new ArrayList<>(sourceToBuildPathMap.values());
        Optional.ofNullable(options.getClasspath()).map(Classpath::getEntries).ifPresent(classes::addAll);
        List<URL> urls = new ArrayList<>();
        for (Path entry : classes) {
            urls.add(entry.toUri().toURL());
        }
        solver.add(new ClassLoaderTypeSolver(new URLClassLoader(urls.toArray(new URL[0]), null)));
        return solver;
    }
}
