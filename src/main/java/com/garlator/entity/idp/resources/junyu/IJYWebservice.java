package com.garlator.entity.idp.resources.junyu;

public interface IJYWebservice {
}
