/*
 * Singleton pool of Shortcut entries per volume, filled from files whose fileTypeName is "lnk" and
 * read through ShortcutXmlReaderWriter by the inner deserializer. Besides adding and removing
 * under the pool's lock, it finds shortcuts by target with a linear scan of every object in the
 * volume.
 */
package com.valrerio.knowledge.pool;

import com.valrerio.knowledge.object.DNObject;
import com.valrerio.knowledge.object.FileProperty;
import com.valrerio.knowledge.object.Shortcut;
import com.valrerio.knowledge.storager.Condition;
import com.valrerio.knowledge.storager.ShortcutXmlReaderWriter;

import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

//快捷方式池
public class ShortcutPool extends AbstractDNObjectPool{
	
private static ShortcutPool instance = null;		
	
	//反序列化接口
	private AbstractDeserializationCondition shortcutDeserializer = null;
	
	public int getFillType() {
		return 1;
	}
	
	//单例
	public synchronized static ShortcutPool getInstance(){
		if(instance == null){
			instance = new ShortcutPool();
		}
		return instance;
	}
	
	//私有构造函数
	private ShortcutPool(){
		shortcutDeserializer = new ShortcutDeserializer();
	}
	
	public int getObjectType() {
		return 53;
	}
	
	public AbstractDeserializationCondition getDeserializationCondition() {
		return shortcutDeserializer;
	}

	//=========快捷方式操作============
	
	public synchronized void removeShortcut(String volumeName,String name){
		remove(volumeName,name);
	}
	
	public synchronized void addShortcut(String volumeName,Shortcut sc){
		putDNObject(volumeName,sc);
	}
	
	/**
	 * 通过目标Id获取快捷方式
	 * @param volumeName 业务卷名称
	 * @param targetId 目标Id
	 * @return 指向该目标的快捷方式，没有时为空数组
	 */
	public Shortcut[] getShortcutsByTargetId(String volumeName,String targetId){
		List list = new ArrayList();
		// Every item is cast to Shortcut, so this volume's pool must hold only Shortcut objects.
		DNObject[] items = getAllObject(volumeName);
		// A volume with no objects gives an empty array, not null.
		if(items == null || items.length <= 0)
			return new Shortcut[0];
		
		Shortcut sc = null;
		
		for(int i = 0; i < items.length; i++){
			sc = (Shortcut)items[i];
			// The comparison ignores case, so a target id "ABC" matches a shortcut whose target is
			// "abc". A null targetId matches nothing, because equalsIgnoreCase(null) is false.
			if(sc != null && sc.getTargetId() != null && sc.getTargetId().equalsIgnoreCase(targetId))
				list.add(sc);
		}
		// Results keep the order that getAllObject returned.
		return (Shortcut[])list.toArray(new Shortcut[0]);
		
	}
	
	//=========快捷方式操作==============
	
	//过滤条件
	protected Condition[] getFillingConditions(){
		Condition[] conditions = new Condition[]{
				new Condition("fileTypeName", "lnk")	
		};
		return conditions;
	}	
	
	/**
	 * 反序列化快捷方式
	 *
	 */
	class ShortcutDeserializer extends AbstractDeserializationCondition{
		public ShortcutDeserializer(){
			super(21);
		}

		public Object extraDeserialization(String volumeName,
				DNObject temProperty) {
			FileProperty fp = (FileProperty) temProperty;
			if(temProperty == null)
				return temProperty;

			Properties properties = new Properties();
			properties.setProperty("volumename", volumeName);
			properties.setProperty("lnkfilename", fp.getName());
			// The reader's result is returned without copying id or alias from the file record.
			return ShortcutXmlReaderWriter.getInstance().read(properties);
		}
	}
	
}
