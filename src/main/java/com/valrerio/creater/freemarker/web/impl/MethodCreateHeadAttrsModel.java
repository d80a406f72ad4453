/*
 * Gives templates the "createHeadAttrs" method, which builds the attribute string for a list
 * header cell. It takes a metadata field and a column index, and optionally the current sort field
 * and a data row holding the current order. Sortable columns get data-sort and data-order
 * attributes. The currently sorted column gets its order flipped and a sort class. Text columns,
 * and columns whose list details mark a text head, get only the layout classes.
 */
package com.valrerio.creater.freemarker.web.impl;

import com.valrerio.core.sys.annotation.InstancePlugIn;
import com.valrerio.creater.data.DataRow;
import com.valrerio.creater.freemarker.FreeMarkerUtil;
import com.valrerio.creater.freemarker.web.HtmlAttributeBuilder;
import com.valrerio.creater.freemarker.web.annotation.MethodModel;
import com.valrerio.creater.metadata.Alignment;
import com.valrerio.creater.metadata.DbDataType;
import com.valrerio.creater.metadata.MetaDataField;

import freemarker.template.SimpleNumber;
import freemarker.template.TemplateMethodModelEx;
import freemarker.template.TemplateModelException;

import java.util.List;

@InstancePlugIn
@MethodModel(regName = "createHeadAttrs", createDate = "2017-01-09", author = "dev_b", description = "")
public class MethodCreateHeadAttrsModel implements TemplateMethodModelEx {
  public static final TemplateMethodModelEx Instance = new MethodCreateHeadAttrsModel();

  private MethodCreateHeadAttrsModel() {
  }

  @SuppressWarnings("rawtypes")
  @Override
  public Object exec(List arguments) throws TemplateModelException {
    // Two to four arguments are accepted. Later arguments are positional, so a sort row can only
    // be passed together with a sort field.
    if (arguments == null || arguments.size() > 4 || arguments.size() < 2) {
      throw new TemplateModelException("control需要2-4个参数");
    }

    Object fieldObj = FreeMarkerUtil.getTemplateObject(arguments.get(0));
    Object indexObj = arguments.get(1);
    // Without a sort field "-1" is used, which only matches an index printed as "-1".
    Object sortFieldObj = "-1";

    if (arguments.size() >= 3) {
      sortFieldObj = FreeMarkerUtil.getTemplateObject(arguments.get(2));
    }
    Object rowObj = null;

    if (fieldObj == null || !(fieldObj instanceof MetaDataField)) {
      throw new TemplateModelException("control的第一个参数必须是传入的MetaDataField，且不能为空");
    }

    if (indexObj == null || !(indexObj instanceof SimpleNumber)) {
      throw new TemplateModelException("control的第二个参数必须是传入的number类型，且不能为空");
    }

    if (sortFieldObj == null || !(sortFieldObj instanceof String)) {
      throw new TemplateModelException("control的第三个参数必须是传入的String类型，且不能为空");
    }

    // The fourth argument is optional, but when present it must unwrap to a non-null DataRow.
    if (arguments.size() == 4) {
      rowObj = FreeMarkerUtil.getTemplateObject(arguments.get(3));
      if (rowObj == null || !(rowObj instanceof DataRow)) {
        throw new TemplateModelException("control的第四个参数必须是传入的DataRow，且不能为空");
      }
    }

    MetaDataField field = (MetaDataField) fieldObj;
    // The index's string form is what gets compared with the sort field and written to data-sort.
    String index = indexObj.toString();
    String sortField = (String) sortFieldObj;
    DataRow sortRow = rowObj == null ? null : (DataRow) rowObj;

    HtmlAttributeBuilder builder = new HtmlAttributeBuilder();
    // Title alignment defaults to Left when the field has no extension.
    Alignment titleAlign = Alignment.Left;
    if (field.getExtension() != null) {
      titleAlign = field.getExtension().getTitleAlign();
    }

    // Sorting attributes are skipped for Text fields and for fields whose list details mark a text
    // head. Those headers take the else branch.
    if (field.getDataType() != DbDataType.Text &&
        (field.getListDetail() == null || !field.getListDetail().isTextHead())) {
      builder.add("data-sort", index);
      // Without a row the order is "DESC". With a row, its "Order" item is used, and that item
      // must not be null.
      String order = sortRow == null ? "DESC" : sortRow.getItem("Order").toString();

      String sortClass = "";
      // Only the currently sorted column flips its order. For example, index "2" with sort field
      // "2" and row order "DESC" gives data-order "ASC" and class "sort-asc". Other columns keep
      // the order unchanged and get no sort class.
      if (index.equals(sortField)) {
        order = "DESC".equals(order) ? "ASC" : "DESC";
        sortClass = "sort-" + order;
      }

      builder.add("data-order", order);
      // The sort class is lower-cased before merging. For unsorted columns it is an empty string.
      builder.add("class", HtmlUtil.mergeClass(new String[]{"text-nowrap", sortClass.toLowerCase(), HtmlUtil.alignClass(titleAlign)}));
    } else {
      builder.add("class", HtmlUtil.mergeClass(new String[]{"text-nowrap", HtmlUtil.alignClass(titleAlign)}));
    }
    return builder.createAttribute(false);
  }
}
