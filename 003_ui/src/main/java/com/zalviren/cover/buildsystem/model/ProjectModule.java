package com.zalviren.cover.buildsystem.model;

import com.zalviren.cover.commons.dependency.BuildSystem;

import java.io.File;
import java.io.IOException;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Optional;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.annotation.Nullable;

/**
 * A module of a Maven or Gradle project: its directory, its name and its parent's name (null for the
 * root module), laid out as its build tool lays modules out by default.
 */
public class ProjectModule {

    private final File location;
    private final String name;
    @Nullable
    private final String parentModuleName;
    private final BuildSystem buildTool;

    public ProjectModule(File location, String name, @Nullable String parentModuleName, BuildSystem buildTool) {
        this.location = location;
        this.name = name;
        this.parentModuleName = parentModuleName;
        this.buildTool = buildTool;
    }

    public File getLocation() {
        return location;
    }

    public String getName() {
        return name;
    }

    @Nullable
    public String getParentModuleName() {
        return parentModuleName;
    }

    /**
     * @return the module's name, after its parent's when it has one ("parent/child")
     */
    public String getFullModuleName() {
        return parentModuleName == null ? name : parentModuleName + "/" + name;
    }

    public BuildSystem getBuildTool() {
        return buildTool;
    }

    public File getBuildDirectory() {
        return new File(location, buildTool.isMaven() ? "target" : "build");
    }

    public File getProductionClasses() {
        return buildTool.isMaven() ? new File(getBuildDirectory(), "classes")
                : new File(getBuildDirectory(), "classes/java/main");
    }

    public File getTestClasses() {
        return buildTool.isMaven() ? new File(getBuildDirectory(), "test-classes")
                : new File(getBuildDirectory(), "classes/java/test");
    }

    public File getSourceDirectory() {
        return new File(location, "src/main/java");
    }

    public File getTestSourceDirectory() {
        return new File(location, "src/test/java");
    }

    /**
     * @return the text of the module's build files (Maven's, then Gradle's), empty when there are none
     */
    public String getBuildFileText() {
        Path directory = location.toPath();
        return read(directory.resolve("pom.xml"))
                + GRADLE_FILES.stream().map(f -> read(directory.resolve(f))).reduce("", String::concat);
    }

    /**
     * The module in a directory, as the build file there names it.
     */
    public static ProjectModule of(File directory) {
        BuildSystem tool = buildTool(directory.toPath(), Optional.empty()).orElse(BuildSystem.MAVEN);
        return new ProjectModule(directory, moduleName(directory.toPath(), tool), null, tool);
    }

    /**
     * @param preferred the tool asked for ("maven" or "gradle") when the directory has both builds
     * @return the build tool of the directory's build file, if it has one
     */
    public static Optional<BuildSystem> buildTool(Path directory, Optional<String> preferred) {
        boolean maven = Files.isRegularFile(directory.resolve("pom.xml"));
        boolean gradle = GRADLE_FILES.stream().anyMatch(f -> Files.isRegularFile(directory.resolve(f)));
        if (maven && gradle) {
            return Optional.of(preferred.filter("gradle"::equals).isPresent() ? BuildSystem.GRADLE : BuildSystem.MAVEN);
        }
        return maven ? Optional.of(BuildSystem.MAVEN) : gradle ? Optional.of(BuildSystem.GRADLE) : Optional.empty();
    }

    /**
     * @return the highest directory above (or at) the given one whose build the tool runs, that is
     *         the root of a multi-module build
     */
    public static Path root(Path directory, BuildSystem tool) {
        Path root = directory.toAbsolutePath().normalize();
        for (Path parent = root.getParent(); parent != null; parent = parent.getParent()) {
            Path relative = parent.relativize(root);
            if (!modulePaths(parent, tool).contains(relative.toString().replace(File.separatorChar, '/'))) {
                break;
            }
            root = parent;
        }
        return root;
    }

