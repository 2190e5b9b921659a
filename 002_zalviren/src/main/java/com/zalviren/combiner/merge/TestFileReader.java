/*
 * Parses a test source file and indexes the result. The static parse method reads the file in the
 * parser's encoding, passes the text through a shared SourceCleaner, and parses it. It then runs
 * an ImportAdapter and a TypeNameVisitor over the unit, and finally records each top-level type's
 * annotations and each field under its first variable name. The indexes are kept in
 * insertion-ordered maps, which getClassAnnotations and getFieldsByName read back, and checked
 * exceptions escape parse undeclared through SneakyThrows.
 */
package com.zalviren.combiner.merge;

import com.zalviren.combiner.merge.filter.SourceCleaner;
import com.zalviren.combiner.merge.resolution.ImportAdapter;
import com.zalviren.combiner.merge.resolution.TypeNameVisitor;
import com.zalviren.cover.commons.reflect.MethodGroup;
import com.zalviren.cover.commons.reflect.MethodSignature;
import com.zalviren.cover.commons.stream.SetCollectors;
import com.zalviren.shaded.com.github.javaparser.JavaParser;
import com.zalviren.shaded.com.github.javaparser.ParseResult;
import com.zalviren.shaded.com.github.javaparser.ParserConfiguration;
import com.zalviren.shaded.com.github.javaparser.StaticJavaParser;
import com.zalviren.shaded.com.github.javaparser.ast.CompilationUnit;
import com.zalviren.shaded.com.github.javaparser.ast.ImportDeclaration;
import com.zalviren.shaded.com.github.javaparser.ast.Node;
import com.zalviren.shaded.com.github.javaparser.ast.body.FieldDeclaration;
import com.zalviren.shaded.com.github.javaparser.ast.body.MethodDeclaration;
import com.zalviren.shaded.com.github.javaparser.ast.body.TypeDeclaration;
import com.zalviren.shaded.com.github.javaparser.ast.comments.BlockComment;
import com.zalviren.shaded.com.github.javaparser.ast.expr.AnnotationExpr;
import com.zalviren.shaded.com.github.javaparser.ast.expr.ClassExpr;
import com.zalviren.shaded.com.github.javaparser.ast.expr.MemberValuePair;
import com.zalviren.shaded.com.github.javaparser.ast.expr.Name;
import com.zalviren.shaded.com.github.javaparser.ast.expr.NormalAnnotationExpr;
import com.zalviren.shaded.com.github.javaparser.ast.expr.SingleMemberAnnotationExpr;
import com.zalviren.shaded.com.github.javaparser.printer.configuration.DefaultPrinterConfiguration;
import com.zalviren.shaded.com.github.javaparser.resolution.TypeSolver;
import com.zalviren.shaded.com.github.javaparser.resolution.declarations.ResolvedTypeDeclaration;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;
import java.util.stream.Stream;

import javax.annotation.Nullable;

import lombok.SneakyThrows;

/**
 * Reads a test source file and records the annotations of its types and its
 * fields.
 */
public final class TestFileReader {
    private final TypeSolver typeSolver;
    private final JavaParser parser;
    private SymbolContext context;
    /**
     * Set only by parse on success.
     */
    @Nullable
    private CompilationUnit unit = null;
    /**
     * Keyed by each top-level type declaration in source order; each value holds that type's
     * annotation nodes.
     */
    private Map<TypeDeclaration<?>, Set<Node>> annotationsByType = new LinkedHashMap<>();
    private Map<String, ImportDeclaration> importsByName = new LinkedHashMap<>();
    /**
     * Field declarations keyed by the identifier of their first variable: for int a, b the key is
     * a, and a later field whose first variable has the same name replaces the earlier entry.
     */
    private Map<String, FieldDeclaration> fieldsByKey = new LinkedHashMap<>();
    private Map<MethodDeclaration, Set<FieldDeclaration>> fieldsByMethod = new LinkedHashMap<>();
    private Map<MethodDeclaration, Set<ImportDeclaration>> importsByMethod = new LinkedHashMap<>();
    private final boolean lexicalPreservation;

