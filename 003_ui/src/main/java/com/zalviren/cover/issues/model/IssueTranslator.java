package com.zalviren.cover.issues.model;

import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.zalviren.cover.commons.messages.MessageFormatter;
import com.zalviren.cover.commons.reflect.MethodReference;
import com.zalviren.cover.logging.LogLevelManager;
import com.zalviren.cover.message.BaseMessage;
import com.zalviren.cover.report.StructuredReport;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.annotation.Nullable;

import org.slf4j.Logger;

/**
 * Turns the output codes of a report into issues: each code names its message class through the
 * message catalogue, and the message is read from the output code's fields. Output codes of
 * another module than the one listed, and codes the catalogue does not know, are left out.
 */
public class IssueTranslator {

    private static final Logger logger = LogLevelManager.getLogger(IssueTranslator.class);
    private static final ObjectMapper MAPPER =
            new ObjectMapper().findAndRegisterModules().configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);

    private final MessageFormatter formatter;
    @Nullable
    private final String parentModuleName;
    @Nullable
    private final String moduleFullName;

    /**
     * @param formatter the formatter of the channel the issues are shown on
     * @param parentModuleName the full name of the module's parent, or null; output codes name the
     *                         module by its full name or by its name below that parent
     * @param moduleFullName the full name of the module listed, or null to list every module's issues
     */
    public IssueTranslator(MessageFormatter formatter, @Nullable String parentModuleName, @Nullable String moduleFullName) {
        this.formatter = formatter;
        this.parentModuleName = parentModuleName;
        this.moduleFullName = moduleFullName;
    }

    public List<Issue> translate(List<StructuredReport.OutputCode> outputCodes) {
        List<Issue> issues = new ArrayList<>();
        for (StructuredReport.OutputCode outputCode : outputCodes) {
            if (!isOfListedModule(outputCode.module)) {
                continue;
            }
            Class<?> messageClass = formatter.getMessageClass(outputCode.code);
            if (messageClass == null) {
                logger.debug("Skipping unknown output code {}", outputCode.code);
                continue;
            }
            try {
                BaseMessage message = (BaseMessage) (outputCode.message == null
                        ? MAPPER.readValue("{}", messageClass)
                        : MAPPER.treeToValue(outputCode.message, messageClass));
                List<MethodReference> methods = new ArrayList<>();
                for (String method : outputCode.methods == null ? Collections.<String>emptyList() : outputCode.methods) {
                    methods.add(MethodReference.parse(method));
                }
                issues.add(new Issue(methods, message));
            } catch (IOException | IllegalArgumentException e) {
                logger.warn("Skipping output code {}: {}", outputCode.code, e.getMessage());
            }
        }
        return issues;
    }

    /**
     * An output code without a module belongs to every module.
     */
    private boolean isOfListedModule(@Nullable String module) {
        return module == null || moduleFullName == null || module.equals(moduleFullName)
                || (parentModuleName != null && (parentModuleName + "/" + module).equals(moduleFullName));
    }
}
