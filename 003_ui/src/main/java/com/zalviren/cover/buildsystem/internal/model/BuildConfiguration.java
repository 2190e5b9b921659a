package com.zalviren.cover.buildsystem.internal.model;

import com.zalviren.cover.buildsystem.internal.context.ProjectContext;
import com.zalviren.cover.buildsystem.model.ProjectModule;
import com.zalviren.cover.commons.classloading.Classpath;
import com.zalviren.cover.commons.dependency.BuildSystem;
import com.zalviren.cover.commons.process.ProcessRunner;
import com.zalviren.cover.ui.Environment;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

/**
 * The build of one module: its build tool, its source and build directories, and how to build it.
 */
public class BuildConfiguration implements ProjectContext {

    private final ProjectModule module;
    private final Path rootDirectory;
    private final List<ProjectModule> modules;
    private final Map<String, String> systemProperties;

    /**
     * @param module the module built
     * @param rootDirectory the directory the build tool is run from (the project's root)
     * @param modules every module of the project, the root first
     * @param systemProperties the properties handed to the build tool
     */
    public BuildConfiguration(ProjectModule module, Path rootDirectory, List<ProjectModule> modules,
                              Map<String, String> systemProperties) {
        this.module = module;
        this.rootDirectory = rootDirectory;
        this.modules = modules;
        this.systemProperties = systemProperties;
    }

    /**
     * @return every module of the project, the root first, then each module's children in the order
     *         its build declares them
     */
    public List<ProjectModule> getModules() {
        return Collections.unmodifiableList(modules);
    }

    @Override
    public BuildSystem getBuildTool() {
        return module.getBuildTool();
    }

    @Override
    public ProjectModule getWorkingDirectoryProjectModule() {
        return module;
    }

    public Path getRootDirectory() {
        return rootDirectory;
    }

    /**
     * @return the module's source directory mapped to the directory its classes are compiled into
     */
    public Map<Path, Path> getSourceToBuildPathMap() {
        return Collections.singletonMap(module.getSourceDirectory().toPath(), module.getProductionClasses().toPath());
    }

    public Map<Path, Path> getTestSourceToBuildPathMap() {
        return Collections.singletonMap(module.getTestSourceDirectory().toPath(), module.getTestClasses().toPath());
    }

    /**
     * Compiles the module's classes and tests with its build tool (its wrapper when the project has
     * one).
     *
     * @param directory the directory the build tool is run from: the project's root, or its place in
     *     a worktree
     * @throws IOException when the build cannot be started or fails
     */
    public void build(Path directory) throws IOException {
        List<String> command = new ArrayList<>();
        boolean maven = getBuildTool().isMaven();
        Path wrapper = directory.resolve(maven ? "mvnw" : "gradlew");
        command.add(Files.isExecutable(wrapper) ? wrapper.toAbsolutePath().toString() : maven ? "mvn" : "gradle");
        if (maven) {
            command.add("--batch-mode");
            command.add("--quiet");
            if (module.getParentModuleName() != null) {
                command.add("--projects=:" + module.getName());
            }
            command.add("test-compile");
        } else {
            command.add("--console=plain");
            command.add(module.getParentModuleName() != null ? ":" + module.getName() + ":testClasses" : "testClasses");
        }
        systemProperties.forEach((key, value) -> command.add("-D" + key + "=" + value));
        try {
            int exit = ProcessRunner.run(command, directory, 0, Environment.variables()).getExitCode();
            if (exit != 0) {
                throw new IOException("'" + String.join(" ", command) + "' exited with " + exit);
            }
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            throw new IOException("Interrupted while building " + module, e);
        }
    }

    /**
     * @return the class path of the module's compiled classes and tests
     */
    public Classpath toClasspath() {
        return new Classpath(getClasspathEntries().stream().map(File::toPath).collect(Collectors.toList()));
    }

    /**
     * @return the module's compiled classes and tests, the class path entries the build made
     */
    public List<File> getClasspathEntries() {
        List<File> entries = new ArrayList<>();
        entries.add(module.getProductionClasses());
        entries.add(module.getTestClasses());
        return entries;
    }
}
