package com.garlator.entity.idp.resources.longze;

public class LongZeApi {
}
