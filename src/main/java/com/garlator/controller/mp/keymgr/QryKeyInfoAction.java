/*
 * Struts action that lists keys page by page for the query screen. It picks the key-length
 * dictionary for the chosen algorithm and asks keyInfoService for one page of results, recounting
 * the total only when flag is "1". It fills in status names from the KEY_STATUS dictionary, builds
 * the page bar, and pads the list with empty rows up to the page size. The current URL is always
 * saved in the session as "returnURL".
 */
package com.garlator.controller.mp.keymgr;

import com.garlator.common.constant.PrivilegeConstant;
import com.garlator.controller.mp.BaseAction;
import com.garlator.service.interfaces.IKeyInfoService;
import com.garlator.vo.infovo.DictInfoVO;
import com.garlator.vo.infovo.KeyInfoVO;
import com.garlator.vo.qryvo.KeyInfoQryVO;
import com.garlator.webutil.PageUtil;
import com.garlator.webutil.WebUtil;
import com.opensymphony.xwork2.ActionContext;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;
import org.apache.struts2.ServletActionContext;

/**
 * 查询密钥Action
 */
public class QryKeyInfoAction extends BaseAction {

    private Logger logger = Logger.getLogger(QryKeyInfoAction.class);

    private IKeyInfoService keyInfoService;

    private KeyInfoQryVO keyInfoQryVO = new KeyInfoQryVO();

    private List<KeyInfoVO> keyInfos;

    private String flag;

    /**
     * Dropdown options taken from the application-scope dictionaries; empty when no algorithm or
     * an unknown one is chosen.
     */
    private List<DictInfoVO> keyLengthList;

    @Override
    public String execute(Map sessionMap) throws Exception {

        //根据算法取密钥位数列表
        if (keyInfoQryVO.getKeyAlg() != null && keyInfoQryVO.getKeyAlg().equals("RSA")) {
            //取RSA密钥位数列表
            keyLengthList = (List<DictInfoVO>) ActionContext
                    .getContext().getApplication()
                    .get("KEY_LENGTH_RSA");
        } else if (keyInfoQryVO.getKeyAlg() != null && keyInfoQryVO.getKeyAlg().equals("SM2")) {
            //取SM2密钥位数列表
            keyLengthList = (List<DictInfoVO>) ActionContext
                    .getContext().getApplication()
                    .get("KEY_LENGTH_SM2");
        } else {
            keyLengthList = new ArrayList<DictInfoVO>();
        }


        // 标识当前查询为第一次查询，从页面重新进行查询条件选择，需重新查出所有匹配数据
        if (flag != null && flag.equals("1")) {
            // Without flag "1", isFirst is left as bound from the request, and the total is taken
            // from the posted totalNum.
            keyInfoQryVO.setIsFirst(true);
        }

        // 设置分页
        keyInfoQryVO.setIsNeedPage(true);
        try {

            Map map = keyInfoService.qryKeyInfoForPage(keyInfoQryVO);
            int totalNum = keyInfoQryVO.getTotalNum();
            logger.debug("从页面上获取的总数为：" + totalNum);
            if (map != null && map.size() > 0) {
                keyInfos = (List<KeyInfoVO>) map.get("list");

                if (keyInfoQryVO.getIsFirst()) {
                    // Only a fresh query uses the service's "totalNum" entry; paging requests keep
                    // the count posted back by the page.
                    totalNum = (Integer) map.get("totalNum");
                    // 设置总记录条数
                    keyInfoQryVO.setTotalNum(totalNum);
                }

                // 根据状态代码获取状态名称
                if (keyInfos != null && keyInfos.size() > 0) {
                    // 获取数据字典信息
                    List<DictInfoVO> statusList = (List<DictInfoVO>) ActionContext
                            .getContext().getApplication().get("KEY_STATUS");
                    for (KeyInfoVO keyInfo : keyInfos) {
                        // Each status code is turned into its display name through the KEY_STATUS
                        // dictionary held in application scope.
                        keyInfo.setStatusName(WebUtil.locateValueOfkey(
                                statusList, keyInfo.getStatus()));
                    }
                }
                // 分页
                PageUtil util = new PageUtil(keyInfoQryVO.getTotalNum(),
                        keyInfoQryVO.getPageSize(), keyInfoQryVO.getPageNo());
                keyInfoQryVO.setPageUtil(util.getTxtPageBar());
            }

            //补齐表格剩余空行
            if (keyInfos == null) {
                keyInfos = new ArrayList<KeyInfoVO>();
            }
            //计算剩余行数
            int leftrow = keyInfoQryVO.getPageSize() - keyInfos.size();
            KeyInfoVO tempvo = null;
            for (int i = 0; i < leftrow; i++) {
                tempvo = new KeyInfoVO();
                keyInfos.add(keyInfos.size(), tempvo);
            }

            return SUCCESS;
        } catch (Exception e) {
            e.printStackTrace();
            this.addActionMessage("查询密钥信息失败: " + e.getMessage());
            return ERROR;
        } finally {
            // 记录当前请求URL
            String returnUrl = WebUtil.getUrl(null, ServletActionContext.getRequest());
            sessionMap.put("returnURL", returnUrl);
        }

    }

    @Override
    public int getPrivilegeCode() {
        return PrivilegeConstant.KEY_MGR;
    }

    public IKeyInfoService getKeyInfoService() {
        return keyInfoService;
    }

    public void setKeyInfoService(IKeyInfoService keyInfoService) {
        this.keyInfoService = keyInfoService;
    }

    public KeyInfoQryVO getKeyInfoQryVO() {
        return keyInfoQryVO;
    }

    public void setKeyInfoQryVO(KeyInfoQryVO keyInfoQryVO) {
        this.keyInfoQryVO = keyInfoQryVO;
    }

    public List<KeyInfoVO> getKeyInfos() {
        return keyInfos;
    }

    public void setKeyInfos(List<KeyInfoVO> keyInfos) {
        this.keyInfos = keyInfos;
    }

    public String getFlag() {
        return flag;
    }

    public void setFlag(String flag) {
        this.flag = flag;
    }

    public List<DictInfoVO> getKeyLengthList() {
        return keyLengthList;
    }

    public void setKeyLengthList(List<DictInfoVO> keyLengthList) {
        this.keyLengthList = keyLengthList;
    }
}
