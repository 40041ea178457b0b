package com.peldeto.mmx.user.iuser.service;

public interface UserAuthenticationInterface {
}
