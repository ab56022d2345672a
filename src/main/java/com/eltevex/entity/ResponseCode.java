/*
 * Enumerates response outcomes and links four of them to the exception type that represents each;
 * SUCCESS and SYSTEM_ERROR carry none.
 */
package com.eltevex.entity;

import com.eltevex.exception.CustomException;
import com.eltevex.exception.LoginExpiredException;
import com.eltevex.exception.LoginRequiredException;
import com.eltevex.exception.UnauthorizedException;

import lombok.Getter;

@Getter
public enum ResponseCode {
    SUCCESS,
    CUSTOM_ERROR(CustomException.class),
    SYSTEM_ERROR,
    LOGIN_REQUIRED(LoginRequiredException.class),
    LOGIN_EXPIRED(LoginExpiredException.class),
    UNAUTHORIZED(UnauthorizedException.class),
    ;
    private Class<? extends Throwable> exceptionClass = null;

    ResponseCode(Class<? extends Throwable> exceptionClass) {
        this.exceptionClass = exceptionClass;
    }

    ResponseCode() {
    }
}
