/*
 * Looks up DingTalk or WeChat corporate service implementations and makes random nonce strings. A
 * service class is first turned into a registration name from its BasePlugInAttribute. The shared
 * ServiceFactory then resolves that name for the chosen platform.
 */
package com.valrerio.im;

import com.valrerio.core.sys.BasePlugInAttribute;
import com.valrerio.core.sys.DataNewDebug;
import com.valrerio.core.sys.impl.AnnotationUtil;
import com.valrerio.im.impl.ServiceFactory;

import java.security.SecureRandom;

public final class IMUtil 
{
	private static final int NONCE_LENGTH = 16;

	/**
	 * 62 letters and digits; each nonce character is drawn uniformly from them.
	 */
	private static final char[] CHARS = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789" .toCharArray();

	/**
	 * One shared SecureRandom serves every call.
	 */
	private static final SecureRandom RANDOM = new SecureRandom();
	
	private IMUtil() 
	{
		
	}
	
    /**
     * 根据服务接口的类获取相应的服务实例。
     * @param clazz 服务接口的类
     * @return 服务接口实现类的实例
     */
    public static <T> T getDingTalkService(Class<T> clazz)
    {
        String regName = getRegName(clazz);
        
        return getDingTalkService(regName);
    }
    
    public static <T> T getWeCorpService(Class<T> clazz)
    {
        String regName = getRegName(clazz);
        
        return getWeCorpService(regName);
    }
    
	@SuppressWarnings("unchecked")
	private static <T> String getRegName(Class<T> clazz)
	{
        // Both the class and its attribute are checked before getRegName is called on the
        // attribute.
        DataNewDebug.assertArgumentNull(clazz, "clazz", null);
        
        BasePlugInAttribute attr = AnnotationUtil.getAttribute(clazz, BasePlugInAttribute.class);
        
        DataNewDebug.assertNotNull(attr, String.format("类型%s没有附着ApiService，无法得到其实例", clazz), clazz);
        
        return attr.getRegName(clazz);
	}
    
    /**
     * 根据注册名获取相应的服务实例。
     * @param regName 注册名
     * @return 服务接口实现类的实例
     */
    public static <T> T getDingTalkService(String regName)
    {
    	return ServiceFactory.getInstance().getDingTalkService(regName);
    }
    
    
    /**
     * 根据注册名获取相应的服务实例。
     * @param regName 注册名
     * @return 服务接口实现类的实例
     */
    public static <T> T getWeCorpService(String regName)
    {
    	return ServiceFactory.getInstance().getWeCorpService(regName);
    }

    /**
     * Creates a random nonce string for sign.
     */
    public static String createNonceStr(int length) 
    {
        // A length of zero gives an empty string, and a negative length throws
        // NegativeArraySizeException from the array allocation.
        char[] data = new char[length];
        int srcLength = CHARS.length;
        for (int i = 0; i < data.length; i++) {
            // nextInt(62) picks an index from 0 to 61, so a 16-character nonce carries about 95
            // bits of randomness.
            data[i] = CHARS[RANDOM.nextInt(srcLength)];
        }

        return new String(data);
    }

    /**
     * Creates a random nonce string by default length for sign.
     */
    public static String createNonceStr() 
    {
        return createNonceStr(NONCE_LENGTH);
    }
}
