package com.zalviren.cover.configuration;

import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.zalviren.cover.commons.adt.Outcome;
import com.zalviren.cover.commons.facts.FactStore;
import com.zalviren.cover.commons.messages.MessageSource;
import com.zalviren.cover.commons.settings.ConfigurationContext;
import com.zalviren.cover.commons.settings.Setting;
import com.zalviren.cover.configuration.detector.OptionsDetector;
import com.zalviren.cover.configuration.recommender.OptionsRecommender;
import com.zalviren.cover.logging.LogLevelManager;
import com.zalviren.cover.message.BaseMessage;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.function.BiFunction;
import java.util.function.Function;

import org.slf4j.Logger;

/**
 * Infers a command's configuration: it evaluates its rules in the order their facts need (a rule
 * runs after the rules producing the facts it reads), collects what they report and recommend, and
 * extracts the configuration from the facts. {@link ConfigurationFacts#REQUIRED} holds when no error
 * was recommended (nor, in strict mode, any warning).
 *
 * <p>With a cache file, the facts about the environment (those a {@link Setting} can read back from
 * text) are kept in it, and a detector whose facts are all in the cache is not run again.
 *
 * @param <Config> the configuration type
 */
public class InferenceEngine<Config> {

    private static final Logger logger = LogLevelManager.getLogger(InferenceEngine.class);
    private static final ObjectMapper MAPPER = new ObjectMapper();

    private final MessageSource messageSource;
    private final ConfigurationSettings settings;
    private final List<Rule> rules;
    private final Function<FactStore, Optional<Config>> configExtractor;
    private final BiFunction<MessageSource, FactStore, Map<String, String>> telemetryExtractor;
    private final boolean strict;
    private final Optional<Path> cachePath;

    private final FactStore facts = new FactStore();
    private final List<Recommendation> recommendations = new ArrayList<>();
    private Optional<Config> configuration = Optional.empty();
    private Map<String, String> telemetry = Collections.emptyMap();

    InferenceEngine(MessageSource messageSource, ConfigurationSettings settings, List<Rule> rules,
                    Function<FactStore, Optional<Config>> configExtractor,
                    BiFunction<MessageSource, FactStore, Map<String, String>> telemetryExtractor,
                    boolean strict, Optional<Path> cachePath) {
        this.messageSource = messageSource;
        this.settings = settings;
        this.rules = RuleOrder.sort(rules);
        this.configExtractor = configExtractor;
        this.telemetryExtractor = telemetryExtractor;
        this.strict = strict;
        this.cachePath = cachePath;
    }

    /**
     * Infers the configuration, reading and updating the fact cache when the engine has one.
     */
    public void infer() {
        run(cachePath.map(InferenceEngine::readCache).orElse(Collections.emptyMap()));
        cachePath.ifPresent(this::writeCache);
    }

    /**
     * Infers the configuration without the fact cache: every rule is evaluated.
     */
    public void inferWithoutCache() {
        run(Collections.emptyMap());
    }

    private void run(Map<String, String> cache) {
        facts.clear();
        recommendations.clear();
        ConfigurationContext context = new ConfigurationContext(facts);
        Sink sink = new Sink();
        int done = 0;
        for (Rule rule : rules) {
            done++;
            if (!fromCache(rule, cache) && isReady(rule)) {
                logger.debug("Evaluating {}", rule.getName());
                rule.evaluate(context, sink);
            }
            settings.ruleEvaluated(rule.getName(), done, rules.size());
        }
        boolean required = recommendations.stream()
                .noneMatch(r -> r.getKind() == Kind.ERROR || (strict && r.getKind() == Kind.WARNING));
        ConfigurationFacts.REQUIRED.set(context, required);
        configuration = configExtractor.apply(facts);
        telemetry = telemetryExtractor.apply(messageSource, facts);
    }

    private boolean isReady(Rule rule) {
        for (Setting<?> setting : rule.getRequires()) {
            Optional<? extends Outcome<?>> outcome = facts.get(setting);
            if (!outcome.isPresent() || outcome.get().getError().isPresent()) {
                return false;
            }
        }
        for (Setting<?> setting : rule.getRequiresError()) {
            if (!facts.get(setting).flatMap(Outcome::getError).isPresent()) {
                return false;
            }
        }
        return true;
    }

    /**
     * Takes a detector's facts from the cache when every fact it produces is there.
     */
    private boolean fromCache(Rule rule, Map<String, String> cache) {
        if (!(rule instanceof OptionsDetector) || rule.getProduces().isEmpty()) {
            return false;
        }
        for (Setting<?> setting : rule.getProduces()) {
            if (!setting.getDecoder().isPresent() || !cache.containsKey(setting.getName())) {
                return false;
            }
        }
        for (Setting<?> setting : rule.getProduces()) {
            putDecoded(setting, cache.get(setting.getName()));
        }
        logger.debug("Facts of {} taken from the cache", rule.getName());
        return true;
    }

