/*
 * Marks a face-audit record as being worked on by the current operator, using a Redis hash as a
 * short-lived claim. The hash key is "audit_id=" plus the id, in the REDIS_INDEX_MP_AUDIT index,
 * and it holds OperatorId and OperatorName. If the hash names a different operator, the caller
 * gets result=1 with that operator's name and nothing is written. Otherwise the hash is written
 * for the session operator with a 600-second expiry, and result=0 is returned. Exceptions are only
 * logged, and they still end in result=0.
 */
package com.garlator.controller.mp.faceaudit;

import com.garlator.common.constant.Constant;
import com.garlator.common.constant.PrivilegeConstant;
import com.garlator.common.redis.RedisShardedCache;
import com.garlator.controller.mp.BaseAction;
import com.garlator.service.interfaces.IAuthAuditInfoService;
import com.garlator.service.interfaces.IOperatorInfoService;
import com.garlator.vo.infovo.OperatorInfoVO;
import com.garlator.webutil.WebUtil;

import java.util.HashMap;
import java.util.Map;

import net.sf.json.JSONObject;

import org.apache.log4j.Logger;

/**
 * @Desc
 * 
 * 人脸认证审核Redis 操作
 */
public class AuditRedisAction extends BaseAction {

	private Logger logger = Logger.getLogger(AuditAction.class);

	private Integer id;// id

	private IAuthAuditInfoService authAuditInfoService;

	private IOperatorInfoService operatorInfoService;

	private OperatorInfoVO operatorInfoVO;

	@Override
	public String execute(Map sessionMap) throws Exception {
		logger.debug("enter into AuditAction");
		JSONObject obj = new JSONObject();
		// A null or non-positive id returns "error" before Redis is touched.
		if (id == null || id <= 0) {
			logger.info("查询参数错误");
			addActionMessage("查询参数错误");
			return "error";
		}
		try {
			// For id 42 the key is "audit_id=42".
			String key = new StringBuilder("audit_id=").append(
					String.valueOf(id)).toString();
			// 从redis中找出 key
			Map<String, String> mapChe = RedisShardedCache.getInstance()
					.getHashMap(key, Constant.REDIS_INDEX_MP_AUDIT);

			// 已被其他操作员占用时返回 result=1 及其名称
			if (mapChe != null) {
				// The stored id is a string, so it is parsed before it is compared with the
				// session operator's id.
				String OperatorId = mapChe.get("OperatorId");
				if (operatorInfoSession.getOperatorId() != Integer
						.parseInt(OperatorId)) {
					String OperatorName = mapChe.get("OperatorName");
					obj.put("result", 1);
					obj.put("OperatorName", OperatorName);
					WebUtil.printOut(obj.toString(), null, null);
					return null;
				}
			}
			// 记录当前操作员，600 秒后过期
			Map<String, String> map = new HashMap<String, String>();
			map.put("OperatorId", String.valueOf(operatorInfoSession
					.getOperatorId()));
			map.put("OperatorName", operatorInfoSession.getOperatorName());
			RedisShardedCache.getInstance().setHashMap(key, map, 600,
					Constant.REDIS_INDEX_MP_AUDIT);

		} catch (Exception e) {
			logger.error("Exception in audit of DetailAuthLogAction", e);
		}
		// If Redis fails at any step, the caller still sees the record as claimed.
		obj.put("result", 0);
		WebUtil.printOut(obj.toString(), null, null);
		return null;
	}

	@Override
	public int getPrivilegeCode() {
		// This action shares the face-audit privilege with AuditAction.
		return PrivilegeConstant.FACE_AUDIT;
	}

	public Integer getId() {
		return id;
	}

	public void setId(Integer id) {
		this.id = id;
	}

	public IAuthAuditInfoService getAuthAuditInfoService() {
		return authAuditInfoService;
	}

	public void setAuthAuditInfoService(
			IAuthAuditInfoService authAuditInfoService) {
		this.authAuditInfoService = authAuditInfoService;
	}

	public IOperatorInfoService getOperatorInfoService() {
		return operatorInfoService;
	}

	public void setOperatorInfoService(IOperatorInfoService operatorInfoService) {
		this.operatorInfoService = operatorInfoService;
	}

	public OperatorInfoVO getOperatorInfoVO() {
		return operatorInfoVO;
	}

	public void setOperatorInfoVO(OperatorInfoVO operatorInfoVO) {
		this.operatorInfoVO = operatorInfoVO;
	}

}
