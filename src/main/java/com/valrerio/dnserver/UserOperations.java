/*
 * Answers per-user menu, volume and variable queries and rewrites a user's role assignments. Each
 * query reads the tenant, manager flag and role ids from SessionPool by the header's auth id. It
 * then searches HSqldbStorageManager for candidates and filters them through role mappings. Tenant
 * managers keep every candidate. Other users keep only records that a MapRoleFunction or
 * MapRoleVolume row ties to their tenant roles, or to application roles reached through MapRole.
 * Menu results then pass volume status checks, which mark functions in deleted or offline volumes
 * with OFFLINE_FUNCTION_TYPE, and getFunctinTree may reorder them depth first. getUserVars builds
 * on getUserAppList.
 */
package com.valrerio.dnserver;

import com.valrerio.core.sys.IConfigCreator;
import com.valrerio.knowledge.Const;
import com.valrerio.knowledge.dts.DTSIdResolveContainer;
import com.valrerio.knowledge.object.DNObject;
import com.valrerio.knowledge.object.DNVariant;
import com.valrerio.knowledge.object.Function;
import com.valrerio.knowledge.object.MapRole;
import com.valrerio.knowledge.object.MapRoleFunction;
import com.valrerio.knowledge.object.MapRoleVolume;
import com.valrerio.knowledge.object.MapTenantVolume;
import com.valrerio.knowledge.object.MapUserRole;
import com.valrerio.knowledge.object.Role;
import com.valrerio.knowledge.object.Sort;
import com.valrerio.knowledge.object.Volume;
import com.valrerio.knowledge.pool.DNVariantPool;
import com.valrerio.knowledge.pool.SessionPool;
import com.valrerio.knowledge.pool.VolumePool;
import com.valrerio.knowledge.privilege.Header;
import com.valrerio.knowledge.request.GetUserAppListRequest;
import com.valrerio.knowledge.request.GetUserAppMenusRequest;
import com.valrerio.knowledge.request.GetUserFirstMenusRequest;
import com.valrerio.knowledge.request.GetUserVarsRequest;
import com.valrerio.knowledge.request.SelectDNObjectsRequest;
import com.valrerio.knowledge.request.UpdateUserRoleMapRequest;
import com.valrerio.knowledge.response.GetUserAppListResponse;
import com.valrerio.knowledge.response.GetUserAppMenusResponse;
import com.valrerio.knowledge.response.GetUserFirstMenusResponse;
import com.valrerio.knowledge.response.GetUserVarsResponse;
import com.valrerio.knowledge.response.SelectDNObjectsResponse;
import com.valrerio.knowledge.response.UpdateUserRoleMapResponse;
import com.valrerio.knowledge.sql.HSqldbStorageManager;
import com.valrerio.knowledge.storager.Condition;
import com.google.common.base.Strings;

import edu.emory.mathcs.backport.java.util.Collections;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.ResourceBundle;
import java.util.UUID;

import org.apache.commons.lang.ArrayUtils;
import org.apache.commons.lang.StringUtils;
import com.valrerio.knowledge.ErrorConst;

/**
 * Holds only static methods and static fields, so every call works from session state and stored
 * records rather than instance state.
 */
public class UserOperations {
    /**
     * Shared bundle of localized messages; the DNSERVER_* keys read from it fill the detail text
     * of functions marked offline.
     */
    static ResourceBundle res = ResourceBundle.getBundle("com.valrerio.knowledge.Res");
    
    /**
     * 功能类型：999 离线功能
     */
    final public static int OFFLINE_FUNCTION_TYPE = 999;
    
