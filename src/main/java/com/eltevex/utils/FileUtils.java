package com.eltevex.utils;

/**
 * Declares no members beyond a private constructor, so it cannot be instantiated.
 */
public class FileUtils {
    private FileUtils(){

    }
}
