package com.zalviren.combiner.merge;

import com.zalviren.combiner.location.LocationKind;
import com.zalviren.combiner.merge.filter.SourceCleaner;
import com.zalviren.combiner.merge.resolution.ImportTransform;
import com.zalviren.cover.commons.configuration.ConfigurationForCombiner;
import com.zalviren.cover.commons.configuration.Feature;
import com.zalviren.cover.commons.framework.JerseyFramework;
import com.zalviren.cover.commons.reflect.MethodGroup;
import com.zalviren.shaded.com.github.javaparser.ast.CompilationUnit;
import com.zalviren.shaded.com.github.javaparser.ast.Node;
import com.zalviren.shaded.com.github.javaparser.ast.NodeList;
import com.zalviren.shaded.com.github.javaparser.ast.body.ClassOrInterfaceDeclaration;
import com.zalviren.shaded.com.github.javaparser.ast.body.TypeDeclaration;
import com.zalviren.shaded.com.github.javaparser.printer.configuration.DefaultConfigurationOption;
import com.zalviren.shaded.com.github.javaparser.printer.configuration.DefaultPrinterConfiguration;
import com.zalviren.shaded.com.github.javaparser.printer.configuration.Indentation;
import com.zalviren.shaded.com.github.javaparser.printer.configuration.PrinterConfiguration;
import com.zalviren.shaded.com.github.javaparser.resolution.TypeSolver;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Optional;
import java.util.function.BiConsumer;
import java.util.function.Supplier;

import org.jetbrains.annotations.VisibleForTesting;

/**
 * A Test Merger which merges test items into an existing compilation unit.
 * <p>
 * On construction every step scans a copy of the unit and may replace it.
 * Located items are then passed through the steps one by one.
 * <p>
 * To generate the output the merge stages transform a copy of the unit, which
 * is printed and then run through the output filters.
 */
class TestMerger {

    private final List<UnitStep> steps;
    private final List<MergeStage> stages;
    private final List<StringFilter> stringFilters;
    private final List<OutputFilter> outputFilters;
    private final TypeRegistry registry;

    private CompilationUnit unit;
    private CompilationUnit printedUnit;
    private String sourceName;

    /**
     * Runs the scan and finish of each step over a copy of the given unit.
     */
    @VisibleForTesting
    private TestMerger(CompilationUnit unit, TypeRegistry registry,
        List<UnitStep> steps, final List<MergeStage> stages,
        List<StringFilter> stringFilters, List<OutputFilter> outputFilters) {
        this.registry = registry;
        this.steps = steps;
        this.stages = stages;
        this.stringFilters = stringFilters;
        this.outputFilters = outputFilters;
        // Steps work on a clone, so the caller's unit is never changed. Each finish may return a
        // different unit, and the next step scans that result.
        CompilationUnit cachedUnit = unit.clone();
        for (UnitStep step : this.steps) {
            step.scan(cachedUnit);
            cachedUnit = step.finish(cachedUnit);
        }
        this.unit = cachedUnit;
    }

