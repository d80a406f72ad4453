/*
 * Holds an upload's file name and its whole content as bytes. The path and File constructors read
 * the file fully and close it, the stream constructor reads the stream to its end, and any read
 * error becomes an IMException naming the file.
 */
package com.valrerio.im;

import com.valrerio.core.sys.DataNewDebug;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * 上传的文件：文件名和全部内容。文件和流在构造时读入，流由调用方关闭。
 */
public class UploadData
{
	private final String fileName;
	private final byte[] fileData;

	public UploadData(String path)
	{
		this(new File(path));
	}

	public UploadData(File file)
	{
		DataNewDebug.assertArgumentNull(file, "file", null);
		this.fileName = file.getName();
		try
		{
			InputStream stream = new FileInputStream(file);
			try
			{
				this.fileData = readAll(stream);
			} finally
			{
				stream.close();
			}
		} catch (IOException e)
		{
			throw new IMException(String.format("读取文件%s失败", file), e);
		}
	}

	public UploadData(String fileName, InputStream stream)
	{
		DataNewDebug.assertArgumentNull(stream, "stream", null);
		this.fileName = fileName;
		try
		{
			this.fileData = readAll(stream);
		} catch (IOException e)
		{
			throw new IMException(String.format("读取文件%s失败", fileName), e);
		}
	}

	public UploadData(String fileName, byte[] data)
	{
		this.fileName = fileName;
		// The given array is kept itself rather than copied, and it may be null.
		this.fileData = data;
	}

	private static byte[] readAll(InputStream stream) throws IOException
	{
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[8192];
		int count;
		// Reads in 8 KB chunks until read returns -1, so the stream is consumed to its end.
		while ((count = stream.read(buffer)) != -1)
		{
			out.write(buffer, 0, count);
		}
		return out.toByteArray();
	}

	public final String getFileName()
	{
		return fileName;
	}

	public final byte[] getFileData()
	{
		// Returns the held array itself, so changes made by a caller show in this object.
		return fileData;
	}
}