    /**
     * 获取用户权限范围内的功能节点列表。
     */
    public static GetUserFirstMenusResponse getUserFirstMenus(Header header, GetUserFirstMenusRequest request) {
        // 创建返回值，及相关临时变量。
        GetUserFirstMenusResponse response = new GetUserFirstMenusResponse();

        // 获取用户仓元信息。
        String parentId = request.getParentId();
        int applyType = request.getApplyType();
        boolean needConvertToDestFuncion = request.isNeedConvertToDestFuncion();
        // Tenant, manager flag and role ids all come from the session keyed by the header's auth
        // id, so the header must carry the auth id of a live session.
        String tenantId = SessionPool.getInstance().getTenantId(header.getAuthId());
        boolean isTenantManager = SessionPool.getInstance().isTenantManager(header.getAuthId());
        ArrayList<String> roleIds = SessionPool.getInstance().getRoleIds(header.getAuthId());
        ArrayList<Function> menus = new ArrayList<Function>();

        // Candidate menu nodes are the tenant's type 0 records for the requested apply type. They
        // are optionally narrowed to enabled ones, to one ding id, and to the direct children of
        // parentId. A parentId of -1 drops the parent filter and so returns nodes at every level.
        ArrayList<Condition> tfConds = new ArrayList<Condition>();
        tfConds.add(new Condition("tenantId", tenantId));
        tfConds.add(new Condition("applyType", applyType + ""));
        tfConds.add(new Condition("type", "0")); // 仅获取功能节点。
        if (request.isFilterDisabled())
            tfConds.add(new Condition("disabled", "0")); // 仅获取可用功能。
        if (StringUtils.isNotBlank(request.getDingId()))
            tfConds.add(new Condition("dingId", request.getDingId().trim()));
        if (!StringUtils.equals(parentId, "-1"))
            tfConds.add(new Condition("parentId", parentId)); // 根据父ID过滤。

        // Results come back sorted by index ascending, which fixes the sibling order that
        // getFunctinTree later keeps.
        List<DNObject> tfMaps = HSqldbStorageManager.getInstance().search(Const.SYSTEM_VOLUME,
                new Function().fetchMetadata(), tfConds.toArray(new Condition[0]), new Sort[] { new Sort("index", Sort.SORT_ASC) },
                0, false);
        if (tfMaps != null && !tfMaps.isEmpty()) {
            ArrayList<String> appRoleIds = null;
            // Tenant managers skip role mapping because isFunctionAssignedInRole returns early for
            // them. For other users each tenant role is turned into the application roles it maps
            // to, which are needed to check type 1 functions. appRoleIds stays null when there are
            // no mappings.
            if (!isTenantManager && roleIds != null && !roleIds.isEmpty()) {
                // 获取角色所映射的角色ID。
                ArrayList<Condition> rConds = new ArrayList<Condition>();
                rConds.add(new Condition("specifyVolume", "true"));
                rConds.add(new Condition("tenantRoleId", roleIds.toArray(new String[0])));
                List<DNObject> maps = HSqldbStorageManager.getInstance().search(Const.SYSTEM_VOLUME,
                        new MapRole().fetchMetadata(), rConds.toArray(new Condition[0]));
                if (maps != null && !maps.isEmpty()) {
                    appRoleIds = new ArrayList<String>();
                    for (DNObject object : maps) {
                        MapRole map = (MapRole) object;
                        appRoleIds.add(map.getAppRoleId());
                    }
                }
            }
            for (DNObject obj : tfMaps) {
                Function tfMap = (Function) obj;
                String funId = tfMap.getAppFunctionId();
                // The menu node itself must be assigned to the user; with isVolumeFunction false
                // an unassigned node yields null and is left out of the result.
                Function fun = isFunctionAssignedInRole(header, tfMap.getId(), appRoleIds, false);
                if (fun == null)
                    continue;
                // A node that points at an application function looks that function up with
                // isVolumeFunction true, so an unassigned target still comes back marked offline
                // and the node is kept. A target that cannot be found leaves the node's linked
                // function unchanged.
                if (!StringUtils.isEmpty(funId)) {
                    fun = isFunctionAssignedInRole(header, funId, appRoleIds, true);
                    if (fun != null) {
                        tfMap.setFunction(fun);
                    }
                }
                menus.add(tfMap);
            }
        }
        // Volume status is checked on the linked functions before convertToDestFuncions puts them
        // into the list, so the offline marking travels with them.
        menus = checkMapFunctionVolumeStatus(menus);
        // The tree is rebuilt only for a full listing of enabled nodes; otherwise the index order
        // from the search is returned as is.
        if (StringUtils.equals(parentId, "-1") && request.isFilterDisabled())
            menus = (ArrayList<Function>) getFunctinTree(menus, parentId);
        // The conversion edits the list in place, so its return value is not needed.
        if (needConvertToDestFuncion)
            convertToDestFuncions(menus);
        if (request.isGetRoleNames())
            response.putMenus(getFunctionMapRoleNames(header, menus));
        else
            response.putMenus(menus);

        return response;
    }
    