    /**
     * Create a Test Merger for options and a given compilation unit
     * @param unit The compilation unit containing test methods and the Cut
     * @param options The configuration in effect
     * @param typeSolver The type solver
     * @param testMethodSupplier Supplies the method group of the test
     * @param warningRecorder Consumer handed to the warning stage
     */
    static TestMerger create(CompilationUnit unit,
        ConfigurationForCombiner options,
        TypeSolver typeSolver,
        Supplier<MethodGroup> testMethodSupplier,
        BiConsumer<String, String> warningRecorder) {
        DefaultTypeRegistry registry = new DefaultTypeRegistry();
        ImportTransform importTransform = new ImportTransform(registry, typeSolver);

        Analysis analysis = new Analysis(importTransform.resolver()::resolve);

        MockMethodStage mockMethodStage = new MockMethodStage(importTransform, options);

        MockMethodStep mockMethodStep = new MockMethodStep();

        // With no configured framework the Jersey step falls back to JAKARTA, but the test-name
        // stage receives null. The two therefore see different defaults.
        Optional<JerseyFramework> framework = options.getJerseyFramework();
        JerseyStep jerseyChecker = new JerseyStep(framework.orElse(JerseyFramework.JAKARTA));

        TestNameStage testNameStage = new TestNameStage(importTransform,
            testMethodSupplier, framework.orElse(null));
        CutDeclarationGatherer cutDeclarationGatherer = new CutDeclarationGatherer();
        DeclaredMethodsStep declaredMethodsStep = new DeclaredMethodsStep();
        ResultTrackerStep testResultTrackerStep = new ResultTrackerStep(registry);
        CastToInstanceofStep castToInstanceofStep = new CastToInstanceofStep(registry);
        JavadocCreator javadocCreator = new JavadocCreator();
        // Located items pass through these steps in this order. The list is mutable so the
        // optional annotation step can be appended last.
        List<UnitStep> steps = new ArrayList<>(Arrays.asList(
            StageStep.wrap(importTransform),
            testResultTrackerStep,
            javadocCreator,
            mockMethodStep,
            jerseyChecker,
            declaredMethodsStep,
            StageStep.wrap(analysis),
            StageStep.wrap(mockMethodStage),
            StageStep.wrap(testNameStage),
            castToInstanceofStep
        ));
        // Runs only when the feature is enabled, and always after every other step.
        if (options.isEnabled(Feature.HAS_METHOD_GROUP_ANNOTATION)) {
            steps.add(new MethodGroupAnnotationStep(importTransform));
        }
        // Stages run in this order on the print copy, each transforming the previous one's result,
        // so the warning stage sees the output of all the others.
        List<MergeStage> stages = Arrays.asList(
            mockMethodStage,
            testNameStage,
            analysis,
            cutDeclarationGatherer,
            importTransform,
            new WarningStage(warningRecorder)
        );
        SourceCleaner cleaner = new SourceCleaner();
        // This one cleaner instance serves both as the only string filter and as the first output
        // filter.
        List<StringFilter> stringFilters = Collections.singletonList(cleaner);
        List<OutputFilter> outputFilters = Arrays.asList(
            cleaner, // the same cleaner also filters the printed output
            new FinalOutputFilter()
        );
        return new TestMerger(unit, registry, steps, stages, stringFilters, outputFilters);
    }

    /**
     * Applies the string filters in order to str.
     * @param str the string
     * @return cleaned string
     */
    final String applyStringFilters(String str) {
        String input = str;
        createPrinterConfiguration();
        for (StringFilter filter : stringFilters) {
            // A null input, or a null returned by a filter, ends the chain and null is returned.
            if (input == null) break;
            input = filter.clean(input);
        }
        return input;
    }

    /**
     * Process item given any location.
     */
    final void applyLocatedSteps(LocatedItem<? extends Node> item) {
        for (UnitStep step : this.steps) {
            // Once any step marks the item as excluded, no later step prepares or processes it.
            if (!item.isIncluded()) break;
            // Re-read on every pass, because a step may return a different item.
            LocationKind kind = item.getLocation().getUnderlyingLocation();
            step.prepare(kind, item.getNode());
            // Every step is prepared before it processes, and the item it returns replaces the
            // current one.
            item = step.process(kind, item);
        }
    }

    /**
     * Prepare for output by running the merge stages over a copy of the unit.
     */
    final void prepareOutput() {
        // Built from a fresh clone each time, so the stages never alter the kept unit and calling
        // this again rebuilds the copy from the current unit.
        printedUnit = this.unit.clone();
        for (MergeStage stage : this.stages) {
            printedUnit = stage.transform(printedUnit);
        }
    }

    final NodeList<TypeDeclaration<?>> getTypes() {
        return this.unit.getTypes();
    }

