package com.evmerel.account.base.identifier;

/**
 * Google 广告id信息
 */
public class GaidInfo {
}
