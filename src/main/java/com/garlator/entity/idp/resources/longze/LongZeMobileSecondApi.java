package com.garlator.entity.idp.resources.longze;

/**
 *
 * 描述：龙泽数科提供的手机号三要素验证第二套api：同主api（LongZeMobileMainApi），userKey与url取自idpType为57的idp_info记录，接口名称为CMCC_3RD_V3
 *
 */
public class LongZeMobileSecondApi extends LongZeMobileMainApi {

	public LongZeMobileSecondApi(){
		super(57, "CMCC_3RD_V3");
	}
}