    /**
     * Print the state of the unit with the configuration supplied.
     * @param printConfig Printer configuration to use
     * @return Source as a string.
     */
    final String print(final PrinterConfiguration printConfig) {
        // Null until prepareOutput has run, and again after setUnit.
        if (printedUnit == null) {
            return null;
        }
        // Installs the merge printer on the copy, so that the toString below uses it.
        printedUnit.printer(new MergePrinter(printConfig));

        // Render the prepared copy of the unit
        String rendered = printedUnit.toString(printConfig);

        for (OutputFilter filter : this.outputFilters) {
            // A null from any output filter makes the whole result null.
            if (rendered == null) return null;
            rendered = filter.filter(rendered, printConfig);
        }
        return rendered;
    }

    /**
     * Import registry for source.
     * @return TypeRegistry of the merger.
     */
    final TypeRegistry getRegistry() {
        return this.registry;
    }

    /**
     * Sets the unit into the merger.
     */
    public final void setUnit(CompilationUnit cu) {
        // The steps are not re-run on the new unit.
        this.unit = cu;
        // Drops the stale copy, so print returns null until prepareOutput runs again.
        printedUnit = null;
    }

    /**
     * Create javaparser DefaultPrinterConfiguration.
     * @return DefaultPrinterConfiguration with specific settings configured
     */
    final DefaultPrinterConfiguration createPrinterConfiguration() {
        // Output is indented with two spaces per level; a member nested two levels deep starts at
        // column 4.
        DefaultPrinterConfiguration config = new DefaultPrinterConfiguration();
        config.addOption(
            new DefaultConfigurationOption(DefaultPrinterConfiguration.ConfigOption.INDENTATION,
                new Indentation(Indentation.IndentType.SPACES, 2)));
        String separator = getLineSeparator();
        config.addOption(new DefaultConfigurationOption(
            DefaultPrinterConfiguration.ConfigOption.END_OF_LINE_CHARACTER, separator));
        return config;
    }

    /**
     * The source file's line separator, or the system's one when none is known.
     * @return The string representing the line separator
     */
    private String getLineSeparator() {
        // Keeps the separator recorded when the unit was parsed. For example, a file read with
        // "\r\n" is printed with "\r\n" again.
        String separator = this.unit.containsData(Node.LINE_SEPARATOR_KEY)
            ? this.unit.getData(Node.LINE_SEPARATOR_KEY).asRawString()
            : System.lineSeparator();
        // An empty recorded separator is treated as unknown.
        if (separator.isEmpty()) {
            separator = System.lineSeparator();
        }
        return separator;
    }

    /**
     * Gets the first class declaration of a test CompilationUnit.
     * @return The ClassOrInterfaceDeclaration of the CompilationUnit
     */
    final ClassOrInterfaceDeclaration getClassDeclaration() {
        // Throws IndexOutOfBoundsException when the unit has no types. The assert is checked only
        // with assertions enabled; without them, a first type that is not a class or interface
        // fails the cast instead.
        TypeDeclaration<?> typeDeclaration = this.unit.getTypes().get(0);
        assert typeDeclaration instanceof ClassOrInterfaceDeclaration
                : "No class declaration in test source file";
        return (ClassOrInterfaceDeclaration) typeDeclaration;
    }

    /**
     * Set the source type name.
     * @param name the string of the name
     */
    void setSourceName(final String name) {
        this.sourceName = name;
    }

    /**
     * Get the source type name.
     * @return result string
     */
    final String getSourceName() {
        return this.sourceName;
    }

    /**
     * Starts every step.
     */
    public final void initialize() {
        // Calls start on each step in list order.
        this.steps.forEach(UnitStep::start);
    }

    /**
     * Determine the index of child in parent.
     * @param child The node we are looking for
     * @param parent The parent : likely a class declaration
     * @return Index if found.
     */
    private static Optional indexOfChild(final Node child, Node parent) {
        int pos = parent.getChildNodes().indexOf(child);
        if (pos == -1) {
            return Optional.empty();
        }
        return Optional.of(pos);
    }
}
