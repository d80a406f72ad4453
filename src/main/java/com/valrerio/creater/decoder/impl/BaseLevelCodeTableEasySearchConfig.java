/*
 * Base class for code-table EasySearch configurations that describe their tree by levels. It reads
 * every repeated Level element into a list of integers. It then hands that list to a
 * LevelTreeDefinition on request.
 */
package com.valrerio.creater.decoder.impl;

import com.valrerio.core.sys.NamespaceType;
import com.valrerio.core.sys.annotation.SimpleElement;
import com.valrerio.creater.data.tree.LevelTreeDefinition;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseLevelCodeTableEasySearchConfig extends BaseCodeTableEasySearchConfig {
    @SimpleElement(namespaceType = NamespaceType.DataNew , isMultiple = true , objectType = int.class , localName = "Level" , collectionType = ArrayList.class)
    private List<Integer> Levels;

    protected BaseLevelCodeTableEasySearchConfig() {
    }

    /**
     * Each call builds a new LevelTreeDefinition from the current Levels list, with null for its
     * first two arguments.
     */
    public final LevelTreeDefinition getTreeDefinition() {
        return new LevelTreeDefinition(null, null, Levels);
    }
}
