package com.eltevex.example;

import com.eltevex.utils.ExcelGenerator;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The library's example: writes a workbook of three rows, "score.math" and "score.english" under
 * one "score" header, to the path given as the first argument.
 */
public class ExcelExample {
    public static void main(String[] args) throws Exception {
        List<Map<String, Object>> rows = List.of(row("Tom", 90, 82), row("Ann", 75, 95), row("Li Lei", 88, 70));
        ExcelGenerator.generate(rows, args[0]);
        System.out.println("Wrote " + args[0]);
    }

    private static Map<String, Object> row(String name, int math, int english) {
        Map<String, Object> row = new LinkedHashMap<>();
        row.put("name", name);
        row.put("score.math", math);
        row.put("score.english", english);
        return row;
    }
}
