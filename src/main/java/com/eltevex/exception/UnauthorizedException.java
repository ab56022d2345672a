/*
 * Unchecked exception with a fixed message stating the user lacks permission.
 */
package com.eltevex.exception;

public class UnauthorizedException extends RuntimeException{
    public UnauthorizedException(){
        super("没有权限");
    }
}
