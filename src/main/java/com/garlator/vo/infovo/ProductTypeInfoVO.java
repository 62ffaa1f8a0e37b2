package com.garlator.vo.infovo;

import com.garlator.vo.BaseVO;

/**
 * 产品类型信息VO
 */
public class ProductTypeInfoVO extends BaseVO {
}
