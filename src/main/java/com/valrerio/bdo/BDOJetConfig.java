/*
 * Holds the class names BDOJet uses to look up its Integrator and Processor, defaulting to
 * MemoryIntegrator and MemoryProcessor of this package.
 */
package com.valrerio.bdo;

import com.valrerio.knowledge.object.DNParameter;
import com.valrerio.util.CommonFunc;

import java.util.ResourceBundle;

public class BDOJetConfig {
    static ResourceBundle res = ResourceBundle.getBundle("com.valrerio.bdo.Res");

    private String integrator = "com.valrerio.bdo.MemoryIntegrator";
    private String processor = "com.valrerio.bdo.MemoryProcessor";

    public BDOJetConfig() {
    }

    public BDOJetConfig(DNParameter[] params) {
        getFromParameters(params);
    }

    public String getProcessor() {
        return processor;
    }

    public void setIntegrator(String integrator) {
        this.integrator = integrator;
    }

    public void setProcessor(String processor) {
        this.processor = processor;
    }

    public String getIntegrator() {
        return integrator;
    }

    /**
     * Overrides both names from the "integrator" and "processor" params, each keeping its current
     * value as the fallback; null params change nothing.
     */
    public void getFromParameters(DNParameter[] params) {
        if (params == null) {
            return;
        }
        integrator = CommonFunc.getStringValueFromParams(params, "integrator",
                integrator);
        processor = CommonFunc.getStringValueFromParams(params, "processor",
                processor);
    }

}
