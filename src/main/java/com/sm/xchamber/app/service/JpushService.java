package com.sm.xchamber.app.service;

import cn.jpush.android.service.JCommonService;

/**
 * 通信推送服务类
 */
public class JpushService extends JCommonService {

}
