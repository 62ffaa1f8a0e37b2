/*
 * Spring calls setBeanFactory when it creates this bean and stores the factory in a static field,
 * so static getBean lets non-Spring code such as SecurityUtil look up beans; lookups only work
 * after that call.
 */
package com.garlator.webutil;

import org.springframework.beans.BeansException;
import org.springframework.beans.factory.BeanFactory;
import org.springframework.beans.factory.BeanFactoryAware;

public class ServiceBeanUtil implements BeanFactoryAware {
	private static BeanFactory beanFactory;

	public static Object getBean(String beanName) {
		return beanFactory.getBean(beanName);
	}

	public void setBeanFactory(BeanFactory beanFactory) throws BeansException {
		ServiceBeanUtil.beanFactory = beanFactory;
	}

	public BeanFactory getBeanFactory() {
		return beanFactory;
	}
}
