package com.zalviren.combiner.merge;

import com.zalviren.combiner.error.MergeException;
import com.zalviren.combiner.location.LocationKind;
import com.zalviren.cover.commons.configuration.ConfigurationForCombiner;
import com.zalviren.cover.commons.reflect.MethodGroup;
import com.zalviren.cover.commons.reflect.MethodSignature;
import com.zalviren.shaded.com.github.javaparser.JavaParser;
import com.zalviren.shaded.com.github.javaparser.ParseResult;
import com.zalviren.shaded.com.github.javaparser.ParserConfiguration;
import com.zalviren.shaded.com.github.javaparser.ast.CompilationUnit;
import com.zalviren.shaded.com.github.javaparser.ast.ImportDeclaration;
import com.zalviren.shaded.com.github.javaparser.ast.Node;
import com.zalviren.shaded.com.github.javaparser.ast.body.BodyDeclaration;

import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BiConsumer;

import javax.annotation.Nullable;

/**
 * Merges generated test classes into the unit of one test file: each located item of a generated
 * class passes the merger's steps, the items left included are added to the test class, and the
 * merged unit is printed.
 */
public final class MergeSession {
    private final TestMerger merger;
    private final SymbolContext context;
    private final JavaParser parser;
    private final AtomicReference<MethodGroup> methodGroup = new AtomicReference<>(new MethodGroup());

    /**
     * @param testFile the test file merged into
     * @param sourceName simple name of the class under test, or null when not known
     * @param warningRecorder takes each warning as the item it concerns and the warning
     */
    public MergeSession(TestFileReader testFile, ConfigurationForCombiner options, SymbolContext context,
        @Nullable String sourceName, BiConsumer<String, String> warningRecorder) {
        this.context = context;
        this.parser = new JavaParser(new ParserConfiguration().setLanguageLevel(LanguageLevels.DEFAULT)
            .setSymbolResolver(context.getSymbolResolver()));
        this.merger = TestMerger.create(testFile.getUnit(), options, context.getTypeSolver(),
            this::testedMethods, warningRecorder);
        merger.setSourceName(sourceName);
        merger.initialize();
    }

    /**
     * Merges a generated test class.
     * @param generatedSource the source of the generated test class
     * @return the source of the merged test file
     * @throws MergeException when the class cannot be parsed or merged
     */
    public String merge(String generatedSource) {
        ParseResult<CompilationUnit> parsed = parser.parse(merger.applyStringFilters(generatedSource));
        CompilationUnit generated = parsed.getResult().filter(unit -> parsed.isSuccessful())
            .orElseThrow(() -> new MergeException("Could not parse the generated test class: " + parsed.getProblems()));
        NodeLocator.locate(generated, context, methodGroup).forEach(this::merge);
        merger.prepareOutput();
        return merger.print(merger.createPrinterConfiguration());
    }

    private <N extends Node> void merge(LocatedItem<N> item) {
        LocationKind kind = item.getLocation().getUnderlyingLocation();
        if (kind == LocationKind.SUPERCLASS) {
            ParseResult<N> superType = item.parseSuperType(parser, item.getLocation().getName(), merger);
            if (superType == null) {
                return;
            }
            item.setNode(superType.getResult().orElseThrow(
                () -> new MergeException("Could not parse the superclass " + item.getLocation().getName())));
        }
        merger.applyLocatedSteps(item);
        if (!item.isIncluded()) {
            return;
        }
        if (kind == LocationKind.IMPORT) {
            merger.getClassDeclaration().findCompilationUnit().orElseThrow()
                .addImport((ImportDeclaration) item.getNode());
        } else if (kind == LocationKind.SUPERCLASS) {
            item.addSuperType(merger);
        } else {
            merger.getClassDeclaration().addMember((BodyDeclaration<?>) item.getNode());
        }
    }

    /**
     * The method group of the test being merged, narrowed to the class under test when it is known
     * and tested.
     */
    private MethodGroup testedMethods() {
        MethodGroup group = methodGroup.get();
        String sourceName = merger.getSourceName();
        MethodSignature[] ofSource = group.getSignatures().stream()
            .filter(signature -> signature.getClassName().endsWith("." + sourceName)
                || signature.getClassName().equals(sourceName))
            .toArray(MethodSignature[]::new);
        return ofSource.length == 0 ? group : new MethodGroup(ofSource);
    }
}
