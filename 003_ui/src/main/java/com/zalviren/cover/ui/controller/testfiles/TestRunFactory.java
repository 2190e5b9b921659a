/*
 * Builds inputs for test validation and for test removal from files on disk. createTestRun walks
 * the repository for file names matching either of two patterns and bundles them with the validate
 * configuration, the build's source-to-build path map and a compiled class-name template.
 * createCombiners builds one TestCombiner per given file and skips any file whose combiner cannot
 * be created.
 */
package com.zalviren.cover.ui.controller.testfiles;

import com.zalviren.combiner.core.TestCombiner;
import com.zalviren.cover.buildsystem.internal.model.BuildConfiguration;
import com.zalviren.cover.commons.stream.SetCollectors;
import com.zalviren.cover.validation.TestRunInput;
import com.zalviren.cover.tir2jdt.naming.ClassNameUtils;
import com.zalviren.cover.ui.configuration.ConfigurationForRemove;
import com.zalviren.cover.ui.configuration.ConfigurationForValidate;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import java.util.regex.Pattern;
import java.util.stream.Stream;

import lombok.SneakyThrows;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class TestRunFactory {

  private static final Logger log = LoggerFactory.getLogger(TestRunFactory.class);

  @SneakyThrows
  private static Set<Path> findFiles(Path repositoryRoot, Pattern pattern) {
    try (Stream<Path> walk = Files.walk(repositoryRoot)) {
      return walk.filter(Files::isRegularFile)
          .filter(path -> pattern.matcher(path.getFileName().toString()).matches())
          .collect(SetCollectors.toSet());
    }
  }

  public static TestRunInput createTestRun(
      ConfigurationForValidate configurationForValidate,
      BuildConfiguration buildConfiguration,
      Path repositoryRoot,
      Pattern testFileRegex,
      Pattern baseTestFileRegex) {

    // Matches of both patterns are merged into one set, so a file matching both appears only once.
    Set<Path> testFiles = findFiles(repositoryRoot, testFileRegex);
    testFiles.addAll(findFiles(repositoryRoot, baseTestFileRegex));

    return new TestRunInput(
        configurationForValidate,
        buildConfiguration.getSourceToBuildPathMap(),
        ClassNameUtils.compileTemplate(configurationForValidate.getDiffblueClassNameTemplate()),
        testFiles);
  }

  public static Map<Path, TestCombiner> createCombiners(
          ConfigurationForRemove configurationForRemove,
          BuildConfiguration buildConfiguration,
          Collection<Path> files) {

    // The LinkedHashMap keeps the input file order, and a repeated path replaces its earlier
    // combiner.
    Map<Path, TestCombiner> testCombinerMap = new LinkedHashMap<>();
    for (Path testFile : files) {
      try {
        TestCombiner combiner =
                TestCombiner.create(
                        testFile,
                        configurationForRemove,
                        buildConfiguration.getSourceToBuildPathMap(),
                        ClassNameUtils.compileTemplate(configurationForRemove.getDiffblueClassNameTemplate()));
        testCombinerMap.put(testFile, combiner);
      } catch (Throwable e) {
        log.debug("Unable to create a combiner for the test file: {}", testFile, e);
      }
    }
    return testCombinerMap;
  }
}
