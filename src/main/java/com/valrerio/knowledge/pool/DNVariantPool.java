/*
 * Singleton pool of DNVariant objects (type 55) that loads a volume's variables all at once.
 * Filling is restricted to records whose fileTypeName is "dnv", and the nested deserializer, built
 * with type 21, turns each file record into a DNVariant read from its XML through
 * VarXmlReaderWriter, copying id, name and alias from the file record. The query methods all start
 * from getAllObject and filter its array.
 */
package com.valrerio.knowledge.pool;

import com.valrerio.knowledge.Const;
import com.valrerio.knowledge.object.DNObject;
import com.valrerio.knowledge.object.DNVariant;
import com.valrerio.knowledge.object.FileProperty;
import com.valrerio.knowledge.storager.Condition;
import com.valrerio.knowledge.storager.VarXmlReaderWriter;

import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

import org.apache.commons.lang3.ArrayUtils;
import org.apache.commons.lang3.StringUtils;

public class DNVariantPool extends AbstractDNObjectPool {

	/**
	 * Created once in the constructor and handed out by getDeserializationCondition.
	 */
	private DNVariantDeserializer varDeserializer = null;

	private DNVariantPool() {
		this.varDeserializer = new DNVariantDeserializer();
	}

	public int getObjectType() {
		return 55;
	}

	public int getFillType() {
		return IDNObjectPool.FILL_TYPE_FETCH_ALL_AUTO;
	}

	public AbstractDeserializationCondition getDeserializationCondition() {
		return this.varDeserializer;
	}

	private static DNVariantPool instance = null;

	/**
	 * Synchronized so concurrent first calls share one instance.
	 */
	public synchronized static DNVariantPool getInstance() {
		if (instance == null) {
			instance = new DNVariantPool();
		}
		return instance;
	}

	/**
	 * Only stored files whose fileTypeName equals "dnv" are loaded into this pool.
	 */
	protected Condition[] getFillingConditions() {
		return new Condition[] { new Condition("fileTypeName", "dnv") };
	}

	public DNVariant getDNVariant(String volumeName, String id) {
		return (DNVariant) getDNObject(volumeName, id);
	}

	/**
	 * 获取指定模块的变量
	 * 
	 * @param volumeName
	 * @param modules
	 * @return
	 */
	public DNVariant[] getVariantsByModule(String volumeName, int[] modules) {
		// A variable's module is a bit mask, kept when it contains every bit of any requested
		// mask: module 6 (binary 110) matches {2} since 6 & 2 == 2, but not {1} since 6 & 1 == 0.
		// Null or empty modules keep all; break prevents duplicates.
		List list = new ArrayList();
		DNObject[] os = getAllObject(volumeName);
		if (os != null && os.length > 0) {
			DNVariant var = null;
			for (int i = 0; i < os.length; i++) {
				var = (DNVariant) os[i];
				if (var != null) {
					if (modules != null && modules.length > 0) {
						for (int j = 0; j < modules.length; j++) {
							if ((var.getModule() & modules[j]) == modules[j]) {
								list.add(var);
								break;
							}
						}
					} else {
						list.add(var);
					}
				}
			}
		}
		return (DNVariant[]) list.toArray(new DNVariant[0]);
	}

	/**
	 * 获取全部DNVariant
	 * 
	 * @return
	 */
	public List<DNVariant> getVariants(String volumeName) {
		// Returns null, not an empty list, when the volume has no objects.
		DNObject[] os = getAllObject(volumeName);
		if (os != null && os.length > 0) {
			DNVariant var = null;
			List<DNVariant> list = new ArrayList<DNVariant>();
			for (int i = 0; i < os.length; i++) {
				var = (DNVariant) os[i];
				if (var != null) {
					list.add(var);
				}
			}
			return list;
		}
		return null;
	}

	/**
	 * 获取全部用户DNVariant
	 * 
	 * @return
	 */
	public List<DNVariant> getUserVariants(String volumeName) {
		// Same null-on-empty rule as getVariants, keeping only variables whose isUserProperty is
		// true.
		DNObject[] os = getAllObject(volumeName);
		if (os != null && os.length > 0) {
			DNVariant var = null;
			List<DNVariant> list = new ArrayList<DNVariant>();
			for (int i = 0; i < os.length; i++) {
				var = (DNVariant) os[i];
				if (var != null && var.isUserProperty()) {
					list.add(var);
				}
			}
			return list;
		}
		return null;
	}

	/**
	 * 
	 * 返回系统卷中的基础系统变量
	 */
	public List<DNVariant> getBaseSysVars() {
		// ArrayUtils.contains tests exact equality, not prefixes, so a category "Write_Rule" is
		// kept while "Write_" is dropped; variables with a null or empty category are always kept.
		String[] rejectCatPrefixs = { "Write_", "Write_SubRule",
				"Write_Normal", "Flow_", "Flow_Normal" };
		DNObject[] os = getAllObject(Const.SYSTEM_VOLUME);
		if (os != null && os.length > 0) {
			DNVariant var = null;
			List<DNVariant> list = new ArrayList<DNVariant>();
			for (int i = 0; i < os.length; i++) {
				var = (DNVariant) os[i];
				if (var != null) {
					String cat = var.getCategory();
					if (StringUtils.isNotEmpty(cat)) {
						if (ArrayUtils.contains(rejectCatPrefixs, cat)) {
							continue;
						}
					}
					list.add(var);
				}
			}
			return list;
		}
		return null;
	}

	class DNVariantDeserializer extends AbstractDeserializationCondition {

		public DNVariantDeserializer() {
			super(21);
		}

		/**
		 * Casting null is legal in Java, so a null object reaches the check below and is returned
		 * as null.
		 */
		public Object extraDeserialization(String volumeName, DNObject object) {
			FileProperty file = (FileProperty) object;
			if (object == null)
				return object;
			Properties param = new Properties();
			param.setProperty("volumename", volumeName);
			param.setProperty("varfilename", file.getName());
			// A null result from the reader is returned as null.
			DNVariant var = VarXmlReaderWriter.getInstance().read(param);
			if (var != null) {
				// Id, name and alias come from the file record, replacing whatever the XML
				// supplied.
				var.setId(file.getId());
				var.setName(file.getName());
				var.setAlias(file.getAlias());
			}
			return var;
		}
	}

}
