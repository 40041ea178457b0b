package com.peldeto.mmx.user.iuser.service;

import com.peldeto.mmx.user.iuser.bo.UserBO;

/**
 * Authentication of a user by the identity service. Every call answers by an event on the
 * EventBus (BOLogin*, BOCreateUser*, BOGetCaptcha*, BOForgotPassword*, BOMailActivation*,
 * BOAuthorize* of com.peldeto.mmx.user.iuser.event).
 */
public interface UserAuthenticationInterface {

    void login(String login, String password);

    void createUser(UserBO userBO, String password, String emailInfo, String captchaId, String captchaValue);

    void getCaptcha();

    void forgotPassword(String emailInfo, String captchaId, String captchaValue);

    void sendActivationMailRequest(String captchaId, String captchaValue, String emailInfo);

    void authorize(String code);
}
