package com.zalviren.cover.message;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Labelled sample instances of one message class, in the order they were added. Each message
 * class gives its samples from a static samples() method.
 */
public final class BaseMessageSamples {

    private final Map<String, BaseMessage> samples;

    private BaseMessageSamples(Map<String, BaseMessage> samples) {
        this.samples = Collections.unmodifiableMap(samples);
    }

    public static Builder builder() {
        return new Builder();
    }

    /**
     * A single sample, labelled "Sample".
     */
    public static BaseMessageSamples of(BaseMessage message) {
        return builder().addSample("Sample", message).build();
    }

    /**
     * The samples by label.
     */
    public Map<String, BaseMessage> getSamples() {
        return samples;
    }

    public static final class Builder {
        private final Map<String, BaseMessage> samples = new LinkedHashMap<>();

        private Builder() {}

        /**
         * @throws IllegalArgumentException if the label is already used
         */
        public Builder addSample(String label, BaseMessage message) {
            if (samples.putIfAbsent(label, message) != null) {
                throw new IllegalArgumentException("Duplicate sample label: " + label);
            }
            return this;
        }

        public BaseMessageSamples build() {
            return new BaseMessageSamples(new LinkedHashMap<>(samples));
        }
    }
}
