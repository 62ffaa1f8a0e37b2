/*
 * Wraps a pool of Redis connections in a lazily created, process-wide singleton whose host, port
 * and timeout come from the "redis" properties, with fixed defaults. Every data method follows the
 * same path: open borrows a connection and selects the numbered database, one or two commands run,
 * and the connection is closed in finally. Closing returns it to the pool even when a command
 * throws. Objects are stored as fastjson JSON strings and hashes as string maps. isAvailable pings
 * the server and turns any failure into false instead of throwing.
 */
package com.garlator.common.redis;

import com.alibaba.fastjson.JSON;
import com.garlator.common.util.ReadPropertiesUtil;

import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.log4j.Logger;

import redis.clients.jedis.Jedis;
import redis.clients.jedis.JedisPool;
import redis.clients.jedis.JedisPoolConfig;

/**
 * Redis缓存：主机与端口取自 redis.properties（host、port、timeout）。
 * 每个方法按库编号（index）选库；服务器不应答时 isAvailable() 为 false，调用方改用内存缓存。
 */
public class RedisShardedCache {

	private static final Logger logger = Logger.getLogger(RedisShardedCache.class);

	/**
	 * volatile lets the unlocked first check in getInstance see a fully built instance, never one
	 * that is still under construction.
	 */
	private static volatile RedisShardedCache instance;

	private JedisPool pool;

	private RedisShardedCache() {
		ReadPropertiesUtil props = ReadPropertiesUtil.getInstance();
		String host = props.getValueFromFile("redis", "host");
		String port = props.getValueFromFile("redis", "port");
		String timeout = props.getValueFromFile("redis", "timeout");
		pool = new JedisPool(new JedisPoolConfig(), host == null ? "127.0.0.1" : host.trim(),
				port == null ? 6379 : Integer.parseInt(port.trim()),
				timeout == null ? 2000 : Integer.parseInt(timeout.trim()));
	}

	/**
	 * Double-checked locking means only the first callers contend on the class lock; later calls
	 * return the existing instance without synchronizing.
	 */
	public static RedisShardedCache getInstance() {
		if (instance == null) {
			synchronized (RedisShardedCache.class) {
				if (instance == null) {
					instance = new RedisShardedCache();
				}
			}
		}
		return instance;
	}

	/**
	 * 服务器是否应答
	 */
	public boolean isAvailable() {
		Jedis jedis = null;
		try {
			jedis = pool.getResource();
			// Any failure here, from borrowing a connection or from the ping, ends in the catch
			// block and returns false, so a caller can test reachability without handling
			// exceptions.
			return "PONG".equals(jedis.ping());
		} catch (Exception e) {
			logger.debug("redis not available: " + e.getMessage());
			return false;
		} finally {
			if (jedis != null) {
				jedis.close();
			}
		}
	}

	/**
	 * If select fails, the connection is closed before the exception is rethrown, so a failed
	 * database switch does not hold a pooled connection. On success the caller owns the connection
	 * and must close it.
	 */
	private Jedis open(int index) {
		Jedis jedis = pool.getResource();
		try {
			jedis.select(index);
		} catch (RuntimeException e) {
			jedis.close();
			throw e;
		}
		return jedis;
	}

	public void setHashMap(String key, Map<String, String> map, int seconds, int index) {
		Jedis jedis = open(index);
		try {
			// HMSET and EXPIRE are two separate commands, so a failure between them leaves the
			// hash stored with no expiry. Redis also rejects HMSET with no fields, so an empty map
			// fails here.
			jedis.hmset(key, map);
			jedis.expire(key, seconds);
		} finally {
			jedis.close();
		}
	}

	/**
	 * @return 无此键时为null
	 */
	public Map<String, String> getHashMap(String key, int index) {
		Jedis jedis = open(index);
		try {
			Map<String, String> map = jedis.hgetAll(key);
			// hgetAll gives an empty map for a missing key, so empty is mapped to null to match
			// the documented contract.
			return map == null || map.isEmpty() ? null : map;
		} finally {
			jedis.close();
		}
	}

	/**
	 * 对象以JSON存放，seconds秒后过期
	 */
	public void setObjectToRedis(String key, Object obj, int seconds, int index) {
		Jedis jedis = open(index);
		try {
			// SETEX stores the value and its expiry in one command. Redis rejects a seconds value
			// of zero or below.
			jedis.setex(key, seconds, JSON.toJSONString(obj));
		} finally {
			jedis.close();
		}
	}

	/**
	 * @return 无此键时为null
	 */
	public <T> T getObjectFromRedis(String key, int index, Class<T> clazz) {
		Jedis jedis = open(index);
		try {
			String json = jedis.get(key);
			// The stored JSON is turned back into clazz by fastjson, so clazz must be compatible
			// with the type that was written.
			return json == null ? null : JSON.parseObject(json, clazz);
		} finally {
			jedis.close();
		}
	}

	public void expire(String key, int seconds, int index) {
		Jedis jedis = open(index);
		try {
			jedis.expire(key, seconds);
		} finally {
			jedis.close();
		}
	}

	public void del(String key, int index) {
		Jedis jedis = open(index);
		try {
			jedis.del(key);
		} finally {
			jedis.close();
		}
	}

	public boolean isExists(String key, int index) {
		Jedis jedis = open(index);
		try {
			return jedis.exists(key);
		} finally {
			jedis.close();
		}
	}

	public Long llen(String key, int index) {
		Jedis jedis = open(index);
		try {
			return jedis.llen(key);
		} finally {
			jedis.close();
		}
	}

	public List<String> lRange(String key, long start, long stop, int index) {
		Jedis jedis = open(index);
		try {
			// start and stop follow Redis LRANGE rules, inclusive at both ends and counting from
			// the tail when negative. For example, 0 and -1 return the whole list.
			return jedis.lrange(key, start, stop);
		} finally {
			jedis.close();
		}
	}

	/**
	 * The argument order here is key, index, member, unlike the key-then-index order of the other
	 * methods.
	 */
	public void sAdd(String key, int index, String member) {
		Jedis jedis = open(index);
		try {
			jedis.sadd(key, member);
		} finally {
			jedis.close();
		}
	}

	public void srem(String key, int index, String member) {
		Jedis jedis = open(index);
		try {
			jedis.srem(key, member);
		} finally {
			jedis.close();
		}
	}

	public Long scard(String key, int index) {
		Jedis jedis = open(index);
		try {
			return jedis.scard(key);
		} finally {
			jedis.close();
		}
	}

	public Set<String> smembers(String key, int index) {
		Jedis jedis = open(index);
		try {
			return jedis.smembers(key);
		} finally {
			jedis.close();
		}
	}
}