    // Values built when the class is loaded; none of them is kept.
    static {
        String[] noStrings = new String[0];
        new MethodGroup(MethodSignature.of("CUT", "test", "()V"));
        Collections.unmodifiableList(Arrays.asList("org.junit.Test", "org.junit.jupiter.api.Test",
            "org.testng.annotations.Test"));
    }

    /**
     * Shared printer configuration used when filtering printed field text.
     */
    static private DefaultPrinterConfiguration printerConfig = new DefaultPrinterConfiguration();

    /**
     * A single cleaner shared by all readers; it cleans source before parsing and filters printed
     * field text.
     */
    private static final SourceCleaner stringCleaner = new SourceCleaner();

    /**
     * Parse File and store annotation types against the type.
     * @param context The symbol context
     * @param source The source path to parse
     * @param constructsTestDsl not used by the reader
     * @return TestFileReader
     */
    @SneakyThrows
    public static TestFileReader parse(SymbolContext context,
        Path source, boolean constructsTestDsl) {
        // Thrown as a checked exception through SneakyThrows, with the path as its message.
        if (!Files.exists(source)) {
            throw new FileNotFoundException(source.toString());
        }
        // Layout preservation and the DSL flag are always passed as false here.
        TestFileReader info = new TestFileReader(context, false, false);
        // Decodes the bytes with the parser configuration's character encoding, so reading and
        // parsing use the same charset.
        String code = new String(Files.readAllBytes(source),
            info.parser.getParserConfiguration().getCharacterEncoding());
        ImportAdapter importAdapter = new ImportAdapter(
            context.getTypeSolver(), true);
        // The cleaned text, not the raw file content, is parsed, so node positions refer to the
        // cleaned source.
        ParseResult<CompilationUnit> parsed = info.parser.parse(
            stringCleaner.clean(code));
        if (parsed.isSuccessful()) {
            info.unit = parsed.getResult().get();
            // The import adapter runs first and the type name visitor second; both finish before
            // the maps are filled, so the recorded annotations and fields come from the visited
            // unit.
            info.unit.accept(importAdapter, null);

            TypeNameVisitor typeNameVisitor = new TypeNameVisitor(
                context.getTypeSolver(), true);

            info.unit.accept(typeNameVisitor, null);

            // Each type gets its own LinkedHashSet copy of its annotations, in declaration order.
            info.unit
                .getTypes()
                .forEach(type -> info.annotationsByType.put(type, new LinkedHashSet<>(type.getAnnotations())));

            // Only fields declared directly on top-level types are indexed; findFirst().get()
            // relies on every field declaration having at least one variable.
            info.unit.getTypes().stream()
                .flatMap(type -> type.getFields().stream())
                .forEach(field -> info.fieldsByKey.put(field.getVariables()
                        .stream()
                        .map(var -> var.getName().getIdentifier())
                        .findFirst()
                        .get(),
                    field));
        } else {
            // The message includes both the parse result and its list of problems.
            throw new IOException(
                String.format("Could not parse %s: %s", parsed, parsed.getProblems()));
        }
        return info;
    }

    private TestFileReader(SymbolContext context,
        boolean lexicalPreservation, boolean constructsTestDsl) {
        this.typeSolver = context.getTypeSolver();
        // lexical preservation is never switched on for the parser
        boolean preserveLayout = false;
        // Nodes from this parser use the default language level and the context's symbol resolver,
        // which is what makes resolve calls such as the one in getQualifiedMethodName possible.
        ParserConfiguration configuration = new ParserConfiguration().setLanguageLevel(
            LanguageLevels.DEFAULT)
            .setSymbolResolver(context.getSymbolResolver());
        if (preserveLayout) {
            configuration.setLexicalPreservationEnabled(true);
        }
        this.parser = new JavaParser(configuration);
        this.context = context;
        this.lexicalPreservation = lexicalPreservation;
    }

    /**
     * The parsed unit of the test file.
     * @return the unit
     */
    CompilationUnit getUnit() {
        // Readers are built only through parse, which throws unless it has set the unit, so a
        // returned reader has a unit.
        return this.unit;
    }

    /**
     * Access fields.
     * @return fields by their name.
     */
    public final Map<String, FieldDeclaration> getFieldsByName() {
        // Returns the reader's own map, not a copy.
        return this.fieldsByKey;
    }

