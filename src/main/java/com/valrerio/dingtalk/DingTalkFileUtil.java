package com.valrerio.dingtalk;

import com.valrerio.core.sys.DataNewDebug;
import com.valrerio.dingtalk.model.MediaResult;
import com.valrerio.dingtalk.model.MediaType;
import com.valrerio.dingtalk.service.IMediaService;
import com.valrerio.im.IMUtil;
import com.valrerio.im.UploadData;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

/**
 * 钉钉服务文件操作工具类
 *
 */
public class DingTalkFileUtil {
	
	/**
	 * 文件的最大限制，10M
	 */
	public static final long MAX_FILE_SIZE = 10 * 1024  * 1024;
	/**
	 * 钉钉图片最大限制，1M
	 */
	public static final long MAX_IMAGE_SIZE = 1024  * 1024;
	/**
	 * 钉钉语音最大限制，2M
	 */
	public static final long MAX_VOICE_SIZE = 2 * 1024  * 1024;
	
	/**
	 * Rejects lengths outside (0, maxSize): a 1M image (1048576 bytes) fails because the check
	 * uses >=, and empty content always fails.
	 */
	public static void fileSizeCheck(long length, MediaType type) {
		long maxSize = MAX_FILE_SIZE;
		// Unlisted media types fall back to the 10M file limit.
		switch (type) {
		case Image:
			maxSize = MAX_IMAGE_SIZE;
			break;
		case Voice:
			maxSize = MAX_VOICE_SIZE;
			break;
		case File:
			maxSize = MAX_FILE_SIZE;
			break;
		default:
			break;
		}
		
		if (length >= maxSize || length <= 0) {
			DataNewDebug.assertCondition(false, "当前文件长度[" + length + "]超过最大长度[" + maxSize + "]或小于等于0", null);
		}
	}
	
	/**
	 * 上传文件
	 * 
	 * @param filePath
	 *            - 文件路径
	 * @param type
	 *            - 文件类型
	 * @return 返回媒体ID
	 * @throws FileNotFoundException
	 *             - 文件未找到
	 */
	public static String upload(String tenantId, String filePath, MediaType type)
			throws FileNotFoundException {
		DataNewDebug.assertArgumentNullOrEmpty(filePath, "filePath", null);
		
		// File.length() returns 0 for a missing file, so a bad path fails the size check here
		// instead of raising FileNotFoundException.
		fileSizeCheck(new File(filePath).length(), type);

		IMediaService ms = IMUtil.getDingTalkService(IMediaService.class);
		MediaResult res = ms.upload(tenantId, type, new UploadData(filePath));
		return res.getMediaId();
	}

	/**
	 * 上传文件
	 * 
	 * @param file
	 *            - 文件
	 * @param type
	 *            - 文件类型
	 * @return 返回媒体ID
	 * @throws FileNotFoundException
	 *             - 文件未找到
	 */
	public static String upload(String tenantId, File file, MediaType type)
			throws FileNotFoundException {
		DataNewDebug.assertArgumentNull(file, "file", null);
		
		fileSizeCheck(file.length(), type);

		IMediaService ms = IMUtil.getDingTalkService(IMediaService.class);
		MediaResult res = ms.upload(tenantId, type, new UploadData(file));
		return res.getMediaId();
	}

	/**
	 * 上传文件
	 * 
	 * @param stream
	 *            - 文件流
	 * @param fileName
	 *            - 文件名--包含扩展名
	 * @param type
	 *            - 文件类型
	 * @return 返回媒体ID
	 * @throws FileNotFoundException
	 *             - 文件未找到
	 */
	public static String upload(String tenantId, String fileName,
			InputStream stream, MediaType type) throws FileNotFoundException {
		DataNewDebug.assertArgumentNull(stream, "stream", null);
		DataNewDebug.assertArgumentNullOrEmpty(fileName, "fileName", null);
		
		try {
			// available() is only the count readable without blocking, not always the full size,
			// so a larger stream can pass; an IOException skips the check entirely.
			fileSizeCheck(stream.available(), type);
		} catch (IOException e) {
		}

		IMediaService ms = IMUtil.getDingTalkService(IMediaService.class);
		// The stream is handed over unclosed; the caller keeps ownership of it.
		MediaResult res = ms.upload(tenantId, type, new UploadData(fileName,
				stream));
		return res.getMediaId();
	}

	/**
	 * 上传文件
	 * 
	 * @param data
	 *            - 文件对应字节
	 * @param fileName
	 *            - 文件名--包含扩展名
	 * @param type
	 *            - 文件类型
	 * @return 返回媒体ID
	 * @throws FileNotFoundException
	 *             - 文件未找到
	 */
	public static String upload(String tenantId, String fileName, byte[] data,
			MediaType type) throws FileNotFoundException {
		DataNewDebug.assertArgumentNull(data, "data", null);
		DataNewDebug.assertArgumentNullOrEmpty(fileName, "fileName", null);
		
		fileSizeCheck(data.length, type);
		
		IMediaService ms = IMUtil.getDingTalkService(IMediaService.class);
		MediaResult res = ms
				.upload(tenantId, type, new UploadData(fileName, data));
		return res.getMediaId();
	}

	/**
	 * 上传文件
	 * 
	 * @param filePath
	 *            - 文件路径
	 * @return 返回媒体ID
	 * @throws FileNotFoundException
	 *             - 文件未找到
	 */
	public static String uploadFile(String tenantId, String filePath)
			throws FileNotFoundException {
		// Convenience overloads delegate to upload with a fixed media type and share its size
		// limits.
		return upload(tenantId, filePath, MediaType.File);
	}