    /**
     * 
     * 功能描述：功能分配给了当前用户的角色则返回该功能。 <br>
     *
     * @param header           会话头
     * @param funId            功能ID
     * @param appRoleIds       用户角色所映射的程序角色ID
     * @param isVolumeFunction true: 未分配时返回标记为离线的功能 false: 未分配时返回 null
     * @return 已分配的功能，或 null
     */
    private static Function isFunctionAssignedInRole(Header header, String funId, ArrayList<String> appRoleIds,
            boolean isVolumeFunction) {
        // Session data is read again here, so the result depends on the same auth id as the
        // caller's.
        boolean isTenantManager = SessionPool.getInstance().isTenantManager(header.getAuthId());
        ArrayList<String> roleIds = SessionPool.getInstance().getRoleIds(header.getAuthId());
        ArrayList<Condition> conds = new ArrayList<Condition>();
        conds.add(new Condition("specifyVolume", "true"));
        conds.add(new Condition("id", funId));

        // Looks the function up by id in the system volume and uses only the first hit. A missing
        // function gives null whatever isVolumeFunction says.
        List<DNObject> funs = HSqldbStorageManager.getInstance().search(Const.SYSTEM_VOLUME,
                new Function().fetchMetadata(), conds.toArray(new Condition[0]));
        if (funs == null || funs.isEmpty())
            return null;

        Function fun = (Function) funs.get(0);
        if (isTenantManager)
            return fun;
        // A non-manager with no roles is never assigned anything, even for a volume function, so
        // null comes back before any offline marking.
        if (roleIds == null || roleIds.isEmpty())
            return null;

        // 需要查看该功能是否分配给了角色。
        ArrayList<Condition> rfConds = new ArrayList<Condition>();
        rfConds.add(new Condition("specifyVolume", "true"));
        rfConds.add(new Condition("functionId", funId));

        List<DNObject> roleMaps = HSqldbStorageManager.getInstance().search(Const.SYSTEM_VOLUME,
                new MapRoleFunction().fetchMetadata(), rfConds.toArray(new Condition[0]));

        // With no role mapping at all, volume functions are returned marked offline, with the
        // DNSERVER_2055 message wrapped in a small JSON object of msg and detail. Other nodes are
        // rejected.
        if (isVolumeFunction && (roleMaps == null || roleMaps.isEmpty())) {
            fun.setType(OFFLINE_FUNCTION_TYPE);
            fun.setDescription("{\"msg\":\"出错了！\",\"detail\":\"" + res.getString("DNSERVER_2055") + "。\"}");
            return fun;
        } else if (!isVolumeFunction && (roleMaps == null || roleMaps.isEmpty()))
            return null;

        boolean isAssisent = false;
        // Type 0 functions are matched against the user's tenant role ids and type 1 functions
        // against the mapped application role ids; functions of any other type never match.
        // Example: with roleIds [r1] and appRoleIds [a7], a type 1 function mapped to roles a7 and
        // r9 matches on a7, while the same mapping on a type 0 function matches nothing.
        for (DNObject object : roleMaps) {
            MapRoleFunction roleMap = (MapRoleFunction) object;
            if (fun.getType() == 0) { // tenant function
                if (roleIds.contains(roleMap.getRoleId())) {
                    isAssisent = true;
                    break;
                }
            } else if (fun.getType() == 1) { // app function
                if (appRoleIds != null && appRoleIds.contains(roleMap.getRoleId())) {
                    isAssisent = true;
                    break;
                }
            }
        }
        // Mappings that exist but miss every user role give the same outcome as no mapping: plain
        // nodes are rejected and volume functions are returned marked offline.
        if (!isAssisent && !isVolumeFunction)
            return null;
        else if (!isAssisent) {
            fun.setType(OFFLINE_FUNCTION_TYPE);
            fun.setDescription("{\"msg\":\"出错了！\",\"detail\":\"" + res.getString("DNSERVER_2055") + "。\"}");
        }
        return fun;
    }

    /**
     * 
     * 功能描述：检查菜单所关联功能的账套状态，账套已删除或离线时将功能标记为离线功能。<br>
     *
     * @param menus
     * @return
     */
    private static ArrayList<Function> checkMapFunctionVolumeStatus(ArrayList<Function> menus) {
        if (menus == null)
            return null;

        // Each entry is a menu node; only its linked function is checked and marked, never the
        // node itself.
        for (Function map : menus) {
            Function fun = map.getFunction();
            if (fun != null) {
                // Deletion is tested first because a missing volume also counts as offline, so the
                // deleted message takes precedence over the offline one.
                if (isFunctionVolumeDeleted(fun)) {
                    fun.setType(OFFLINE_FUNCTION_TYPE);
                    fun.setDescription("{\"msg\":\"出错了！\",\"detail\":\"" + res.getString("DNSERVER_2046") + "。\"}");
                } else if (isFunctionVolumeOffLine(fun)) {
                    fun.setType(OFFLINE_FUNCTION_TYPE);
                    fun.setDescription("{\"msg\":\"出错了！\",\"detail\":\"" + res.getString("DNSERVER_241") + "。\"}");
                }
            }
            map.setFunction(fun);
        }

        return menus;
    }
    

    /**
     * 
     * 功能描述：将外链设置为错误外链。<br>
     *
     * @param func
     * @return
     */
    private static Function changeToErrorFunction(Function func) {
        // Builds a fresh placeholder instead of editing the menu, keeping only the name, alias and
        // image so the entry still displays. The fixed id and offline type identify it as an error
        // entry. Parent id, colors and url type are not carried over.
        Function errFunc = new Function();
        errFunc.setNodeType(1);
        errFunc.setId("dn_sys_fc_error");
        errFunc.setName(func.getName());
        errFunc.setAlias(func.getAlias());
        errFunc.setMediumImgId(func.getMediumImgId());
        errFunc.setMediumImgCoordinate(func.getMediumImgCoordinate());
        errFunc.setType(OFFLINE_FUNCTION_TYPE);
        errFunc.setDescription("{\"msg\":\"出错了！\",\"detail\":\"配置的功能未找到。\"}");
        return errFunc;
    }

