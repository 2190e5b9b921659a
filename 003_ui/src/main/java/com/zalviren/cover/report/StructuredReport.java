package com.zalviren.cover.report;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.IOException;
import java.io.InputStream;
import java.util.List;

import javax.annotation.Nullable;

/**
 * The JSON report a test-generation run leaves in the project:
 *
 * <pre>
 * {
 *   "Meta": {"reportVersion": "2.8.0"},
 *   "Run": {"creationTimestamp": "2024-05-01T10:20:30.123Z"},
 *   "OutputCodes": [
 *     {"code": "R001", "module": "core", "message": {...the message's fields...},
 *      "methods": ["com.example.Foo.bar:(I)V"]}
 *   ]
 * }
 * </pre>
 *
 * Unknown properties are ignored.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class StructuredReport {

    private static final ObjectMapper MAPPER = new ObjectMapper();

    public Meta Meta;
    public Run Run;
    public List<OutputCode> OutputCodes;

    /**
     * Read a report.
     *
     * @return the report, or null when the input is not a report in JSON
     * @throws IOException when the input cannot be read
     */
    @Nullable
    public static StructuredReport parse(InputStream in) throws IOException {
        try {
            return MAPPER.readValue(in, StructuredReport.class);
        } catch (JsonProcessingException e) {
            return null;
        }
    }

    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class Meta {
        public String reportVersion;
    }

    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class Run {
        public String creationTimestamp;
    }

    /** One message the run output, with the methods it concerns and the module it was found in. */
    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class OutputCode {
        public String code;
        @Nullable
        public String module;
        @Nullable
        public JsonNode message;
        @Nullable
        public List<String> methods;
    }
}
