package com.ccsa.cryptosdk.utils;

public class SMUtil {
}
