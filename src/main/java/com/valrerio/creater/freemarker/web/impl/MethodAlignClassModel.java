/*
 * Gives templates the "alignClass" method, which takes one metadata field and returns the
 * alignment CSS class for its cells. The field's extension alignment is used when an extension
 * exists, and left alignment otherwise. A single shared instance is exposed through Instance, and
 * the constructor is private.
 */
package com.valrerio.creater.freemarker.web.impl;

import com.valrerio.core.sys.annotation.InstancePlugIn;
import com.valrerio.creater.freemarker.FreeMarkerUtil;
import com.valrerio.creater.freemarker.web.annotation.MethodModel;
import com.valrerio.creater.metadata.Alignment;
import com.valrerio.creater.metadata.MetaDataField;

import freemarker.template.TemplateMethodModelEx;
import freemarker.template.TemplateModelException;

import java.util.List;

@InstancePlugIn
@MethodModel(regName = "alignClass", createDate = "2017-01-11", author = "dev_b", description = "")
public class MethodAlignClassModel implements TemplateMethodModelEx {

  public static final TemplateMethodModelEx Instance = new MethodAlignClassModel();

  private MethodAlignClassModel() {
  }

  @SuppressWarnings("rawtypes")
  @Override
  public Object exec(List arguments) throws TemplateModelException {
    // Any argument count other than one, including a null list, is a template error.
    if (arguments == null || arguments.size() != 1) {
      throw new TemplateModelException("control需要1个参数");
    }

    // The template model is unwrapped to its Java object before the type check. The check rejects
    // null and anything that is not a MetaDataField.
    Object fieldObj = FreeMarkerUtil.getTemplateObject(arguments.get(0));
    if (fieldObj == null || !(fieldObj instanceof MetaDataField)) {
      throw new TemplateModelException("control的第一个参数必须是传入的MetaDataField，且不能为空");
    }

    MetaDataField field = (MetaDataField) fieldObj;

    // Fields without an extension fall back to Left. With an extension, its alignment is used as
    // given.
    Alignment align = Alignment.Left;
    if (field.getExtension() != null) {
      align = field.getExtension().getAlign();
    }
    return HtmlUtil.alignClass(align);
  }
}
