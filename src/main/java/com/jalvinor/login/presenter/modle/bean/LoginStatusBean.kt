package com.jalvinor.login.presenter.modle.bean

/**
 * Posted on RxBus: 1 login succeeded, 2 login cancelled, 3 logged out, 4 WeChat login answered.
 */
class LoginStatusBean(var mCode: Int)
