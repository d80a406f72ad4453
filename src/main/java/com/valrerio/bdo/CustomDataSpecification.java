package com.valrerio.bdo;

import com.valrerio.knowledge.object.AbstractMetadata;
import com.valrerio.knowledge.object.DNObject;

import java.util.ResourceBundle;

/**
 * 定制数据的实体描述.
 */
public class CustomDataSpecification extends DNObject
{
    /**
     * Changing this value makes instances serialized before the change fail to deserialize with an
     * InvalidClassException.
     */
    private static final long serialVersionUID = 400424471369286854L;
    /**
     * The bundle is loaded once when the class is initialized; if it cannot be found,
     * MissingResourceException stops the class from initializing at all.
     */
    private static ResourceBundle res = ResourceBundle.getBundle("com.valrerio.bdo.Res");
    //以下是定制内容
    private int type;
    private String description;
    /**
     * None of the twenty string slots is checked. Each setter stores exactly what it is given,
     * including null or an empty string.
     */
    private String F1;
    private String F2;
    private String F3;
    private String F4;
    private String F5;
    private String F6;
    private String F7;
    private String F8;
    private String F9;
    private String F10;
    private String F11;
    private String F12;
    private String F13;
    private String F14;
    private String F15;
    private String F16;
    private String F17;
    private String F18;
    private String F19;
    private String F20;
    
    /**
     * @return the f12
     */
    public String getF12() {
        return F12;
    }
    /**
     * @return the f9
     */
    public String getF9() {
        return F9;
    }
    /**
     * @return the description
     */
    public String getDescription() {
        return description;
    }
    /**
     * @return the f20
     */
    public String getF20() {
        return F20;
    }
    /**
     * @return the f10
     */
    public String getF10() {
        return F10;
    }
    /**
     * @return the f13
     */
    public String getF13() {
        return F13;
    }
    /**
     * @return the f19
     */
    public String getF19() {
        return F19;
    }
    /**
     * @return the f7
     */
    public String getF7() {
        return F7;
    }
    /**
     * @return the f1
     */
    public String getF1() {
        return F1;
    }
    /**
     * @return the f6
     */
    public String getF6() {
        return F6;
    }
    /**
     * @return the f17
     */
    public String getF17() {
        return F17;
    }
    /**
     * @return the type
     */
    public int getType() {
        return type;
    }
    /**
     * @return the f14
     */
    public String getF14() {
        return F14;
    }
    /**
     * @return the f16
     */
    public String getF16() {
        return F16;
    }
    /**
     * @return the f4
     */
    public String getF4() {
        return F4;
    }
    /**
     * @return the f3
     */
    public String getF3() {
        return F3;
    }
    /**
     * @return the f2
     */
    public String getF2() {
        return F2;
    }
    /**
     * @return the f11
     */
    public String getF11() {
        return F11;
    }
    /**
     * @return the f15
     */
    public String getF15() {
        return F15;
    }
    /**
     * @param f12 the f12 to set
     */
    public void setF12(String f12) {
        F12 = f12;
    }
    /**
     * @param f9 the f9 to set
     */
    public void setF9(String f9) {
        F9 = f9;
    }
    /**
     * @param description the description to set
     */
    public void setDescription(String description) {
        this.description = description;
    }
    /**
     * @param f20 the f20 to set
     */
    public void setF20(String f20) {
        F20 = f20;
    }
    /**
     * @param f10 the f10 to set
     */
    public void setF10(String f10) {
        F10 = f10;
    }
    /**
     * @param f13 the f13 to set
     */
    public void setF13(String f13) {
        F13 = f13;
    }
    /**
     * @param f19 the f19 to set
     */
    public void setF19(String f19) {
        F19 = f19;
    }
    /**
     * @param f7 the f7 to set
     */
    public void setF7(String f7) {
        F7 = f7;
    }
    /**
     * @param f1 the f1 to set
     */
    public void setF1(String f1) {
        F1 = f1;
    }
    /**
     * @param f6 the f6 to set
     */
    public void setF6(String f6) {
        F6 = f6;
    }
    /**
     * @param f17 the f17 to set
     */
    public void setF17(String f17) {
        F17 = f17;
    }
    /**
     * @param type the type to set
     */
    public void setType(int type) {
        this.type = type;
    }
    /**
     * @param f14 the f14 to set
     */
    public void setF14(String f14) {
        F14 = f14;
    }
    /**
     * @param f16 the f16 to set
     */
    public void setF16(String f16) {
        F16 = f16;
    }
    /**
     * @param f4 the f4 to set
     */
    public void setF4(String f4) {
        F4 = f4;
    }
    /**
     * @param f3 the f3 to set
     */
    public void setF3(String f3) {
        F3 = f3;
    }
    /**
     * @param f2 the f2 to set
     */
    public void setF2(String f2) {
        F2 = f2;
    }
    /**
     * @param f11 the f11 to set
     */
    public void setF11(String f11) {
        F11 = f11;
    }
    /**
     * @param f15 the f15 to set
     */
    public void setF15(String f15) {
        F15 = f15;
    }

    /**
     * @param f18 the f18 to set
     */
    public void setF18(String f18) {
        F18 = f18;
    }


	/**
	 * @return the f18
	 */
	public String getF18() {
		return F18;
	}
	/**
	 * @param f8 the f8 to set
	 */
	public void setF8(String f8) {
		F8 = f8;
	}
	/**
	 * @return the f8
	 */
	public String getF8() {
		return F8;
	}
	/**
	 * @param f5 the f5 to set
	 */
	public void setF5(String f5) {
		F5 = f5;
	}
	/**
	 * @return the f5
	 */
	public String getF5() {
		return F5;
	}

    /**
     * 获取该实例对应的描述对象
     *
     * @return 该实例的描述对象
     */
    public AbstractMetadata _fetchSelfMetadata() {
        // A new metadata object is built on every call and none is kept per instance, so two calls
        // never return the same object.
        return new CustomDataMetadata();
    }
}
