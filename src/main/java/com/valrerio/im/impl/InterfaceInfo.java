/*
 * Turns calls on an API interface into HTTP requests. The constructor scans the interface once and
 * keeps a MethodInfo for each method annotated with ApiMethod. execute looks that entry up, builds
 * the URL, picks a result holder and sends the request through HttpUtil. It then rejects a nonzero
 * error code and returns either the whole result or the value read under resultJsonKey.
 */
package com.valrerio.im.impl;

import com.valrerio.core.sys.DataNewDebug;
import com.valrerio.core.sys.ITypeConverter;
import com.valrerio.core.sys.ObjectUtil;
import com.valrerio.core.sys.TypeDescriptor;
import com.valrerio.im.BaseResult;
import com.valrerio.im.DownloadResult;
import com.valrerio.im.HttpMethod;
import com.valrerio.im.IMResultException;
import com.valrerio.im.IPlatformService;
import com.valrerio.im.ParamLocation;
import com.valrerio.im.ResultType;
import com.valrerio.im.UploadData;
import com.valrerio.im.annotation.ApiMethod;
import com.valrerio.im.annotation.ApiParam;
import com.google.common.base.Strings;

import java.lang.annotation.Annotation;
import java.lang.reflect.Method;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.http.client.utils.URIBuilder;

/**
 * 接口的描述信息
 */
public final class InterfaceInfo {
	/**
	 * Keys come from getDeclaredMethods, so a Method from another class, or one without ApiMethod,
	 * looks up as null.
	 */
	private HashMap<Method, MethodInfo> methods;
	private final IPlatformService service;

	public InterfaceInfo(Class<?> intfClass, IPlatformService service) {
		this.service = service;
		methods = new HashMap<Method, MethodInfo>();
		// 处理方法，获取方法的相关信息
		for (Method method : intfClass.getDeclaredMethods()) {
			ApiMethod api = method.getAnnotation(ApiMethod.class);
			if (api != null) {
				MethodInfo info = new MethodInfo(method, api);
				methods.put(method, info);
			}
		}
	}

	public final MethodInfo getMethodInfo(Method method) {
		return methods.get(method);
	}

	/**
	 * 执行API调用
	 * @param method
	 * @param args
	 * @return
	 */
	public final Object execute(Method method, Object[] args) {
		MethodInfo info = getMethodInfo(method);
		
		// info is null when the method has no ApiMethod, and this assertion reports that case with
		// the declaring class and method name.
		DataNewDebug.assertNotNull(info, 
				String.format("类型%s的方法%s没有附着ApiMethod，无法执行", method.getDeclaringClass(),method.getName()),
				method);
		
		String url = info.getUrl(service, args);
		BaseResult result = null;
		// Download gets its result from downloadMedia, so no holder is made here. With key "" the
		// holder is a new instance of the return type, which must extend BaseResult. With a key, a
		// simple objectType gives a SimpleResult and other types give an ObjectResult, each in
		// collection form when isMultiple is set.
		if (info.method != HttpMethod.Download) {
			if (Strings.isNullOrEmpty(info.resultJsonKey)) {
				result = (BaseResult) ObjectUtil.newInstance(info.returnClass);
			} else if (info.isSimpleClass) {
				if (info.isMultiple) {
					result = new SimpleResult(info.resultJsonKey, info.objectType, info.collectionType);
				} else {
					result = new SimpleResult(info.resultJsonKey, info.objectType);
				}
			} else {
				if (info.isMultiple) {
					result = new ObjectResult(info.resultJsonKey, info.objectType, info.collectionType);
				} else {
					result = new ObjectResult(info.resultJsonKey, info.objectType);
				}
			}
		}
		switch (info.method) {
		case Get:
			HttpUtil.httpGet(url, result);
			break;
		case Post:
			// Content takes precedence over File. With neither set, the request is posted with an
			// empty body.
			if (info.contentParam != null) {
				// The argument at contentParam's index is serialized with ObjectUtil.writeJson,
				// and a null argument sends an empty body.
				Object contentData = args[info.contentParam.index];
				String json = "";
				if (contentData != null) {
					json = ObjectUtil.writeJson(contentData);
				}
				HttpUtil.httpPost(url, json, result);
			} else if (info.fileParam != null) {
				Object fileData = args[info.fileParam.index];
				DataNewDebug.assertCondition(fileData instanceof UploadData, 
						String.format("第%d个参数必须是UploadData类型的，但是现在是%s类型",
								info.fileParam.index,fileData!=null ? fileData.getClass().toString() : ""), method);
				HttpUtil.uploadMedia(url, (UploadData) fileData, result);
			} else {
				HttpUtil.httpPost(url, "", result);
			}
			break;
		case Download:
			DownloadResult download = HttpUtil.downloadMedia(url);
			result = download;
			// Clearing the key makes the return below hand back the DownloadResult itself instead
			// of casting it to BaseCustomResult.
			info.resultJsonKey = null;
			break;
		}
		
		// A nonzero error code on any of the three paths becomes an IMResultException carrying the
		// whole result.
		if(result.getErrCode() != 0){
			throw new IMResultException(result);
		}

		if (Strings.isNullOrEmpty(info.resultJsonKey)) {
			return result;
		} else {
			// With a key set, the caller gets only the value setValue stored for that key, or null
			// if it was never set.
			return ((BaseCustomResult) result).getData();
		}
	}