    /**
     * 
     * 功能描述：检查功能是否是外链，若是则换成该外链，同时保留菜单的别名、图片、颜色及父节点等内容。<br>
     *
     * @param menus
     * @return
     */
    private static ArrayList<Function> convertToDestFuncions(ArrayList<Function> menus) {
        if (null != menus) {
            for (int i = 0; i < menus.size(); i++) {
                Function menu = menus.get(i);
                // Only menus with url type 3 are link nodes; null entries and all other menus stay
                // unchanged.
                if (menu == null || menu.getUrlType() != 3)
                    continue;

                // A link node with a resolved target is swapped for that target function. The
                // menu's alias, image, colors and parent id are then copied onto the target so the
                // entry keeps its place and look. Without a target the node becomes the error
                // placeholder.
                Function fun = menu.getFunction();
                if (null != fun) {
                    String alias = menu.getAlias();
                    String mediumImgId = menu.getMediumImgId();
                    String mediumImgCoordinate = menu.getMediumImgCoordinate();
                    String imgFontColor = menu.getImgFontColor();
                    String imgBgColor = menu.getImgBgColor();
                    String parentId = menu.getParentId();

                    // The target object itself is placed in the list and modified, so any other
                    // reference to that function object sees the copied menu fields too.
                    menus.set(i, fun);
                    menu = menus.get(i);
                    menu.setAlias(alias);
                    menu.setMediumImgId(mediumImgId);
                    menu.setMediumImgCoordinate(mediumImgCoordinate);
                    menu.setImgBgColor(imgBgColor);
                    menu.setImgFontColor(imgFontColor);
                    menu.setParentId(parentId);
                } else
                    menus.set(i, changeToErrorFunction(menu));
            }
        }
        return menus;
    }

    /**
     * 
     * 功能描述：功能状态检查，功能所属账套已删除或离线时将功能标记为离线功能并替换描述内容。<br>
     *
     * @param menus
     * @return
     */
    private static ArrayList<Function> checkFunctionVolumeStatus(ArrayList<Function> menus) {
        if (menus == null)
            return null;

        // Unlike checkMapFunctionVolumeStatus, these entries are the functions themselves. Their
        // description is set to the plain message text, without the JSON wrapper.
        for (Function fun : menus) {
            if (fun != null) {
                if (isFunctionVolumeDeleted(fun)) {
                    fun.setType(OFFLINE_FUNCTION_TYPE);
                    fun.setDescription(res.getString("DNSERVER_2046"));
                } else if (isFunctionVolumeOffLine(fun)) {
                    fun.setType(OFFLINE_FUNCTION_TYPE);
                    fun.setDescription(res.getString("DNSERVER_241"));
                }
            }
        }

        return menus;
    }

    /**
     * 
     * 功能描述：功能所属账套是否离线。 <br>
     *
     * @param func
     * @return
     */
    private static boolean isFunctionVolumeOffLine(Function func) {
        boolean isOffLine = false;
        // A blank volume id or '0' means the function belongs to no volume, so it is never
        // reported offline.
        if (StringUtils.isNotBlank(func.getVolumeId()) && !func.getVolumeId().equals("0")) {
            Volume volume = VolumePool.getInstance().getVolumeById(func.getVolumeId());
            // An unknown volume id counts as offline too, which is why the callers test deletion
            // first.
            if (volume == null || !volume.getOnline())
                isOffLine = true;
        }
        return isOffLine;
    }

    /**
     * 
     * 功能描述：功能对应的账套是否已删除。 <br>
     *
     * @param func
     * @return
     */
    private static boolean isFunctionVolumeDeleted(Function func) {
        boolean isDeleted = false;
        // Uses the same volume id guard as the offline check. Deleted means VolumePool has no
        // volume for the id, regardless of any online flag.
        if (StringUtils.isNotBlank(func.getVolumeId()) && !func.getVolumeId().equals("0")) {
            Volume volume = VolumePool.getInstance().getVolumeById(func.getVolumeId());
            if (volume == null)
                isDeleted = true;
        }
        return isDeleted;
    }

    /**
     * 
     * 功能描述：功能对应的账套是否已不存在。 <br>
     *
     * @param func
     * @return
     */
    private static boolean isFunctionNotFit(Function func) {
        boolean isDeleted = false;
        if (StringUtils.isNotBlank(func.getVolumeId()) && !func.getVolumeId().equals("0")) {
            Volume volume = VolumePool.getInstance().getVolumeById(func.getVolumeId());
            if (volume == null)
                isDeleted = true;
        }
        return isDeleted;
    }

