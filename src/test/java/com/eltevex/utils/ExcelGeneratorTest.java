/*
 * Exercises ExcelGenerator's two outputs, a file of named sheets and an HTTP download, and reads
 * each workbook back with EasyExcel. A dotted key such as "score.math" becomes a two-row header
 * with "score" on top and "math" below. Every read keeps header rows as data, so whole sheets can
 * be compared with EXPECTED.
 */
package com.eltevex.utils;

import com.alibaba.excel.EasyExcel;
import com.alibaba.excel.ExcelReader;
import com.alibaba.excel.read.metadata.ReadSheet;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.nio.file.Path;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.springframework.mock.web.MockHttpServletResponse;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

class ExcelGeneratorTest {
    private static Map<String, Object> row(String name, int math) {
        // LinkedHashMap keeps insertion order, which the expected columns depend on: 0 is "name"
        // and 1 is "score.math".
        Map<String, Object> row = new LinkedHashMap<>();
        row.put("name", name);
        row.put("score.math", math);
        return row;
    }

    private static final List<Map<String, Object>> ROWS = List.of(row("Tom", 90), row("Ann", 75));

    /**
     * The two header rows of ROWS, "name" spanning both, then the data in key order.
     */
    private static final List<Map<Integer, String>> EXPECTED = List.of(Map.of(0, "name", 1, "score"),
            Map.of(0, "name", 1, "math"), Map.of(0, "Tom", 1, "90"), Map.of(0, "Ann", 1, "75"));

    /**
     * Every row of the sheet, header rows included, as cell texts by column.
     */
    private static List<Map<Integer, String>> read(InputStream in, String sheetName) {
        // headRowNumber(0) treats no row as header, so the two header rows come back as ordinary
        // rows.
        return EasyExcel.read(in).sheet(sheetName).headRowNumber(0).doReadSync();
    }

    @Test
    void writesSheetsToFileWithTwoLevelHeader(@TempDir Path dir) throws Exception {
        File file = dir.resolve("out.xlsx").toFile();
        Map<String, List<? extends Map<String, Object>>> map = new LinkedHashMap<>();
        map.put("scores", ROWS);
        // A null row list still gets its own sheet, one with no rows.
        map.put("empty", null);

        ExcelGenerator.generate(map, null, file.getPath());

        try (ExcelReader reader = EasyExcel.read(file).build()) {
            // Sheets appear in the map's insertion order.
            assertEquals(List.of("scores", "empty"), reader.excelExecutor().sheetList().stream().map(ReadSheet::getSheetName).toList());
        }
        assertEquals(EXPECTED, read(new FileInputStream(file), "scores"));
        // The empty sheet has no header rows either, since there are no keys to build them from.
        assertEquals(List.of(), read(new FileInputStream(file), "empty"));
    }

    @Test
    void sendsWorkbookAsDownload() throws Exception {
        MockHttpServletResponse response = new MockHttpServletResponse();
        // Given a response, the single sheet is named "sheet1".
        ExcelGenerator.generate(ROWS, response, "成绩 表");

        assertEquals("application/x-download", response.getContentType());
        assertEquals("Content-Disposition", response.getHeader("Access-Control-Expose-Headers"));
        // The name is percent-encoded as UTF-8, the space becomes "+", and ".xlsx" is appended.
        assertEquals("attachment;filename=%E6%88%90%E7%BB%A9+%E8%A1%A8.xlsx", response.getHeader("Content-Disposition"));
        assertEquals(EXPECTED, read(new ByteArrayInputStream(response.getContentAsByteArray()), "sheet1"));

        MockHttpServletResponse blank = new MockHttpServletResponse();
        ExcelGenerator.generate(ROWS, blank, " ");
        // A blank name is replaced by 32 lowercase hex characters.
        assertTrue(blank.getHeader("Content-Disposition").matches("attachment;filename=[0-9a-f]{32}\\.xlsx"));
    }
}
