/*
 * Unchecked exception with a fixed message saying the feature requires logging in.
 */
package com.eltevex.exception;

public class LoginRequiredException extends RuntimeException{
    public LoginRequiredException(){
        super("该功能需要登录后使用");
    }
}
