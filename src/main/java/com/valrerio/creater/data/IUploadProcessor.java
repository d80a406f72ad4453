package com.valrerio.creater.data;

import com.valrerio.creater.metadata.IFieldInfoIndexer;
import com.valrerio.creater.metadata.IFieldUpload;

/**
 * Stores the files uploaded for a field when its row is written, and shows them again.
 */
public interface IUploadProcessor {
	Object process(IDbDataSource source, IFieldUpload upload, IFieldValueAccessor row, UpdateKind kind);

	UploadInfo createValue(IFieldUpload upload, IFieldValueProvider row);

	String display(IFieldUpload upload, IFieldValueProvider row);

	Iterable<String> getListSelectFields(DbContext context, IFieldUpload upload, IFieldInfoIndexer indexer);
}
