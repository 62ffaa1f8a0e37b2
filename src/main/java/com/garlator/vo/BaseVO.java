package com.garlator.vo;

import java.io.Serializable;

/**
 * @Description:VO基础类
 */
public class BaseVO implements Serializable{

}