    /**
     * 
     * 功能描述：获取用户在目标仓内有权限的应用功能菜单。 <br>
     *
     * @param header
     * @param request
     * @return
     */
    public static GetUserAppMenusResponse getUserAppMenus(Header header, GetUserAppMenusRequest request) {
        // 创建返回值，及相关临时变量。
        GetUserAppMenusResponse response = new GetUserAppMenusResponse();

        String parentId = request.getParentId();

        // Searches the header's target volume for type 1 functions, sorted by index, with the same
        // parentId and disabled filters as getUserFirstMenus.
        ArrayList<Condition> conds = new ArrayList<Condition>();
        conds.add(new Condition("type", "1"));
        if (!StringUtils.equals(parentId, "-1"))
            conds.add(new Condition("parentId", parentId));
        if (request.isFilterDisabled())
            conds.add(new Condition("disabled", "0"));
        List<DNObject> funs = HSqldbStorageManager.getInstance().search(header.getTargetVolume(),
                new Function().fetchMetadata(), conds.toArray(new Condition[0]), new Sort[] { new Sort("index", Sort.SORT_ASC) }, 0,
                false);

        if (funs == null || funs.isEmpty())
            return response;

        boolean isTenantManager = SessionPool.getInstance().isTenantManager(header.getAuthId());
        ArrayList<String> appRoleIds = null;
        // The conds list is cleared and reused for the role mapping query once the function search
        // above has already run. Unlike getUserFirstMenus, the MapRole lookup runs in the target
        // volume and without specifyVolume.
        if (!isTenantManager) {
            ArrayList<String> roleIds = SessionPool.getInstance().getRoleIds(header.getAuthId());
            if (roleIds != null && !roleIds.isEmpty()) {
                conds.clear();
                conds.add(new Condition("tenantRoleId", roleIds.toArray(new String[0])));
                List<DNObject> maps = HSqldbStorageManager.getInstance().search(header.getTargetVolume(),
                        new MapRole().fetchMetadata(), conds.toArray(new Condition[0]));
                if (maps != null && !maps.isEmpty()) {
                    appRoleIds = new ArrayList<String>();
                    for (DNObject object : maps) {
                        MapRole map = (MapRole) object;
                        appRoleIds.add(map.getAppRoleId());
                    }
                }
            }
        }

        ArrayList<Function> menus = new ArrayList<Function>();

        for (DNObject object : funs) {
            Function fun = (Function) object;
            // Managers get every function. Other users need at least one mapped application role,
            // otherwise nothing is added.
            if (isTenantManager) {
                menus.add(fun);
                continue;
            }

            if (appRoleIds == null || appRoleIds.isEmpty())
                continue;

            // Runs one mapping query per function; a function is kept as soon as any of its role
            // rows names one of the user's application roles.
            List<DNObject> roleMaps = HSqldbStorageManager.getInstance().search(header.getTargetVolume(),
                    new MapRoleFunction().fetchMetadata(), new Condition[] { new Condition("functionId", fun.getId()) });

            if (roleMaps == null || roleMaps.isEmpty())
                continue;
            for (DNObject object1 : roleMaps) {
                MapRoleFunction roleMap = (MapRoleFunction) object1;
                if (appRoleIds.contains(roleMap.getRoleId())) {
                    menus.add(fun);
                    break;
                }
            }
        }

        menus = checkFunctionVolumeStatus(menus);
        // Here the tree step runs whenever disabled nodes are filtered, including a specific
        // parentId, in which case the tree starts from that parent.
        if (request.isFilterDisabled())
            menus = (ArrayList<Function>) getFunctinTree(menus, parentId);
        response.putMenus(menus);

        return response;
    }

