/*
 * Turns a list of script configurations into HTML tags: CSS entries become stylesheet link tags
 * and JavaScript entries become script tags, one per line. Entries of the other type, or with null
 * or empty content, are skipped.
 */
package com.valrerio.creater.freemarker.web.impl;

import com.google.common.base.Function;
import com.google.common.base.Joiner;
import com.google.common.base.Predicate;
import com.google.common.base.Strings;
import com.google.common.collect.Iterables;

import java.util.List;

public final class UserScript {
    /**
     * The list is held as passed in, not copied, so later changes by the caller show up in the
     * output.
     */
    private final List<ScriptConfig> configs;

    public UserScript(List<ScriptConfig> configs) {
        this.configs = configs;
    }

    public final String createUserCss() {
        if (configs == null) return "";
        // filter and transform build lazy views, so the tags are produced only while Joiner
        // iterates over them.
        Iterable<String> files = Iterables.transform(Iterables.filter(configs, new Predicate<ScriptConfig>() {
            @Override
            public boolean apply(ScriptConfig config) {
                if (config.getType() == ScriptType.Css && !Strings.isNullOrEmpty(config.getContent())) {
                    return true;
                } else {
                    return false;
                }
            }
        }), new Function<ScriptConfig, String>() {
            @Override
            public String apply(ScriptConfig config) {
                // The href comes from createContent, while the filter checks getContent.
                return String.format("<link rel=\"stylesheet\" type=\"text/css\" href=\"%s\">", config.createContent());
            }
        });
        // Tags are separated by newlines; a list with no matching entries yields an empty string.
        return Joiner.on("\n").skipNulls().join(files);
    }

    public final String createUserJavaScript() {
        if (configs == null) return "";
        Iterable<String> files = Iterables.transform(Iterables.filter(configs, new Predicate<ScriptConfig>() {
            @Override
            public boolean apply(ScriptConfig config) {
                if (config.getType() == ScriptType.JavaScript && !Strings.isNullOrEmpty(config.getContent())) {
                    return true;
                } else {
                    return false;
                }
            }
        }), new Function<ScriptConfig, String>() {
            @Override
            public String apply(ScriptConfig config) {
                return String.format("<script type=\"text/javascript\" src=\"%s\"></script>", config.createContent());
            }
        });
        return Joiner.on("\n").skipNulls().join(files);
    }
}