	/**
	 * 执行HTTP Get请求
	 * 
	 * @param method
	 * @param args
	 * @return
	 */
	public final Object httpGet(Method method, Object[] args) {
		MethodInfo info = getMethodInfo(method);
		if (info != null) {
			String url = info.getUrl(service, args);

			Object result = ObjectUtil.newInstance(info.returnClass);
			HttpUtil.httpGet(url, result);
			return result;
		}
		return null;
	}

	/**
	 * 方法的描述信息
	 */
	public static class MethodInfo {
		private String methodName;
		private String url;
		private Class<?> returnClass;
		private HttpMethod method;
		private String resultJsonKey;
		private List<ParamInfo> uriParams;
		/**
		 * Argument slots for the tenant id, JSON body and upload file, with at most one of each
		 * kept.
		 */
		private ParamInfo tenantParam;
		private ParamInfo contentParam;
		private ParamInfo fileParam;
		private boolean useAccessToken;
		private boolean isSimpleClass;
		private Class<?> objectType;
		private Class<?> collectionType;
		private boolean isMultiple;
		private String extension;

		public MethodInfo(Method method, ApiMethod api) {
			this.methodName = method.getName();
			this.returnClass = method.getReturnType();
			this.url = api.uriPath();
			this.method = api.method();
			this.resultJsonKey = api.resultJsonKey();
			this.useAccessToken = api.useAccessToken();
			this.isMultiple = api.isMultiple();
			this.collectionType = api.collectionType();
			this.extension = api.extension();
			
			if (api.objectType() != ApiMethod.class) {
				this.objectType = api.objectType();
			} else {
				this.objectType = this.returnClass;
			}

			switch (api.resultType()) {
			case Auto:
				if (objectType.isEnum()) {
					isSimpleClass = true;
				}
				// Under Auto, isSimpleClass ends up true exactly when TypeDescriptor has an
				// internal converter for objectType.
				ITypeConverter converter = TypeDescriptor.getInternalTypeConverter(objectType);
				this.isSimpleClass = converter != null;
				break;
			case Simple:
				this.isSimpleClass = true;
				break;
			case Object:
				this.isSimpleClass = false;
				break;
			}

			// 获取参数信息
			uriParams = new ArrayList<ParamInfo>();

			Annotation[][] variables = method.getParameterAnnotations();
			// Only the first ApiParam on a parameter counts, because of the break below. For
			// Content, File and TenantId a later parameter replaces an earlier one, while all Url
			// parameters are kept in declaration order.
			for (int i = 0; i < variables.length; i++) {
				Annotation[] paramAnnotations = variables[i];// 每个参数的注解
				if (paramAnnotations.length == 0) {
					continue;
				} else {
					for (Annotation anno : paramAnnotations) {
						if (anno instanceof ApiParam) {
							ApiParam param = (ApiParam) anno;
							switch (param.location()) {
							case Url:
								ParamInfo info = new ParamInfo(i, param);
								uriParams.add(info);
								break;
							case Content:
								contentParam = new ParamInfo(i, param);
								break;
							case File:
								fileParam = new ParamInfo(i, param);
								break;
							case TenantId:
								tenantParam = new ParamInfo(i, param);
								break;
							}
							break;
						}
					}
				}
			}
		}

		/**
		 * 获取API调用需要的URI
		 * 
		 * @param service
		 * @param args
		 * @return
		 */
		public final String getUrl(IPlatformService service, Object[] args) {
			try {
				URIBuilder builder = new URIBuilder(service.getBaseUrl());
				String relativePath = builder.getPath();
				if (Strings.isNullOrEmpty(relativePath)) {
					builder.setPath(this.url);
				} else {
					builder.setPath(relativePath + this.url);
				}
				// This needs a TenantId parameter. Its argument is cast to String and passed with
				// extension to getAccessToken, and the token is added under the service's own
				// parameter name.
				if (this.useAccessToken) {
					DataNewDebug.assertNotNull(tenantParam, 
							String.format("%s方法没有标注TenantId的参数，无法获取tenantId的数值", methodName),
							this);
					String tenantId = (String) args[tenantParam.index];
					String token = service.getAccessToken(tenantId,extension);
					builder.addParameter(service.getAccessTokenName(), token);
				}
				for (ParamInfo info : this.uriParams) {
					builder.addParameter(info.name, ObjectUtil.toString(args[info.index]));
				}
				return builder.build().toString();
			} catch (URISyntaxException e) {
				e.printStackTrace();
			}
			return "";
		}
	}

	/**
	 * 参数的描述信息
	 */
	public static class ParamInfo {
		private int index;
		private String name;

		public ParamInfo(int index, ApiParam attribute) {
			this.index = index;
			this.name = attribute.paramName();
		}
	}
}