    /**
     * 
     * 功能描述：获取用户权限范围内的仓列表。 <br>
     *
     * @param header
     * @param request
     * @return
     */
    public static GetUserAppListResponse getUserAppList(Header header, GetUserAppListRequest request) {
        // 创建返回值，及相关临时变量。
        GetUserAppListResponse response = new GetUserAppListResponse();

        // Nothing in the request is read; visibility depends only on the session, which lets
        // getUserVars pass an empty request.
        boolean isTenantManager = SessionPool.getInstance().isTenantManager(header.getAuthId());
        String tenantId = SessionPool.getInstance().getTenantId(header.getAuthId());

        // First collects the tenant's volume ids from MapTenantVolume, then loads only those
        // volumes whose online flag is 1.
        ArrayList<Condition> conds = new ArrayList<Condition>();
        conds.add(new Condition("specifyVolume", "true"));
        conds.add(new Condition("tenantId", tenantId));
        List<DNObject> tvMaps = HSqldbStorageManager.getInstance().search(Const.SYSTEM_VOLUME,
                new MapTenantVolume().fetchMetadata(), conds.toArray(new Condition[0]));
        if (tvMaps == null || tvMaps.isEmpty())
            return response;

        ArrayList<String> volumeIds = new ArrayList<String>();
        for (DNObject object : tvMaps) {
            MapTenantVolume tvMap = (MapTenantVolume) object;
            volumeIds.add(tvMap.getVolumeId());
        }

        ArrayList<Condition> conditions = new ArrayList<Condition>();
        conditions.add(new Condition("id", volumeIds.toArray(new String[0])));
        conditions.add(new Condition("online", "1"));
        List<DNObject> volumes = HSqldbStorageManager.getInstance().search(Const.SYSTEM_VOLUME,
                new Volume().fetchMetadata(), conditions.toArray(new Condition[0]));
        if (volumes == null || volumes.isEmpty())
            return response;

        // Managers get every online tenant volume. Others keep a volume if any MapRoleVolume row
        // for it names one of their tenant roles. A user without roles gets a response with no
        // volumes set.
        if (isTenantManager) {
            response.setVolumes(volumes.toArray(new Volume[0]));
        } else {
            ArrayList<String> roleIds = SessionPool.getInstance().getRoleIds(header.getAuthId());
            if (roleIds != null && !roleIds.isEmpty()) {
                ArrayList<Volume> vols = new ArrayList<Volume>();
                for (Object object : volumes) {
                    Volume volume = (Volume) object;
                    // conds is cleared and refilled for each volume, since the tenant query that
                    // used it has finished.
                    conds.clear();
                    conds.add(new Condition("specifyVolume", "true"));
                    conds.add(new Condition("volumeId", volume.getId()));
                    List<DNObject> rvMaps = HSqldbStorageManager.getInstance().search(Const.SYSTEM_VOLUME,
                            new MapRoleVolume().fetchMetadata(), conds.toArray(new Condition[0]));
                    if (rvMaps == null || rvMaps.isEmpty())
                        continue;
                    for (DNObject object1 : rvMaps) {
                        MapRoleVolume rvMap = (MapRoleVolume) object1;
                        if (roleIds.contains(rvMap.getRoleId())) {
                            vols.add(volume);
                            break;
                        }
                    }
                }
                response.putVolumes(vols);
            }
        }

        return response;
    }

    /**
     * 
     * 功能描述：给用户分配角色。 <br>
     *
     * @param header
     * @param request
     * @return
     */
    public static UpdateUserRoleMapResponse updateUserRoleMap(Header header, UpdateUserRoleMapRequest request) {
        // 创建返回值，及相关临时变量。
        UpdateUserRoleMapResponse response = new UpdateUserRoleMapResponse();

        // 分配角色。
        String userId = request.getUserId();
        // Blank user ids and the ids 1 and 2 are refused before anything is changed.
        if (StringUtils.isBlank(userId) || userId.equals("2") || userId.equals("1")) {
            response.getError().fillErrorInfo(ErrorConst.NORMAL_SELECT_DNOBJECT_ERROR, "未指定需设置的用户ID!");
            return response;
        }
        ArrayList<String> roleIds = request.getRoleIds();

        // All role ids are validated before the delete below, so a request containing a blank id
        // leaves the current assignments untouched.
        if (roleIds != null)
            for (String roleId : roleIds) {
                if (StringUtils.isBlank(roleId)) {
                    response.getError().fillErrorInfo(ErrorConst.NORMAL_SELECT_DNOBJECT_ERROR, "角色ID不能为空");
                    return response;
                }
            }
        // Assignment replaces everything: the user's existing mappings are deleted first, so a
        // null role list leaves the user with no role mappings.
        HSqldbStorageManager.getInstance().delete(Const.SYSTEM_VOLUME, new MapUserRole().fetchMetadata(),
                new Condition[] { new Condition("userId", userId) });

        if (roleIds == null)
            return response;
        for (String roleId : roleIds) {
            MapUserRole map = new MapUserRole();
            map.setUserId(userId);
            map.setRoleId(roleId);
            // A new mapping has no id yet. When an id resolver is registered for its table, an id
            // is resolved from the tenant and the first 20 characters of a random UUID. The tenant
            // comes from the session when the header has an auth id. If no tenant is found, the id
            // stays unset and the insert still runs.
            if (Strings.isNullOrEmpty(map.getId())
                    && null != DTSIdResolveContainer.getInstance().getResolver(map.fetchMetadata().getTableName(), "id")) {
                String tenantId = null;
                if (!Strings.isNullOrEmpty(header.getAuthId())) {
                    tenantId = SessionPool.getInstance().getTenantId(header.getAuthId());
                } else {
                    tenantId = map.getTenantId();
                }
                if (!Strings.isNullOrEmpty(tenantId)) {
                    map.setId(DTSIdResolveContainer.getInstance().resolveId(map.fetchMetadata().getTableName(), "id", tenantId, UUID.randomUUID().toString().substring(0, 20)));
                }
            }
            HSqldbStorageManager.getInstance().insert(Const.SYSTEM_VOLUME, map);
        }

        return response;
    }

