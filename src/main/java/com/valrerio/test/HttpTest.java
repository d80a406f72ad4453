/*
 * A command-line check that posts a folder-creation form to the remote service and reports whether
 * the XML reply contains an Errors element. Text parameters are URL-encoded as UTF-8 before
 * sending, while the requester's default content encoding is set to GBK.
 */
package com.valrerio.test;

import com.valrerio.dnserver.http.HttpRequester;
import com.valrerio.dnserver.http.HttpResponse;

import java.io.StringReader;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

import org.dom4j.Document;
import org.dom4j.Element;
import org.dom4j.io.SAXReader;

public class HttpTest {

  public static void main(String[] args) {

    try {

      HttpRequester request = new HttpRequester();

      request.setDefaultContentEncoding("gbk");

      Map<String, String> params = new HashMap<String, String>();

      params.put("authId",URLEncoder.encode("anonymous_一体化报表平台_2012", "utf-8"));

      params.put("targetVolume",URLEncoder.encode("一体化报表平台_2012", "utf-8"));

      params.put("parentId", "0");

      params.put("folderName",URLEncoder.encode("自动创建目录1", "utf-8"));

      params.put("description", URLEncoder.encode("自动创建目录描述1", "utf-8"));

      HttpResponse hr = request.sendPost("http://203.0.113.10:9080/HappyServer/CreateFolder", params);

      System.out.println(hr.getContent());

      SAXReader reader = new SAXReader();

      // 禁止 DOCTYPE，防止外部实体注入
      reader.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);

      Document doc = reader.read(new StringReader(hr.getContent()));

      Element root = doc.getRootElement();

      // An Errors element under the root is the only failure signal checked; a reply that fails to
      // parse ends in the catch block instead.
      if (root.element("Errors") != null) {

        System.out.println("调用失败!");

      } else {

        System.out.println("调用成功!");

      }

    } catch (Exception e) {

      e.printStackTrace();

    }

  }

}
