/*
 * Reuses LongZeMobileMainApi as it is, passing only the second mobile idpType constant and the
 * interface name CMCC_3RD_V3.
 */
package com.garlator.entity.idp.resources.longze;

import com.garlator.common.constant.DictionaryConstant;

/**
 *
 * 描述：龙泽数科提供的手机号三要素验证第二套api：同主api（LongZeMobileMainApi），userKey与url取自idpType为57的idp_info记录，接口名称为CMCC_3RD_V3
 *
 */
public class LongZeMobileSecondApi extends LongZeMobileMainApi {

	public LongZeMobileSecondApi(){
		super(DictionaryConstant.IDP_TYPE_LONGZE_CHECK_MOBILE_SECOND, "CMCC_3RD_V3");
	}
}
