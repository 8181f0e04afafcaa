package com.ads.base;

public enum AdErrorCode {
    InitNotComplete,
    InitFail,// 初始化失败
    ContextIsNull,// context为null
    NotVersions,// 不适配该版本
    NoNetwork,// 没有网络
    /**
     * The loader chain reports this when it has no loader to start.
     */
    NotFoundLoader,// 没找到该广告对象的加载器
    SwitchOff,
    InProtectTime,// 处于保护时间内
    ActivityIsDestroyed,// Activity已销毁
    NoSid,// 没有广告对象的sid数据
    ViewContainerNull,// 广告容器视图为空
    NoAdToShow,// 广告对象为空
    ContextIsWrong,
    AdObjectIsWrong,
    AdIsNotReady,
    VipUser,// vip用户
    AdIsLoading,// 广告正在加载中
}