    /**
     * @return the root module, then each module's children, in the order the build files list them
     */
    public static List<ProjectModule> modules(Path root, BuildSystem tool) {
        List<ProjectModule> modules = new ArrayList<>();
        collect(root, null, tool, modules);
        return modules;
    }

    private static void collect(Path directory, String parentName, BuildSystem tool, List<ProjectModule> modules) {
        ProjectModule module = new ProjectModule(directory.toFile(), moduleName(directory, tool), parentName, tool);
        modules.add(module);
        for (String child : modulePaths(directory, tool)) {
            Path childDirectory = directory.resolve(child).normalize();
            if (Files.isDirectory(childDirectory)) {
                collect(childDirectory, module.getFullModuleName(), tool, modules);
            }
        }
    }

    /**
     * @return the source encoding the Maven build declares, else the platform's
     */
    public static Charset sourceEncoding(Path directory) {
        return find(read(directory.resolve("pom.xml")), "<project\\.build\\.sourceEncoding>\\s*([^<\\s]+)")
                .filter(Charset::isSupported)
                .map(Charset::forName)
                .orElse(Charset.defaultCharset());
    }

    /**
     * @return the Java release the build file compiles for, if it names one
     */
    public static Optional<Integer> release(Path directory) {
        String text = of(directory.toFile()).getBuildFileText();
        return find(text, "<maven\\.compiler\\.(?:release|source)>\\s*(?:1\\.)?(\\d+)")
                .or(() -> find(text, "<release>\\s*(\\d+)"))
                .or(() -> find(text, "(?:JavaLanguageVersion\\.of\\(|sourceCompatibility\\s*=\\s*['\"]?(?:JavaVersion\\.VERSION_)?(?:1[._])?)(\\d+)"))
                .map(Integer::valueOf);
    }

    private static final List<String> GRADLE_FILES =
            List.of("build.gradle", "build.gradle.kts", "settings.gradle", "settings.gradle.kts");

    private static String moduleName(Path directory, BuildSystem tool) {
        if (tool.isMaven()) {
            // The module's own artifactId, not its parent's.
            String pom = read(directory.resolve("pom.xml")).replaceAll("(?s)<parent>.*?</parent>", "");
            Optional<String> artifactId = find(pom, "<artifactId>\\s*([^<\\s]+)");
            if (artifactId.isPresent()) {
                return artifactId.get();
            }
        }
        return directory.toAbsolutePath().normalize().getFileName().toString();
    }

    /**
     * @return the paths of the modules the directory's build lists, relative to it with '/'
     */
    private static List<String> modulePaths(Path directory, BuildSystem tool) {
        List<String> paths = new ArrayList<>();
        if (tool.isMaven()) {
            Matcher matcher = Pattern.compile("<module>\\s*([^<]+?)\\s*</module>")
                    .matcher(read(directory.resolve("pom.xml")));
            while (matcher.find()) {
                paths.add(matcher.group(1));
            }
        } else {
            String settings = read(directory.resolve("settings.gradle")) + read(directory.resolve("settings.gradle.kts"));
            Matcher include = Pattern.compile("include\\s*\\(?([^\\n)]*)").matcher(settings);
            while (include.find()) {
                Matcher name = Pattern.compile("['\"]:?([^'\"]+)['\"]").matcher(include.group(1));
                while (name.find()) {
                    paths.add(name.group(1).replace(':', '/'));
                }
            }
        }
        return paths;
    }

    private static Optional<String> find(String text, String regex) {
        Matcher matcher = Pattern.compile(regex).matcher(text);
        return matcher.find() ? Optional.of(matcher.group(1)) : Optional.empty();
    }

    private static String read(Path file) {
        try {
            return Files.isRegularFile(file) ? new String(Files.readAllBytes(file), StandardCharsets.UTF_8) : "";
        } catch (IOException e) {
            return "";
        }
    }

    @Override
    public String toString() {
        return getFullModuleName();
    }
}
