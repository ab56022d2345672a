/*
 * Unchecked exception with a fixed message asking the user to log in again.
 */
package com.eltevex.exception;

public class LoginExpiredException extends RuntimeException{
    public LoginExpiredException(){
        super("您的登录已过期，请重新登录");
    }
}
