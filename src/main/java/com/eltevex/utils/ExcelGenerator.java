/*
 * Writes map-shaped rows as an .xlsx workbook, either streamed to an HTTP response as a download
 * or saved to a local file. Each entry of the outer map becomes a sheet named by its key. Each row
 * map supplies the cell values, and the first row's keys form the header, with dots splitting a
 * key into stacked header levels. The list overloads wrap one list as a sheet named sheet1 and
 * delegate to the map version.
 */
package com.eltevex.utils;

import com.alibaba.excel.EasyExcel;
import com.alibaba.excel.ExcelWriter;
import com.alibaba.excel.write.builder.ExcelWriterBuilder;
import com.alibaba.excel.write.metadata.WriteSheet;
import com.alibaba.excel.write.metadata.style.WriteCellStyle;
import com.alibaba.excel.write.metadata.style.WriteFont;
import com.alibaba.excel.write.style.HorizontalCellStyleStrategy;

import jakarta.servlet.http.HttpServletResponse;

import java.io.FileOutputStream;
import java.io.IOException;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.apache.poi.ss.usermodel.IndexedColors;

public class ExcelGenerator {
    private ExcelGenerator() {
    }

    /**
     * A null map, or a null or empty list for a sheet, still produces a valid workbook with empty
     * sheets.
     */
    public static void generate(Map<String, List<? extends Map<String, Object>>> map, HttpServletResponse response, String fileName) throws IOException {
        // 头的策略
        WriteCellStyle headWriteCellStyle = new WriteCellStyle();
        // 背景白色
        headWriteCellStyle.setFillForegroundColor(IndexedColors.WHITE.getIndex());
        // 不自动换行
        headWriteCellStyle.setWrapped(false);
        // 字体策略
        WriteFont font = new WriteFont();
        // Header cells get 12-point text on a white fill without wrapping; content cells keep the
        // default style.
        font.setFontHeightInPoints((short) 12);
        headWriteCellStyle.setWriteFont(font);

        ExcelWriterBuilder builder;
        // With no response the output goes to fileName used as a file path, exactly as given, with
        // no .xlsx suffix added.
        if (response == null) {
            // 文件流由 ExcelWriter 关闭
            builder = EasyExcel.write(new FileOutputStream(fileName));
        } else {
            // StringUtils.ifBlank chooses between the given name and a random UUID with its dashes
            // removed, and .xlsx is appended. URL-encoding keeps non-ASCII names valid in the
            // header, though spaces become '+'.
            fileName = URLEncoder.encode(StringUtils.ifBlank(fileName, UUID.randomUUID().toString().replace("-", "")) + ".xlsx", StandardCharsets.UTF_8);
            response.setContentType("application/x-download");
            // Cross-origin browser scripts can read Content-Disposition, and so the file name,
            // only if it is listed here.
            response.setHeader("Access-Control-Expose-Headers", "Content-Disposition");
            response.setHeader("Content-Disposition", "attachment;filename=" + fileName);

            builder = EasyExcel.write(response.getOutputStream());
        }

        // Try-with-resources closes the writer and with it the underlying stream, even if a write
        // fails.
        try (ExcelWriter excelWriter = builder.registerWriteHandler(new HorizontalCellStyleStrategy(headWriteCellStyle, new WriteCellStyle())).build()) {
            // 如果map为null， 生成空的excel文件
            if (map != null) {
                int sheetIndex = 0;
                // 写sheet
                for (Map.Entry<String, List<? extends Map<String, Object>>> entry : map.entrySet()) {
                    String sheetName = entry.getKey();
                    List<? extends Map<String, Object>> list = entry.getValue();

                    List<List<String>> head = new ArrayList<>();
                    List<List<?>> data = new ArrayList<>();

                    if (list != null && !list.isEmpty()) {
                        // The header comes from the first row's keys only. Example: key "Order.Id"
                        // becomes the column path [Order, Id], so columns sharing "Order" sit
                        // under one upper header cell.
                        head.addAll(list.getFirst().keySet().stream().map(e -> new ArrayList<>(Arrays.asList(e.split("\\.")))).toList());
                        // Each row contributes its values in its own iteration order, not by key,
                        // so every row must order its keys like the first one, as a LinkedHashMap
                        // built the same way does.
                        data.addAll(list.stream().map(e -> e.values().stream().toList()).toList());
                    }
                    WriteSheet writeSheet = EasyExcel.writerSheet(sheetIndex, sheetName)
                            .head(head)
                            .build();
                    excelWriter.write(data, writeSheet);
                    // Sheets are numbered 0, 1, 2 in the map's iteration order, so an ordered map
                    // fixes the tab order.
                    sheetIndex++;
                }
            }
            excelWriter.finish();
        }
    }

    public static void generate(List<? extends Map<String, Object>> list, HttpServletResponse response, String fileName) throws IOException {
        // An anonymous LinkedHashMap subclass holds the single entry, and a null list still gives
        // an empty sheet1.
        generate(new LinkedHashMap<>() {{
            put("sheet1", list);
        }}, response, fileName);
    }

    /**
     * Saves to a local file; callers must include any .xlsx extension in fileName themselves.
     */
    public static void generate(List<? extends Map<String, Object>> list, String fileName) throws IOException {
        generate(new LinkedHashMap<>() {{
            put("sheet1", list);
        }}, null, fileName);
    }
}
