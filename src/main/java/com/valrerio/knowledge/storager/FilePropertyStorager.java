/*
 * Handles plain file property records. Creation is always refused with an error response. Delete,
 * select and update pass the header, request and hook straight to FilePropertyOperation.
 */
package com.valrerio.knowledge.storager;

import com.valrerio.knowledge.privilege.Header;
import com.valrerio.knowledge.request.CreateDNObjectRequest;
import com.valrerio.knowledge.request.DeleteDNObjectRequest;
import com.valrerio.knowledge.request.SelectDNObjectsRequest;
import com.valrerio.knowledge.request.UpdateDNObjectRequest;
import com.valrerio.knowledge.response.CreateDNObjectResponse;
import com.valrerio.knowledge.response.OperationResponse;
import com.valrerio.knowledge.response.SelectDNObjectsResponse;
import com.valrerio.knowledge.storager.operation.IPersonalizedOperation;
import com.valrerio.knowledge.ErrorConst;

public class FilePropertyStorager extends DNObjectStorager {

	@Override
	public  CreateDNObjectResponse create(Header header,
            CreateDNObjectRequest request,IPersonalizedOperation personOp) {
		CreateDNObjectResponse response = new CreateDNObjectResponse();
		// No record is inserted. The response carries the no-creator error and the DNSERVER_930
		// message.
		response.getError().fillErrorInfo(ErrorConst.NORMAL_DNOBJECT_NOCREATOR, res.getString("DNSERVER_930"));
			
		return response;
	}

	@Override
	public  OperationResponse delete(Header header,
            DeleteDNObjectRequest request,IPersonalizedOperation personOp) {
		return FilePropertyOperation.deleteFile(header, request,personOp);
	}

	@Override
	public  SelectDNObjectsResponse select(Header header,
            SelectDNObjectsRequest request,IPersonalizedOperation personOp) {
		return FilePropertyOperation.selectFiles(header, request,personOp);
	}

	@Override
	public  OperationResponse update(Header header,
            UpdateDNObjectRequest request,IPersonalizedOperation personOp) {
		return FilePropertyOperation.updateFile(header, request,personOp);	
	}
}
