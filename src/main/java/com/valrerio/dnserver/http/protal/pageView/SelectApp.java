/*
 * Builds the application picker page. The auth id comes from the request parameter or, failing
 * that, from the session. A Header aimed at the system volume is sent with an online-only
 * GetCreatorAppListRequest to DNService. Each returned entry is cloned into a Volume, and its icon
 * is kept only if its imgId resolves to a type 3 image in DNServer.sysIconfontImages. The distinct
 * icon paths become stylesheet link tags that the view receives alongside the items and
 * curAppName.
 */
package com.valrerio.dnserver.http.protal.pageView;

import com.valrerio.dnserver.DNServer;
import com.valrerio.dnserver.DNService;
import com.valrerio.dnserver.ServerInvalidException;
import com.valrerio.dnserver.http.protal.session.HttpSessionManage;
import com.valrerio.knowledge.Const;
import com.valrerio.knowledge.object.DNObject;
import com.valrerio.knowledge.object.Images;
import com.valrerio.knowledge.object.Volume;
import com.valrerio.knowledge.privilege.Header;
import com.valrerio.knowledge.request.GetCreatorAppListRequest;
import com.valrerio.knowledge.response.GetCreatorAppListResponse;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.ResourceBundle;

import javax.servlet.http.HttpServletRequest;

import org.apache.commons.lang.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.servlet.ModelAndView;

@Controller
public class SelectApp {

	protected static ResourceBundle res = ResourceBundle.getBundle("com.valrerio.res.server.Res");
	protected static ResourceBundle KlRes = ResourceBundle.getBundle("com.valrerio.knowledge.Res");

	/**
	 * Spring supplies a proxy that resolves to the request of the thread handling the call, so
	 * this singleton controller can use it per request.
	 */
	@Autowired
	private HttpServletRequest request;
	
	@RequestMapping(value = "pageView", params = "type=selectApp")
	public ModelAndView selectApp() {
		
		// A non-blank query parameter takes precedence over the auth id stored in the session.
		String authId = request.getParameter("authId");
		
		if(StringUtils.isBlank(authId)){
			authId = HttpSessionManage.getInstance().getAuthId(request.getSession());
		}
		if(StringUtils.isBlank(authId)){
		}
		
		Header header = new Header();
		header.setAuthId(authId);
		header.setTargetVolume(Const.SYSTEM_VOLUME);

		DNService dnService = null;

		// If construction throws ServerInvalidException, the stack trace is printed and dnService
		// stays null. resp is then null, and the page renders with an empty item list.
		try {
			dnService = new DNService();
		} catch (ServerInvalidException e) {
			e.printStackTrace();
		}

		GetCreatorAppListRequest req = new GetCreatorAppListRequest();

		req.setOnlineOnly(true);

		GetCreatorAppListResponse resp = null == dnService ? null : dnService.getCreatorAppList(header, req);
		
		if (null != resp && 0 != resp.getError().getErrorType()) {
			
		}

		ModelAndView mav = new ModelAndView();
		
		mav.setViewName("portal/pc/apps/selApply");
		Map<String,String> mapIcons = new HashMap<String,String>();
		ArrayList<DNObject> list = new ArrayList<DNObject>();
		// A null response, null volumes or an empty array all lead to an empty items list; null
		// entries are skipped one by one.
		if (null != resp && null != resp.getVolumes() && resp.getVolumes().length > 0) {
			Volume volume = null;

			for (DNObject dnObject : resp.getVolumes()) {

				if (null == dnObject) {
					continue;
				}

				volume = (Volume) dnObject.clone();

				// Each failure case clears both imgId and imgCoordinate: a blank imgId, an id
				// missing from sysIconfontImages, or an image whose type is not 3.
				if (StringUtils.isBlank(volume.getImgId())) {
					volume.setImgId(null);
					volume.setImgCoordinate(null);
				} else {
					Images img = (Images) DNServer.sysIconfontImages.get(volume.getImgId());
					if (null == img) {
						volume.setImgId(null);
						volume.setImgCoordinate(null);
					} else {
						// only icon font images are kept
						if (3 != img.getImgType()) {
							volume.setImgId(null);
							volume.setImgCoordinate(null);
						} else {
							if(StringUtils.isNotBlank(img.getPath())){
								// The map serves as a set, so volumes sharing an icon path produce
								// only one stylesheet link; keys are trimmed.
								mapIcons.put(img.getPath().trim(), "");
							}
							// imgId is replaced by the image path, and a blank coordinate is
							// normalised to null.
							volume.setImgId(img.getPath());

							if (StringUtils.isBlank(volume.getImgCoordinate())) {
								volume.setImgCoordinate(null);
							}
						}
					}
				}

				list.add(volume);
			}
		}
		
		String curAppName = request.getParameter("curAppName");
		
		// A blank curAppName becomes an empty string, so the template always gets a value.
		if(StringUtils.isBlank(curAppName)){
			curAppName = "";
		}
		
		mav.addObject("items", list);
		mav.addObject("curAppName",curAppName);
		
		StringBuffer iconsLink = new StringBuffer();
		
		// Emits one link per distinct path. For example, path "p" links to
		// res/common/images/iconfonts/sys/p/iconfont.css. The order follows HashMap iteration, not
		// volume order.
		Iterator itor = mapIcons.entrySet().iterator();
		while(itor.hasNext())
		{
				Map.Entry ent = ( Map.Entry ) itor.next();
				String keyt = ent.getKey().toString();
				if(StringUtils.isNotBlank(keyt))
				iconsLink.append("<link rel=\"stylesheet\" type=\"text/css\" href=\"res/common/images/iconfonts/sys/").append(keyt).append("/iconfont.css\">");
	
		}
		
		mav.addObject("linkFonts", iconsLink.toString());
		
		return mav;
	}

}
