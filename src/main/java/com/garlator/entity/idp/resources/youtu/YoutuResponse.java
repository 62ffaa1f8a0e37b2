package com.garlator.entity.idp.resources.youtu;

public class YoutuResponse {
}
