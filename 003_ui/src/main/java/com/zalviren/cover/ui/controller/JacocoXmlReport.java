package com.zalviren.cover.ui.controller;

import java.io.IOException;
import java.nio.file.Path;
import java.util.Optional;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.xml.sax.SAXException;

/** A JaCoCo XML report, as the JaCoCo report goal writes it. */
public final class JacocoXmlReport {

    private final Document document;

    private JacocoXmlReport(Document document) {
        this.document = document;
    }

    /**
     * Read the report; empty when the file is not an XML document whose root is a JaCoCo
     * {@code report}. The report's DTD is not fetched.
     */
    public static Optional<JacocoXmlReport> parse(Path file) {
        try {
            DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
            factory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
            DocumentBuilder builder = factory.newDocumentBuilder();
            Document document = builder.parse(file.toFile());
            if (!"report".equals(document.getDocumentElement().getTagName())) {
                return Optional.empty();
            }
            return Optional.of(new JacocoXmlReport(document));
        } catch (ParserConfigurationException | SAXException | IOException e) {
            return Optional.empty();
        }
    }
}
