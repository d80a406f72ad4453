/*
 * Gives templates the "createColAttrs" method. It builds the attribute string for a list column
 * from a metadata field, the column's number and an optional sort number. A positive list width
 * becomes a width attribute. The column is marked selected when its number equals the sort number.
 * All three arguments are checked for type before anything is built.
 */
package com.valrerio.creater.freemarker.web.impl;

import com.valrerio.core.sys.ObjectUtil;
import com.valrerio.core.sys.annotation.InstancePlugIn;
import com.valrerio.creater.data.HtmlAttribute;
import com.valrerio.creater.freemarker.FreeMarkerUtil;
import com.valrerio.creater.freemarker.web.HtmlAttributeBuilder;
import com.valrerio.creater.freemarker.web.annotation.MethodModel;
import com.valrerio.creater.metadata.MetaDataField;

import freemarker.template.SimpleNumber;
import freemarker.template.TemplateMethodModelEx;
import freemarker.template.TemplateModelException;

import java.util.List;

@InstancePlugIn
@MethodModel(regName = "createColAttrs", createDate = "2017-01-09", author = "dev_b", description = "")
public class MethodCreateColAttrsModel implements TemplateMethodModelEx {
  public static final TemplateMethodModelEx Instance = new MethodCreateColAttrsModel();

  private MethodCreateColAttrsModel() {
  }

  @SuppressWarnings("rawtypes")
  @Override
  public Object exec(List arguments) throws TemplateModelException {
    // Two or three arguments are accepted. The third, the sort number, is optional.
    if (arguments == null || arguments.size() < 2 || arguments.size() > 3) {
      throw new TemplateModelException("control需要2-3个参数");
    }

    Object fieldObj = FreeMarkerUtil.getTemplateObject(arguments.get(0));
    // The column number stays a raw SimpleNumber model and is not unwrapped, which the instanceof
    // check below depends on.
    Object numberObj = arguments.get(1);
    // Without a third argument the sort value is "-1", so only a column numbered -1 would be
    // marked selected.
    Object sortObj = "-1";
    if (arguments.size() == 3) {
      sortObj = FreeMarkerUtil.getTemplateObject(arguments.get(2));
    }

    if (fieldObj == null || !(fieldObj instanceof MetaDataField)) {
      throw new TemplateModelException("control的第一个参数必须是传入的MetaDataField，且不能为空");
    }

    if (numberObj == null || !(numberObj instanceof SimpleNumber)) {
      throw new TemplateModelException("control的第二个参数必须是传入的number类型，且不能为空");
    }

    // The sort value must arrive as a string. It is converted to Integer on the next line before
    // comparison.
    if (sortObj == null || !(sortObj instanceof String)) {
      throw new TemplateModelException("control的第三个参数必须是传入的String类型，且不能为空");
    }

    Number sort = (Number) ObjectUtil.value(sortObj, Integer.class);
    MetaDataField field = (MetaDataField) fieldObj;

    HtmlAttributeBuilder builder = new HtmlAttributeBuilder();

    // A width of zero or less adds no width attribute, and neither does a field without list
    // details.
    if (field.getListDetail() != null
        && field.getListDetail().getListWidth() > 0) {
      builder.add("width", field.getListDetail().getListWidth());
    }

    Number current = ((SimpleNumber) numberObj).getAsNumber();
    // Comparison is by int value. For example, column 3 with sort "3" adds a bare "selected"
    // attribute, while column 3 with sort "-1" adds nothing.
    if (current != null && sort != null && current.intValue() == sort.intValue()) {
      builder.add(new HtmlAttribute("selected"));
    }

    return builder.createAttribute(false);
  }
}