	/**
	 * 上传文件
	 * 
	 * @param file
	 *            - 文件
	 * @return 返回媒体ID
	 * @throws FileNotFoundException
	 *             - 文件未找到
	 */
	public static String uploadFile(String tenantId, File file)
			throws FileNotFoundException {
		return upload(tenantId, file, MediaType.File);
	}

	/**
	 * 上传文件
	 * 
	 * @param stream
	 *            - 文件流
	 * @param fileName
	 *            - 文件名--包含扩展名
	 * @return 返回媒体ID
	 * @throws FileNotFoundException
	 *             - 文件未找到
	 */
	public static String uploadFile(String tenantId, String fileName,
			InputStream stream) throws FileNotFoundException {
		return upload(tenantId, fileName, stream, MediaType.File);
	}

	/**
	 * 上传文件
	 * 
	 * @param data
	 *            - 文件对应字节
	 * @param fileName
	 *            - 文件名--包含扩展名
	 * @param type
	 *            - 文件类型
	 * @return 返回媒体ID
	 * @throws FileNotFoundException
	 *             - 文件未找到
	 */
	public static String uploadFile(String tenantId, String fileName,
			byte[] data, MediaType type) throws FileNotFoundException {
		// The type argument is ignored; the upload always uses File.
		return upload(tenantId, fileName, data, MediaType.File);
	}

	/**
	 * 上传图片
	 * 
	 * @param filePath
	 *            - 文件路径
	 * @return 返回媒体ID
	 * @throws FileNotFoundException
	 *             - 文件未找到
	 */
	public static String uploadImage(String tenantId, String filePath)
			throws FileNotFoundException {
		return upload(tenantId, filePath, MediaType.Image);
	}

	/**
	 * 上传图片
	 * 
	 * @param file
	 *            - 文件
	 * @return 返回媒体ID
	 * @throws FileNotFoundException
	 *             - 文件未找到
	 */
	public static String uploadImage(String tenantId, File file)
			throws FileNotFoundException {
		return upload(tenantId, file, MediaType.Image);
	}

	/**
	 * 上传图片
	 * 
	 * @param stream
	 *            - 文件流
	 * @param fileName
	 *            - 文件名--包含扩展名
	 * @return 返回媒体ID
	 * @throws FileNotFoundException
	 *             - 文件未找到
	 */
	public static String uploadImage(String tenantId, String fileName,
			InputStream stream) throws FileNotFoundException {
		return upload(tenantId, fileName, stream, MediaType.Image);
	}

	/**
	 * 上传图片
	 * 
	 * @param data
	 *            - 文件对应字节
	 * @param fileName
	 *            - 文件名--包含扩展名
	 * @param type
	 *            - 文件类型
	 * @return 返回媒体ID
	 * @throws FileNotFoundException
	 *             - 文件未找到
	 */
	public static String uploadImage(String tenantId, String fileName,
			byte[] data, MediaType type) throws FileNotFoundException {
		// The type argument is ignored; the upload always uses Image.
		return upload(tenantId, fileName, data, MediaType.Image);
	}

	/**
	 * 上传语音
	 * 
	 * @param filePath
	 *            - 文件路径
	 * @return 返回媒体ID
	 * @throws FileNotFoundException
	 *             - 文件未找到
	 */
	public static String uploadVoice(String tenantId, String filePath)
			throws FileNotFoundException {
		return upload(tenantId, filePath, MediaType.Voice);
	}

	/**
	 * 上传语音
	 * 
	 * @param file
	 *            - 文件
	 * @return 返回媒体ID
	 * @throws FileNotFoundException
	 *             - 文件未找到
	 */
	public static String uploadVoice(String tenantId, File file)
			throws FileNotFoundException {
		return upload(tenantId, file, MediaType.Voice);
	}

	/**
	 * 上传语音
	 * 
	 * @param stream
	 *            - 文件流
	 * @param fileName
	 *            - 文件名--包含扩展名
	 * @return 返回媒体ID
	 * @throws FileNotFoundException
	 *             - 文件未找到
	 */
	public static String uploadVoice(String tenantId, String fileName,
			InputStream stream) throws FileNotFoundException {
		return upload(tenantId, fileName, stream, MediaType.Voice);
	}

	/**
	 * 上传语音
	 * 
	 * @param data
	 *            - 文件对应字节
	 * @param fileName
	 *            - 文件名--包含扩展名
	 * @param type
	 *            - 文件类型
	 * @return 返回媒体ID
	 * @throws FileNotFoundException
	 *             - 文件未找到
	 */
	public static String uploadVoice(String tenantId, String fileName,
			byte[] data, MediaType type) throws FileNotFoundException {
		// The type argument is ignored; the upload always uses Voice.
		return upload(tenantId, fileName, data, MediaType.Voice);
	}

	/**
	 * 下载文件
	 * @param mediaId
	 *            - 媒体ID
	 * @return 返回文件对应的字节
	 */
	public static byte[] downloadFile(String tenantId, String mediaId) {
		IMediaService ms = IMUtil.getDingTalkService(IMediaService.class);
		// Returns the raw bytes from the media service for the given media ID.
		return ms.download(tenantId, mediaId).getData();
	}
}
