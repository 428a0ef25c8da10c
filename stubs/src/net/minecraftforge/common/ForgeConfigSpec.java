/* Stand-in for Forge 47 (not served by any registry here): a config's values with their defaults and comments, filled from a night-config file. */
package net.minecraftforge.common;

import com.electronwill.nightconfig.core.CommentedConfig;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Predicate;

/**
 * Fills missing or invalid values with their defaults and comments, but unlike Forge leaves keys
 * it does not define in the file.
 */
public class ForgeConfigSpec {
    private final List<ConfigValue<?>> values;

    private ForgeConfigSpec(List<ConfigValue<?>> values) {
        this.values = values;
    }

    /** Takes each value from the file, and writes the default (with its comment) where the file lacks it. */
    public void load(CommentedConfig config) {
        for (ConfigValue<?> value : values) value.load(config);
    }

    public static class Builder {
        private final List<String> path = new ArrayList<>();
        private final List<ConfigValue<?>> values = new ArrayList<>();
        private String comment;

        public Builder comment(String... lines) {
            comment = String.join("\n", lines);
            return this;
        }

        public Builder push(String name) {
            path.add(name);
            return this;
        }

        public Builder pop() {
            path.remove(path.size() - 1);
            return this;
        }

        public <T> ConfigValue<T> define(String name, T defaultValue) {
            return add(name, defaultValue, v -> defaultValue.getClass().isInstance(v));
        }

        public <T> ConfigValue<List<? extends T>> defineList(String name, List<? extends T> defaultValue, Predicate<Object> validator) {
            return add(name, defaultValue, v -> v instanceof List<?> list && list.stream().allMatch(validator));
        }

        private <T> ConfigValue<T> add(String name, T defaultValue, Predicate<Object> validator) {
            List<String> full = new ArrayList<>(path);
            full.add(name);
            ConfigValue<T> value = new ConfigValue<>(full, defaultValue, comment, validator);
            comment = null;
            values.add(value);
            return value;
        }

        public ForgeConfigSpec build() {
            return new ForgeConfigSpec(new ArrayList<>(values));
        }
    }

    public static class ConfigValue<T> {
        private final List<String> path;
        private final T defaultValue;
        private final String comment;
        private final Predicate<Object> validator;
        private T value;

        ConfigValue(List<String> path, T defaultValue, String comment, Predicate<Object> validator) {
            this.path = path;
            this.defaultValue = defaultValue;
            this.comment = comment;
            this.validator = validator;
        }

        @SuppressWarnings("unchecked")
        void load(CommentedConfig config) {
            Object stored = config.get(path);
            if (stored == null || !validator.test(stored)) {
                config.set(path, defaultValue);
                stored = defaultValue;
            }
            if (comment != null) config.setComment(path, comment);
            value = (T) stored;
        }

        public T get() {
            return value == null ? defaultValue : value;
        }

        /**
         * Only the in-memory value changes; Forge's set also writes it into the loaded config.
         */
        public void set(T value) {
            this.value = value;
        }
    }
}
