/*
 * Holds a main entry point whose body performs no actions.
 */
package com.garlator.entity.queue.test;

public class ProducerTest {

	public static void main(String[] args) throws Exception{
	}
}