    private <T> void putDecoded(Setting<T> setting, String text) {
        facts.put(setting, Outcome.of(setting.getDecoder().get().apply(text)));
    }

    private static Map<String, String> readCache(Path path) {
        if (!Files.isRegularFile(path)) {
            return Collections.emptyMap();
        }
        try {
            return MAPPER.readValue(path.toFile(), new TypeReference<Map<String, String>>() { });
        } catch (IOException e) {
            logger.warn("Ignoring unreadable fact cache {}", path, e);
            return Collections.emptyMap();
        }
    }

    private void writeCache(Path path) {
        Map<String, String> cache = new LinkedHashMap<>();
        facts.asMap().forEach((setting, outcome) -> {
            if (setting.getDecoder().isPresent() && outcome.getValue().isPresent()) {
                cache.put(setting.getName(), outcome.getValue().get().toString());
            }
        });
        try {
            MAPPER.writerWithDefaultPrettyPrinter().writeValue(path.toFile(), cache);
        } catch (IOException e) {
            logger.warn("Could not write fact cache {}", path, e);
        }
    }

    /**
     * @return the configuration inferred by the last run, if its facts allowed one
     */
    public Optional<Config> getConfiguration() {
        return configuration;
    }

    /**
     * @return what the rules reported and recommended in the last run, in order
     */
    public List<Recommendation> getRecommendations() {
        return Collections.unmodifiableList(recommendations);
    }

    /**
     * @return whether the last run recommended no error
     */
    public boolean isSatisfied() {
        return ConfigurationFacts.REQUIRED.isSatisfied(facts);
    }

    public FactStore getFacts() {
        return facts;
    }

    public Map<String, String> getTelemetry() {
        return telemetry;
    }

    /**
     * What a recommendation is: a detector's report, a warning, or an error.
     */
    public enum Kind { DETECTED, WARNING, ERROR }

    /**
     * A message reported or recommended against a fact.
     */
    public static final class Recommendation {
        private final Setting<?> setting;
        private final String name;
        private final BaseMessage message;
        private final Kind kind;

        Recommendation(Setting<?> setting, String name, BaseMessage message, Kind kind) {
            this.setting = setting;
            this.name = name;
            this.message = message;
            this.kind = kind;
        }

        public Setting<?> getSetting() {
            return setting;
        }

        /**
         * @return the name the user knows the fact by
         */
        public String getName() {
            return name;
        }

        public BaseMessage getMessage() {
            return message;
        }

        public Kind getKind() {
            return kind;
        }
    }

    private final class Sink implements OptionsDetector.DetectionSink, OptionsRecommender.RecommendationSink {
        @Override
        public void report(Setting<?> setting, BaseMessage message) {
            add(new Recommendation(setting, setting.getName(), message, Kind.DETECTED));
        }

        @Override
        public void recommend(Setting<?> setting, String name, BaseMessage message) {
            add(new Recommendation(setting, name, message, Kind.WARNING));
        }

        @Override
        public void recommendError(Setting<?> setting, String name, BaseMessage message) {
            add(new Recommendation(setting, name, message, Kind.ERROR));
        }

        /**
         * Keeps one of the recommendations that several rules make of the same message.
         */
        private void add(Recommendation recommendation) {
            if (recommendations.stream().anyMatch(r -> r.getSetting() == recommendation.getSetting()
                    && r.getKind() == recommendation.getKind() && r.getMessage() == recommendation.getMessage())) {
                return;
            }
            recommendations.add(recommendation);
            settings.recommended(recommendation);
        }
    }

    /**
     * Orders rules so that each runs after the rules producing the facts it reads, keeping the
     * order they were added in otherwise. Rules caught in a cycle keep their added order.
     */
    static final class RuleOrder {
        static List<Rule> sort(List<Rule> rules) {
            Map<Setting<?>, List<Rule>> producers = new HashMap<>();
            for (Rule rule : rules) {
                for (Setting<?> setting : rule.getProduces()) {
                    producers.computeIfAbsent(setting, s -> new ArrayList<>()).add(rule);
                }
            }
            List<Rule> sorted = new ArrayList<>();
            List<Rule> pending = new ArrayList<>(rules);
            while (!pending.isEmpty()) {
                Rule next = pending.stream()
                        .filter(rule -> inputsOf(rule).stream()
                                .flatMap(s -> producers.getOrDefault(s, Collections.emptyList()).stream())
                                .allMatch(p -> p == rule || sorted.contains(p)))
                        .findFirst()
                        .orElse(pending.get(0));
                pending.remove(next);
                sorted.add(next);
            }
            return sorted;
        }

        private static List<Setting<?>> inputsOf(Rule rule) {
            List<Setting<?>> inputs = new ArrayList<>(rule.getRequires());
            inputs.addAll(rule.getRequiresError());
            inputs.addAll(rule.getConsumes());
            return inputs;
        }
    }
}
