package com.eltevex.utils;

/**
 * Declares no members beyond a private constructor, so it cannot be instantiated.
 */
public class ExcelParser {
    private ExcelParser() {
    }
}
