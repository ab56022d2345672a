package com.eltevex.exception;

/**
 * Unchecked, so no throws clause is needed. The caller gives the message.
 */
public class CustomException extends RuntimeException{
    public CustomException(String message){
        super(message);
    }
}
