/*
 * Extends SimpleUserInfo with a user's full profile and adds helpers that delegate to IUserService
 * for create, read, update, delete, department listings and a user count. Each helper fetches the
 * service through IMUtil.getDingTalkService at call time and keeps no state of its own. The
 * helpers adapt their inputs only slightly: create stores the returned id, batchDelete wraps the
 * ids in a UserIdList, and the listing methods turn the sort enum into its key. getCorpUserCount
 * turns its flag into 1 or 0. Overloads that take no sort order pass UserOrderByEnum.Default.
 */
package com.valrerio.dingtalk.model;

import com.valrerio.core.sys.NamingRule;
import com.valrerio.core.sys.annotation.Dictionary;
import com.valrerio.core.sys.annotation.SimpleElement;
import com.valrerio.core.sys.annotation.TypeConverter;
import com.valrerio.dingtalk.service.IUserService;
import com.valrerio.im.IMUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class UserInfo extends SimpleUserInfo {
    /**
     * Primitive int, so it reads 0 until it is set or read in.
     */
    @SimpleElement(namingRule = NamingRule.Camel)
    private int order;

    @SimpleElement(namingRule = NamingRule.Camel)
    private String dingId;

    @SimpleElement(namingRule = NamingRule.Camel)
    private String mobile;

    @SimpleElement(namingRule = NamingRule.Camel)
    private String tel;

    @SimpleElement(namingRule = NamingRule.Camel)
    private String workPlace;

    @SimpleElement(namingRule = NamingRule.Camel)
    private String remark;

    /**
     * The boolean fields keep an is prefix, while their setters drop it; for example isAdmin pairs
     * with setAdmin(boolean).
     */
    @SimpleElement(namingRule = NamingRule.Camel)
    private boolean isAdmin;

    @SimpleElement(namingRule = NamingRule.Camel)
    private boolean isBoss;
    @SimpleElement(namingRule = NamingRule.Camel)
    private boolean isHide;
    @SimpleElement(namingRule = NamingRule.Camel)
    private boolean isLeader;

    @SimpleElement(namingRule = NamingRule.Camel)
    private boolean active;

    /**
     * Annotated as a multiple element with Long as its objectType, so department ids arrive as a
     * list of Long; useOriginType is also set here.
     */
    @SimpleElement(namingRule = NamingRule.Camel,
            objectType = Long.class,
            useOriginType = true,
            isMultiple = true)
    private ArrayList<Long> department;

    /**
     * Per-department order values go through LongMapTypeConverter rather than the plain element
     * mapping, which gives Long values keyed by Integer department ids.
     */
    @SimpleElement(namingRule = NamingRule.Camel)
    @TypeConverter(LongMapTypeConverter.class)
    private Map<Integer, Long> orderInDepts;

    @SimpleElement(namingRule = NamingRule.Camel)
    private String position;

    @SimpleElement(namingRule = NamingRule.Camel)
    private String email;

    @SimpleElement(namingRule = NamingRule.Camel)
    private String orgEmail;

    @SimpleElement(namingRule = NamingRule.Camel)
    private String avatar;

    @SimpleElement(namingRule = NamingRule.Camel)
    private String jobnumber;

    /**
     * Same pattern as orderInDepts, but BooleanMapTypeConverter fills the per-department leader
     * flags.
     */
    @SimpleElement(namingRule = NamingRule.Camel)
    @TypeConverter(BooleanMapTypeConverter.class)
    private Map<Integer, Boolean> isLeaderInDepts;

    @SimpleElement(namingRule = NamingRule.Camel)
    private boolean isSenior;

    /**
     * Extra attributes are held as a string-to-string map and mapped through the Dictionary
     * annotation instead of SimpleElement.
     */
    @Dictionary(namingRule = NamingRule.Camel, objectType = String.class)
    private HashMap<String, String> extattr;

    public int getOrder() {
        return order;
    }

    public void setOrder(int order) {
        this.order = order;
    }

    public String getDingId() {
        return dingId;
    }

    public void setDingId(String dingId) {
        this.dingId = dingId;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getTel() {
        return tel;
    }

    public void setTel(String tel) {
        this.tel = tel;
    }

    public String getWorkPlace() {
        return workPlace;
    }

    public void setWorkPlace(String workPlace) {
        this.workPlace = workPlace;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public boolean isAdmin() {
        return isAdmin;
    }

    public void setAdmin(boolean admin) {
        isAdmin = admin;
    }

    public boolean isBoss() {
        return isBoss;
    }

    public void setBoss(boolean boss) {
        isBoss = boss;
    }

    public boolean isHide() {
        return isHide;
    }

    public void setHide(boolean hide) {
        isHide = hide;
    }

    public boolean isLeader() {
        return isLeader;
    }

    public void setLeader(boolean leader) {
        isLeader = leader;
    }

    public boolean isActive() {
        return active;
    }

    public void setActive(boolean active) {
        this.active = active;
    }

    public ArrayList<Long> getDepartment() {
        return department;
    }

    public void setDepartment(ArrayList<Long> department) {
        this.department = department;
    }

    public Map<Integer, Long> getOrderInDepts() {
        return orderInDepts;
    }

    public void setOrderInDepts(Map<Integer, Long> orderInDepts) {
        this.orderInDepts = orderInDepts;
    }

    public String getPosition() {
        return position;
    }

    public void setPosition(String position) {
        this.position = position;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getOrgEmail() {
        return orgEmail;
    }

    public void setOrgEmail(String orgEmail) {
        this.orgEmail = orgEmail;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getJobnumber() {
        return jobnumber;
    }

    public void setJobnumber(String jobnumber) {
        this.jobnumber = jobnumber;
    }

    public Map<Integer, Boolean> getIsLeaderInDepts() {
        return isLeaderInDepts;
    }

    public void setIsLeaderInDepts(Map<Integer, Boolean> isLeaderInDepts) {
        this.isLeaderInDepts = isLeaderInDepts;
    }

    public boolean isSenior() {
        return isSenior;
    }

    public void setSenior(boolean senior) {
        isSenior = senior;
    }

    public HashMap<String, String> getExtattr() {
        return extattr;
    }

    public void setExtattr(HashMap<String, String> extattr) {
        this.extattr = extattr;
    }

    /**
     * Overwrites the inherited userId with the id the service returns, so after this call the
     * instance carries the id assigned on creation.
     */
    public final void create(String tenantId) {
        IUserService service = IMUtil.getDingTalkService(IUserService.class);
        String id = service.create(tenantId, this);
        this.userId = id;
    }

    /**
     * Returns exactly what the service returns; this method adds no handling for unknown ids.
     */
    public static UserInfo get(String tenantId, String userId) {
        IUserService service = IMUtil.getDingTalkService(IUserService.class);
        return service.getUserInfoById(tenantId, userId);
    }

    /**
     * Sends this instance unchanged; the service decides which stored user it updates.
     */
    public final void update(String tenantId) {
        IUserService service = IMUtil.getDingTalkService(IUserService.class);
        service.update(tenantId, this);
    }

    public static void delete(String tenantId, String userId) {
        IUserService service = IMUtil.getDingTalkService(IUserService.class);
        service.delete(tenantId, userId);
    }

    /**
     * Copies the ids into a fresh UserIdList. A null list makes addAll throw NullPointerException,
     * and an empty list is passed on empty.
     */
    public static void batchDelete(String tenantId, List<String> userIds) {
        IUserService service = IMUtil.getDingTalkService(IUserService.class);
        UserIdList ids = new UserIdList();
        ids.setUserIdList(new ArrayList<>());
        ids.getUserIdList().addAll(userIds);
        service.batchdelete(tenantId, ids);
    }

    /**
     * orderBy must not be null, because its key is read before the service is called.
     */
    public static List<SimpleUserInfo> getDepSimpleUsers(String tenantId, long depId,
                                                         UserOrderByEnum orderBy) {
        IUserService service = IMUtil.getDingTalkService(IUserService.class);
        return service.getDepSimpleUsers(tenantId, depId, orderBy.getKey());
    }

    /**
     * Default carries an empty key, so the service receives an empty string rather than null.
     */
    public static List<SimpleUserInfo> getDepSimpleUsers(String tenantId, long depId) {
        return getDepSimpleUsers(tenantId, depId, UserOrderByEnum.Default);
    }

    public static List<UserInfo> getDepUsers(String tenantId, long depId, UserOrderByEnum orderBy) {
        IUserService service = IMUtil.getDingTalkService(IUserService.class);
        return service.getDepUsers(tenantId, depId, orderBy.getKey());
    }

    public static List<UserInfo> getDepUsers(String tenantId, long depId) {
        return getDepUsers(tenantId, depId, UserOrderByEnum.Default);
    }

    /**
     * offset, size and the sort key go to the service unchanged; the simple and full page methods
     * differ only in the service method they call and the page type returned.
     */
    public static SimpleUserInfoPageResult getDepSimpleUserPage(String tenantId, long depId, int offset, int size, UserOrderByEnum orderBy) {
        IUserService service = IMUtil.getDingTalkService(IUserService.class);
        return service.getDepSimpleUsersForPage(tenantId, depId, offset, size, orderBy.getKey());
    }

    public static UserInfoPageResult getDepUserPage(String tenantId, long depId, int offset, int size, UserOrderByEnum orderBy) {
        IUserService service = IMUtil.getDingTalkService(IUserService.class);
        return service.getDepUsersForPage(tenantId, depId, offset, size, orderBy.getKey());
    }

    public static SimpleUserInfoPageResult getDepSimpleUserPage(String tenantId, long depId, int offset, int size) {
        return getDepSimpleUserPage(tenantId, depId, offset, size, UserOrderByEnum.Default);
    }

    public static UserInfoPageResult getDepUserPage(String tenantId, long depId, int offset, int size) {
        return getDepUserPage(tenantId, depId, offset, size, UserOrderByEnum.Default);
    }

    /**
     * true sends 1 and false sends 0 as the service's count argument.
     */
    public static int getCorpUserCount(String tenantId, boolean isActived) {
        IUserService service = IMUtil.getDingTalkService(IUserService.class);
        return service.getCorpUserCount(tenantId, isActived ? 1 : 0);
    }

}