    /**
     * 获取用户权限范围内的用户业务扩展变量列表。
     * 
     * @param header  会话头。
     * @param request 请求参数。
     * @return 查询结果响应信息。
     */
    public static GetUserVarsResponse getUserVars(Header header, GetUserVarsRequest request) {
        // 创建返回值，及相关临时变量。
        GetUserVarsResponse response = new GetUserVarsResponse();

        GetUserAppListRequest getALRequest = new GetUserAppListRequest();
        // Reuses the visible volume list, so variables follow the same manager and role rules as
        // getUserAppList.
        GetUserAppListResponse getALResponse = UserOperations.getUserAppList(header, getALRequest);
        if (getALResponse == null || !ArrayUtils.isNotEmpty(getALResponse.getVolumes()))
            return response;

        // Variables are keyed by name. When two volumes define the same name, the later volume's
        // variable replaces the value, while the key keeps the position of its first appearance,
        // as LinkedHashMap does on re-insertion. Example: volumes A then B both defining x leave
        // B's x in A's slot.
        Map<String, DNVariant> map = new LinkedHashMap<String, DNVariant>();
        Volume[] vols = getALResponse.getVolumes();
        for (int i = 0; i < vols.length; i++) {
            List<DNVariant> vars = DNVariantPool.getInstance().getUserVariants(vols[i].getName());
            if (vars != null && vars.size() > 0)
                for (DNVariant var : vars) {
                    map.put(var.getName(), var);
                }
        }

        DNVariant[] vars = map.values().toArray(new DNVariant[0]);
        // The vars list is set only when at least one variable was found; otherwise the response
        // keeps its default.
        if (ArrayUtils.isNotEmpty(vars)) {
            ArrayList<DNVariant> ret = new ArrayList<DNVariant>();
            Collections.addAll(ret, vars);
            response.setVars(ret);
        }

        return response;
    }

    /**
     * 
     * 功能描述：给功能赋角色名称属性值 ArrayList<Function> <br>
     *
     * @param maps
     * @return
     */
    private static ArrayList<Function> getFunctionMapRoleNames(Header header, ArrayList<Function> maps) {
        if ((maps == null) || (maps.size() == 0))
            return maps;
        // Role names are looked up by the menu node's own id and stored on its linked function;
        // nodes without a linked function are skipped.
        for (Function map : maps) {
            if (map.getFunction() == null)
                continue;
            map.getFunction().setRoleNames(getFunctionMapTenantRoleNames(header, map.getId()));
        }
        return maps;
    }

    /**
     * 
     * 功能描述：获取功能所分配角色对应的租户角色名称列表，角色有别名时使用别名。 <br>
     *
     * @param functionId
     * @return
     */
    private static ArrayList<String> getFunctionMapTenantRoleNames(Header header, String functionId) {
        // Returns null for a blank id or when no role is mapped. Otherwise it returns a list that
        // may stay empty if no mapped role resolves.
        ArrayList<String> roleNames = null;
        if (StringUtils.isBlank(functionId))
            return roleNames;
        SelectDNObjectsRequest req = new SelectDNObjectsRequest();
        req.setConditionList(new Condition[] { new Condition("specifyVolume", "true"),
                new Condition("functionId", functionId) });
        req.setDnObjectType(Const.ID_MAPROLEFUNCTION);
        // Goes through the DNServer service with the caller's header, not the storage manager
        // directly.
        SelectDNObjectsResponse res = DNServer.getService().selectDNObjects(header, req);
        if (res.getItemCount() > 0) {
            roleNames = new ArrayList<String>();
            for (DNObject obj : res.getItems()) {
                MapRoleFunction map = (MapRoleFunction) obj;
                // Each mapped role id is expanded to tenant roles, so an application role
                // contributes the names of every tenant role mapped onto it. A role's alias is
                // used when present, otherwise its name.
                ArrayList<Role> roles = findTenantRole(header, map.getRoleId());
                if (roles == null)
                    continue;
                for (Role role : roles) {
                    if (!StringUtils.isBlank(role.getAlias()))
                        roleNames.add(role.getAlias());
                    else
                        roleNames.add(role.getName());
                }
            }
        }
        return roleNames;
    }

