/*
 * Checks which exception class each ResponseCode constant links to. Four codes name an exception
 * type, and SUCCESS and SYSTEM_ERROR name none.
 */
package com.eltevex.entity;

import com.eltevex.exception.CustomException;
import com.eltevex.exception.LoginExpiredException;
import com.eltevex.exception.LoginRequiredException;
import com.eltevex.exception.UnauthorizedException;

import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

class ResponseCodeTest {
    /**
     * A caller maps a thrown exception to its code through this link.
     */
    @Test
    void codesLinkTheirExceptions() {
        assertEquals(LoginRequiredException.class, ResponseCode.LOGIN_REQUIRED.getExceptionClass());
        assertEquals(LoginExpiredException.class, ResponseCode.LOGIN_EXPIRED.getExceptionClass());
        assertEquals(UnauthorizedException.class, ResponseCode.UNAUTHORIZED.getExceptionClass());
        assertEquals(CustomException.class, ResponseCode.CUSTOM_ERROR.getExceptionClass());
        // Null is the expected answer here: these two codes have no exception type, so
        // getExceptionClass must return null.
        assertNull(ResponseCode.SUCCESS.getExceptionClass());
        assertNull(ResponseCode.SYSTEM_ERROR.getExceptionClass());
    }
}