    /**
     * Get The raw annotations on the first type of the file.
     * @return Raw annotations
     */
    public final Set<AnnotationExpr> getClassAnnotations() {
        // An empty map means the file declared no top-level types, and checking it first keeps
        // getType(0) from being called on an empty list.
        if (this.annotationsByType.isEmpty()) {
            return Collections.emptySet();
        }
        // Returns only the first type's annotations and filters out other nodes; for example, a
        // file with two classes yields only the first class's annotations.
        return this.annotationsByType.getOrDefault(this.unit.getType(0), Collections.emptySet())
            .stream()
            .filter(n -> n instanceof AnnotationExpr)
            .map(n -> (AnnotationExpr) n)
            .collect(SetCollectors.toSet());
    }

    private static MemberValuePair asMemberValuePair(Node name) {
        // Unchecked cast that throws ClassCastException for any node that is not a
        // MemberValuePair.
        return (MemberValuePair) name;
    }

    private static Stream<Node> annotationChildren(NormalAnnotationExpr annotationExpr) {
        // Streams every child node of the annotation, which includes its name as well as its
        // member-value pairs.
        return annotationExpr.getChildNodes().stream();
    }

    private static String getBlockCommentContent(Node childNode) {
        // The cast throws for any node that is not a BlockComment.
        return ((BlockComment) childNode).asBlockComment().getContent();
    }

    private static Stream<? extends Node> annotationChildStream(NormalAnnotationExpr anno) {
        return anno.getChildNodes().stream();
    }

    private static ClassExpr getClassExpr(SingleMemberAnnotationExpr expr) {
        // asClassExpr throws when the single member value is not a class literal such as
        // Foo.class.
        return expr.getMemberValue().asClassExpr();
    }

    private static String getStringValue(SingleMemberAnnotationExpr expr) {
        // Returns the unescaped value of the literal and throws when the member is not a string
        // literal.
        return expr
            .getMemberValue().asStringLiteralExpr().asString();
    }

    private static <T> Set<T> newLinkedSet() {
        return new LinkedHashSet<>();
    }

    private static FieldDeclaration asField(FieldDeclaration field) {
        return field;
    }

    /**
     * getMethods returns only the methods declared directly on the type, not inherited ones or
     * those of nested types.
     */
    private static Stream<MethodDeclaration> methodsOf(TypeDeclaration<?> cut) {
        return cut.getMethods().stream();
    }

    private static Stream<MethodDeclaration> methodStream(TypeDeclaration<?> type) {
        return type.getMethods().stream();
    }

    private static Stream<MethodDeclaration> declaredMethods(TypeDeclaration<?> type) {
        return type.getMethods().stream();
    }

    private static Stream<MethodDeclaration> allMethods(TypeDeclaration<?> type) {
        return type.getMethods().stream();
    }

    private static String getMethodName(Map.Entry<MethodDeclaration, ?> method) {
        // Uses the bare identifier, so overloaded methods produce the same name.
        return method.getKey().getName().getIdentifier();
    }

    private static String getMethodIdentifier(Map.Entry<MethodDeclaration, Set<ImportDeclaration>> method) {
        return method.getKey().getName().getIdentifier();
    }

    private static String getCleanedFieldText(Map.Entry<String, FieldDeclaration> fieldKey) {
        String fieldText = fieldKey.getValue().toString();
        // Prints the field declaration, then filters the text with the shared cleaner and the
        // shared printer configuration.
        return stringCleaner.filter(
            fieldText, printerConfig);
    }

    private static Name toQualifiedName(ResolvedTypeDeclaration resolved) {
        String qualifiedName = resolved.getQualifiedName();
        // Reparses the fully qualified name into a Name node; for example, a.b.C becomes a Name C
        // with qualifier a.b.
        return StaticJavaParser.parseName(qualifiedName);
    }

    private static String getImportName(Map.Entry<String, ImportDeclaration> importDeclarationEntry) {
        // Prints only the imported name, without the static flag or a trailing asterisk.
        return importDeclarationEntry.getValue().getName().toString();
    }

    private static String getQualifiedMethodName(MethodDeclaration method) {
        // resolve uses the symbol resolver from the parser configuration and can throw when the
        // method's types cannot be resolved.
        return method.resolve().getQualifiedName();
    }
}
