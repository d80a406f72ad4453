/*
 * Defines the module registered as "upload". For every page it supplies an UploadSource, a JSON
 * page maker and a post-object creator that parses the uploaded request body. isSupportLogOn
 * answers false for every page.
 */
package com.valrerio.creater.web;

import com.valrerio.core.sys.DataNewException;
import com.valrerio.creater.data.BaseCustomModule;
import com.valrerio.creater.data.UploadSource;
import com.valrerio.creater.data.annotation.Module;
import com.valrerio.creater.sys.IInputData;
import com.valrerio.creater.sys.IPageData;
import com.valrerio.creater.sys.IPageMaker;
import com.valrerio.creater.sys.IPostObjectCreator;
import com.valrerio.creater.sys.ISource;
import com.valrerio.creater.sys.WebGlobalVariable;
import com.valrerio.creater.web.pagemaker.JsonPageMaker;
import com.valrerio.creater.web.upload.ContentFactory;

import java.io.IOException;
import java.io.InputStream;

@Module(regName = "upload", author = "dev_b", createDate = "2017-02-07", description = "文件上传处理")
public class UploadModule extends BaseCustomModule {

  /**
   * Passes the fixed module name "Upload" to the base module.
   */
  protected UploadModule() {

    super("Upload");
  }

  @Override
  public ISource createSource(IPageData page) {

    return new UploadSource();
  }

  @Override
  public IPageMaker createPageMaker(IPageData page) {

    return new JsonPageMaker();
  }

  @Override
  public IPostObjectCreator createPostCreator(IPageData page) {

    return new UploadPostObjCreator();
  }

  @Override
  public boolean isSupportLogOn(IPageData page) {

    return false;
  }

  public static class UploadPostObjCreator implements IPostObjectCreator {

    @Override
    public Object read(IInputData input, InputStream inputStream) {
      try {
        return ContentFactory
            .getContentFactory(WebGlobalVariable.getRequest(), inputStream,
                Integer.MAX_VALUE);
      } catch (IOException e) {
        throw new DataNewException("读取上传的数据时发生错误", e);
      }
    }
  }
}
