/*
 * Gives templates the "createDetailButtons" method. It takes a data set and a field value provider
 * and returns the buttons that BootcssUtil builds for a detail page. Both arguments are unwrapped
 * from their template models and type-checked first.
 */
package com.valrerio.creater.freemarker.web.impl;

import com.valrerio.core.sys.annotation.InstancePlugIn;
import com.valrerio.creater.data.DataSet;
import com.valrerio.creater.data.IFieldValueProvider;
import com.valrerio.creater.freemarker.FreeMarkerUtil;
import com.valrerio.creater.freemarker.impl.BootcssUtil;
import com.valrerio.creater.freemarker.web.annotation.MethodModel;

import freemarker.template.TemplateMethodModelEx;
import freemarker.template.TemplateModelException;

import java.util.List;

@InstancePlugIn
@MethodModel(regName = "createDetailButtons", createDate = "2017-01-14", author = "dev_b", description = "")
public class MethodCreateDetailButtonsModel implements TemplateMethodModelEx {
  public static final TemplateMethodModelEx Instance = new MethodCreateDetailButtonsModel();

  private MethodCreateDetailButtonsModel() {
  }

  @SuppressWarnings("rawtypes")
  @Override
  public Object exec(List arguments) throws TemplateModelException {
    // Two arguments are expected: the data set first, then the provider.
    if (arguments != null && arguments.size() != 2) {
      throw new TemplateModelException("control需要2个参数");
    }

    // Both arguments are unwrapped from their template models before the type checks below.
    Object dataSetObj = FreeMarkerUtil.getTemplateObject(arguments.get(0));
    Object providerObj = FreeMarkerUtil.getTemplateObject(arguments.get(1));

    if (dataSetObj == null || !(dataSetObj instanceof DataSet)) {
      throw new TemplateModelException("control的第一个参数必须是传入的DataSet，且不能为空");
    }

    if (providerObj == null || !(providerObj instanceof IFieldValueProvider)) {
      throw new TemplateModelException("control的第一个参数必须是传入的IFieldValueProvider，且不能为空");
    }

    // The result from BootcssUtil is returned as is, with no further wrapping.
    return BootcssUtil.createDetailButtons((DataSet) dataSetObj, (IFieldValueProvider) providerObj);
  }

}