    /**
     * 
     * 功能描述：角色是租户角色，返回该租户角色；角色是程序角色，返回映射到该程序角色的租户角色列表。 <br>
     *
     * @param roleId 可能是租户角色id或者 程序角色id
     * @return 需要返回的租户角色列表
     */
    private static ArrayList<Role> findTenantRole(Header header, String roleId) {
        ArrayList<Role> roles = null;

        Role role = UserOperations.getRoleSpecifyVolume(header, roleId);
        if (role == null)
            return null;

        // Type 2 roles are returned as a single-element list, and type 1 roles are resolved
        // through MapRole by application role id. Any other type, or an id with no unique match,
        // yields null.
        if (role.getType() == 2) {
            roles = new ArrayList<Role>();
            roles.add(role);
            return roles;
        }

        if (role.getType() == 1) {
            roles = getRoleByRoleIdAndType(header, 1, roleId);
        }
        return roles;
    }

    /**
     * @param selectType 2: roleId 为租户角色ID，返回映射的程序角色；其他: roleId 为程序角色ID，返回映射的租户角色
     * @param roleId     映射表内的角色ID
     * @return 映射的角色列表
     */
    public static ArrayList<Role> getRoleByRoleIdAndType(Header header, int selectType, String roleId) {
        ArrayList<Role> roles = null;
        SelectDNObjectsRequest selRreq = new SelectDNObjectsRequest();
        // selectType picks both the column matched and the opposite column read. A value of 2
        // matches tenantRoleId and returns the mapped application roles; any other value matches
        // appRoleId and returns tenant roles.
        selRreq.setConditionList(
                new Condition[] { new Condition("specifyVolume", "true"),
                        new Condition(selectType == 2 ? "tenantRoleId" : "appRoleId",
                                roleId) });
        selRreq.setDnObjectType(Const.ID_MAPROLE);
        SelectDNObjectsResponse res = DNServer.getService().selectDNObjects(header, selRreq);
        // Returns null when no mapping matches. Mapped ids that do not resolve to a role are
        // skipped, so the list can be empty.
        if (res.getItemCount() > 0) {
            roles = new ArrayList<Role>();
            for (DNObject obj : res.getItems()) {
                MapRole map = (MapRole) obj;
                String selroleId = map.getTenantRoleId();
                if (selectType == 2)
                    selroleId = map.getAppRoleId();
                Role role = UserOperations.getRoleSpecifyVolume(header, selroleId);
                if (null != role)
                    roles.add(role);
            }
        }
        return roles;
    }

    /**
     *
     * 功能描述：根据角色ID, 在指定账套内获取角色. <br>
     *
     * @param header
     * @param roleId
     * @return
     */
    private static Role getRoleSpecifyVolume(Header header, String roleId) {
        SelectDNObjectsRequest request = new SelectDNObjectsRequest();
        request.setDnObjectType(Const.ID_ROLE);
        // 条件为指定账套和角色ID
        request.setConditionList(
                new Condition[] { new Condition("specifyVolume", "true"), new Condition("id", roleId) });
        Role object = null;
        SelectDNObjectsResponse selectResponse = DNServer.getService().selectDNObjects(header, request);
        // A role is returned only when exactly one record matches; none or several give null.
        if ((selectResponse != null) && (selectResponse.getItemCount() == 1)) {
            ArrayList<IConfigCreator<DNObject>> items = selectResponse.fetchItems();
            object = (Role) items.get(0);
        }
        return object;
    }

    /**
     * 
     * 功能描述：从指定父节点开始，按深度优先顺序整理功能树。父ID为 -1 时从根节点 0 开始。 <br>
     *
     * @param menus
     * @param parentId
     * @return
     */
    public static List<Function> getFunctinTree(List<Function> menus, String parentId) {
        // -1 means the whole tree, whose top-level nodes carry parent id 0.
        if ("-1".equals(parentId))
            parentId = "0";
        List<Function> funli = new ArrayList<Function>();
        // Each matching node is followed at once by all its descendants, giving a depth-first
        // order that keeps the input order among siblings. Nodes not reachable from parentId are
        // dropped. Example: A(parent 0), B(parent A), C(parent 0), D(parent X) become A, B, C.
        for (Function fun : menus) {
            if (parentId.equals(fun.getParentId())) {
                funli.add(fun);
                funli = getChild(fun.getId(), menus, funli);
            }
        }
        return funli;
    }

    /**
     * 
     * 功能描述：递归追加指定节点的所有子节点。 <br>
     *
     * @param parentId
     * @param menus
     * @param treeFunction
     * @return
     */
    public static List<Function> getChild(String parentId, List<Function> menus, List<Function> treeFunction) {
        // Scans the whole list at each level, so every entry needs a non-null parent id, and the
        // parent links must not form a cycle or the recursion never ends. The same list object is
        // appended to and returned.
        for (Function function : menus) {
            if (function.getParentId().equals(parentId)) {
                treeFunction.add(function);
                treeFunction = getChild(function.getId(), menus, treeFunction);
            }
        }
        return treeFunction;
    }

}
