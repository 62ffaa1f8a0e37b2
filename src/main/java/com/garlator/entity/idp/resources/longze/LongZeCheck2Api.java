package com.garlator.entity.idp.resources.longze;

public class LongZeCheck2Api {
}
