/*
 * Builds the plug-in attribute for a @Tree type by copying its name, author, date and description,
 * and names TreePlugInFactory for registration.
 */
package com.valrerio.creater.data.impl;

import com.valrerio.core.sys.BasePlugInAttribute;
import com.valrerio.core.sys.IAnnotationAttribute;
import com.valrerio.creater.data.TreePlugInFactory;
import com.valrerio.creater.data.annotation.Tree;

import java.lang.annotation.Annotation;

public class TreeAttribute extends BasePlugInAttribute implements IAnnotationAttribute<Tree> {
    public TreeAttribute() {
        // Fixed suffix, set before setProperties can run.
        setSuffix("Tree");
    }

    @Override
    public void setProperties(Annotation annotation) {
        // Any annotation other than Tree fails this cast.
        Tree linstener = (Tree) annotation;
        this.setRegName(linstener.regName());
        this.setAuthor(linstener.author());
        this.setCreateDate(linstener.createDate());
        this.setDescription(linstener.description());
    }

    @Override
    public String getFactoryName() {
        return TreePlugInFactory.NAME;
    }

}
