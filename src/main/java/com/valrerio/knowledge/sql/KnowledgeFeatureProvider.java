/*
 * Hands out one cached IKnowledgeFeature per database type code. getInstance lazily creates a
 * single provider, and getKnowledgeFeature builds the matching feature class the first time a code
 * is asked for, then keeps it in a static map under "knowledgeFeature_" plus the code.
 * getCurrKnowledgeFeature uses the configured type.
 */
package com.valrerio.knowledge.sql;

import com.valrerio.knowledge.config.Config;

import java.util.HashMap;
import java.util.Map;

/**
 * <p>获取Knowledge特性接口类</p>
 * 
 */
public class KnowledgeFeatureProvider {
	private static Map knowledgeFeatures = new HashMap();
	private static KnowledgeFeatureProvider instance;
	private KnowledgeFeatureProvider(){
	}
	public synchronized static KnowledgeFeatureProvider getInstance(){
		if(instance == null){
			instance = new KnowledgeFeatureProvider();
		}
		return instance;
	}
	public IKnowledgeFeature getCurrKnowledgeFeature(){
		return this.getKnowledgeFeature(Config.KNOWLEDGE_DB_TYPE);
	}
	/**
	 * Synchronized, so two threads asking for the same new code can't both build and store an
	 * instance. Codes 0 to 4 and 6 are known; for example 6 gives a MySqlKnowledgeFeature.
	 */
	public synchronized IKnowledgeFeature getKnowledgeFeature(int dbType){
		IKnowledgeFeature knowledgeFeature;
		String sKey = "knowledgeFeature_" + dbType;
		knowledgeFeature = (IKnowledgeFeature)knowledgeFeatures.get(sKey);
		if(knowledgeFeature == null){
			switch	(dbType){
				case 0:
					knowledgeFeature = new HSqlDBKnowledgeFeature();
					break;
				case 1:
					knowledgeFeature = new SybaseKnowledgeFeature();
					break;
				case 2:
					knowledgeFeature = new OracleKnowledgeFeature();
					break;
				case 4:
					knowledgeFeature = new SQLServerKnowledgeFeature();
					break;
				case 3:
					knowledgeFeature = new DB2KnowledgeFeature();
					break;	
				case 6:
					knowledgeFeature = new MySqlKnowledgeFeature();
					break;					
				default:
					// Returning here skips the put, so an unknown code such as 5 is never cached
					// and yields null on every call.
					return null;
			}
			knowledgeFeatures.put(sKey, knowledgeFeature);
		}
		return knowledgeFeature;
	}
}
