package com.garlator.entity.idp.resources.eshimin;

public class EshiminResponse {
}
