/*
 * Error for failed uploads, whose package-private constructors mean only this package creates it.
 */
package com.valrerio.creater.web.upload;

import com.valrerio.core.sys.DataNewException;

public class ContentFactoryException extends DataNewException{
    
    private static final long serialVersionUID = 5257134461028491469L;

    ContentFactoryException(){
        // Without a message, a fixed upload-failure text is used.
        super("上传数据失败", null);
    }
    
    ContentFactoryException(String messsage){
        super(messsage, null);
    }
}
